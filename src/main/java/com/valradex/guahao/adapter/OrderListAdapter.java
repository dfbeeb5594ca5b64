/*
 * Lists the user's registration orders, one row per Order. Each row shows the doctor, time,
 * hospital, patient, distance, department, and a coloured status line with explanatory text. Every
 * field is read fresh from orderList.getData().get(position) on each getView call, and rows are
 * recycled through a ViewHolder kept as the view tag. A location button on each row packs the
 * hospital's name and coordinates into a DoctorDetailsDataHospital and opens the map screen with
 * it.
 */
package com.valradex.guahao.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valradex.gh.MyMapActivity;
import com.valradex.gh.R;
import com.valradex.guahao.model.DoctorDetailsDataHospital;
import com.valradex.guahao.model.Order;
import com.valradex.guahao.model.OrderList;
import com.valradex.guahao.utils.common.CommonUtils;

public class OrderListAdapter extends BaseAdapter {
    public static final String TAG = "OrderListAdapter";
	private ListView orderListView;
    private Context context ;
    private OrderList orderList;
	
    public OrderListAdapter(Context context,ListView orderListView,OrderList orderList){
        this.context = context;
        this.orderListView = orderListView;
        this.orderList = orderList;
    }
    
    @Override
    public int getCount() {
    	// No list or null data gives an empty list.
    	return orderList == null || orderList.getData() == null?0:orderList.getData().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Order, so callers index orderList
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
   
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
            holder = new ViewHolder();
            holder.patientName = (TextView)convertView.findViewById(R.id.patient_name);  
            holder.doctorName = (TextView)convertView.findViewById(R.id.doctor_name);
            holder.orderTime = (TextView)convertView.findViewById(R.id.order_time); 
            holder.hospitalName = (TextView)convertView.findViewById(R.id.hospital_name);
            holder.orderStatus = (TextView)convertView.findViewById(R.id.order_status);
            holder.orderDistance = (TextView)convertView.findViewById(R.id.order_distance);
            holder.orderDepartmentName = (TextView)convertView.findViewById(R.id.department_name);
            holder.orderDesc = (TextView)convertView.findViewById(R.id.order_desc);
            holder.hospitalLoc = (TextView)convertView.findViewById(R.id.hospital_loc_btn);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.doctorName.setText("医生："+orderList.getData().get(position).getDetail().getDoctor().getName());
        // The date from TimeStamp2Date and the half-day label from initTimeType are joined with no
        // separator.
        holder.orderTime.setText("时间："+CommonUtils.TimeStamp2Date(orderList.getData().get(position).getTreatment_time()) + CommonUtils.initTimeType(orderList.getData().get(position).getTreatment_time_type()));
        holder.hospitalName.setText("医院："+orderList.getData().get(position).getDetail().getHospital().getName());
        holder.patientName.setText(orderList.getData().get(position).getDetail().getPatient().getName());
        holder.orderDistance.setText("距离：" + orderList.getData().get(position).getDetail().getDistance() + "公里");
        // The listener is rebuilt on every bind so that its captured position matches the order
        // now shown in a recycled row.
        holder.hospitalLoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//封装该条目的医院信息
				DoctorDetailsDataHospital doctorDetailsDataHospital = new DoctorDetailsDataHospital();
				doctorDetailsDataHospital.setPosition_latitude(orderList.getData().get(position).getDetail().getHospital().getPosition_latitude());
				doctorDetailsDataHospital.setPosition_longitude(orderList.getData().get(position).getDetail().getHospital().getPosition_longitude());
				doctorDetailsDataHospital.setName(orderList.getData().get(position).getDetail().getHospital().getName());
				Intent goToMapIntent = new Intent(context,MyMapActivity.class);
				goToMapIntent.putExtra("doctor_details_data_hospital", doctorDetailsDataHospital);
				context.startActivity(goToMapIntent);
			}
		});
        // The sub-department is optional: a null one leaves an empty string after the tab. The
        // parent department is read without a check and must be present.
        String departmentName = "";
        if(orderList.getData().get(position).getDetail().getDepartment() != null){
        	 departmentName = orderList.getData().get(position).getDetail().getDepartment().getName();
        }
        holder.orderDepartmentName.setText("科室："+orderList.getData().get(position).getDetail().getParent_department().getName()+"\t"+departmentName);
        Resources rs = context.getResources();
        // Status "1" shows the cancelled message in deep gray. Status "0" is an active order whose
        // text depends on progress. Any other status writes nothing, so a recycled row keeps the
        // previous order's status text, colour and description. A non-numeric status or progress
        // makes parseInt throw.
        switch (Integer.parseInt(orderList.getData().get(position).getStatus())) {
		case 0:
			// Blue is the default for active orders; progress 2 and 3 overwrite it with green and
			// red.
			holder.orderStatus.setTextColor(rs.getColor(R.color.blue));
			// Progress 0 is submitted, 1 confirmed, 2 passed, 3 failed. Progress 1 has no
			// description text; unknown values set none.
			switch (Integer.parseInt(orderList.getData().get(position).getProgress())) {
			case 0:
				holder.orderStatus.setText("已提交");
				holder.orderDesc.setText(R.string.order_desc_tijiao);
				break;
			case 1:
				holder.orderStatus.setText("已确认");
				// Cleared explicitly so that a recycled row does not keep another order's
				// description.
				holder.orderDesc.setText("");
				break;
			case 2:
				holder.orderStatus.setTextColor(rs.getColor(R.color.green));
				holder.orderStatus.setText("已通过");
				holder.orderDesc.setText(R.string.order_desc_chenggong);
				break;
			case 3:
				holder.orderStatus.setTextColor(rs.getColor(R.color.red));
				holder.orderStatus.setText("挂号失败");
				holder.orderDesc.setText(R.string.order_desc_shibai);
				break;
			default:
				break;
			}
			break;
		case 1:
			holder.orderStatus.setTextColor(rs.getColor(R.color.deep_gray));
			holder.orderStatus.setText("您已取消挂号");
			holder.orderDesc.setText(R.string.order_desc_quxiao);
			break;
		default:
			break;
		}
        return convertView;
    }
           
    /**
     * Holds the row's child views as the convertView tag. hospitalLoc is a TextView used as the
     * map button.
     */
    class ViewHolder{ 
        TextView patientName;
        TextView doctorName;
        TextView orderTime;
        TextView hospitalName;
        TextView orderStatus;
        TextView orderDistance;
        TextView orderDepartmentName;
        TextView orderDesc;
        TextView hospitalLoc;
    } 
}
