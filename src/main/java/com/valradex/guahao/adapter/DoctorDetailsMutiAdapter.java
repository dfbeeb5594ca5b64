/*
 * Builds one list row per mixed scheduling entry of a single doctor's detail data. Each row shows
 * the date, weekday, half-day type and up to two department-and-price lines. getCount and getView
 * both read doctorDataMuti.getData().getDetail().getMixSchedulings(), so a row's position indexes
 * that list directly. Rows are recycled through a ViewHolder stored as the view tag, and each
 * getView pass rewrites all text and the second line's visibility, so a recycled row carries
 * nothing over.
 */
package com.valradex.guahao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valradex.gh.R;
import com.valradex.guahao.model.DoctorDataMuti;
import com.valradex.guahao.model.DoctorDetailsDataDepartment;
import com.valradex.guahao.model.MixScheduling;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.log.IWLog;

public class DoctorDetailsMutiAdapter extends BaseAdapter {
	public static final String TAG = "DoctorDetailsMutiAdapter";
	private ListView doctorDetailsList;
	private Context context;
	private DoctorDataMuti doctorDataMuti;
	
	public DoctorDetailsMutiAdapter(Context context, ListView doctorList,DoctorDataMuti doctorDataMuti){
		this.context = context;
		this.doctorDetailsList = doctorList;
		this.doctorDataMuti = doctorDataMuti;
		IWLog.i(TAG, String.valueOf(getCount()));
	}

	@Override
	public int getCount() {
		// A null data object yields zero rows. Below that level the chain is read without null
		// checks, so getData, getDetail and getMixSchedulings must be non-null once the object
		// exists.
		return doctorDataMuti == null?0:doctorDataMuti.getData().getDetail().getMixSchedulings().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.doctor_details_scheduling_list_item_muti, null);
            // Inflating with a null root drops the layout's own row params, so explicit
            // AbsListView params are set. The height is one seventh of the screen width: a 1080 px
            // wide screen gives 154 px rows.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,ValraDexAndroidPreference.getScreenWidth(context)/7);
            convertView.setLayoutParams(param);
            holder = new ViewHolder();
            //排班时间
            holder.doctorSchedulingTime = (TextView)convertView.findViewById(R.id.doctor_scheduling_time);
            //排班时间类型
            holder.doctorSchedulingTimeType = (TextView)convertView.findViewById(R.id.doctor_scheduling_time_type);
            //排班星期
            holder.doctorSchedulingTimeWeek = (TextView)convertView.findViewById(R.id.doctor_scheduling_time_week);
            //排班科室及价格
            holder.doctorSchedulingMutiDepartmentPrice = (TextView)convertView.findViewById(R.id.doctor_scheduling_department_price);
            holder.doctorSchedulingMutiDepartmentPriceTwo = (TextView)convertView.findViewById(R.id.doctor_scheduling_department_price_two);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
		MixScheduling ms = doctorDataMuti.getData().getDetail().getMixSchedulings().get(position);
		
		holder.doctorSchedulingTime.setText(CommonUtils.TimeStamp2Date2(ms.getDoctorScheduling().getDatestamp()));
		holder.doctorSchedulingTimeWeek.setText(CommonUtils.getWeekOfDate(ms.getDoctorScheduling().getDatestamp()));
		
		//时间段类型
		switch (Integer.parseInt(ms.getDoctorScheduling().getTime_type())) {
		case 0:
			holder.doctorSchedulingTimeType.setText("上午");
			break;
		case 1:
			holder.doctorSchedulingTimeType.setText("下午");
			break;
		default:
			holder.doctorSchedulingTimeType.setText("全天");
			break;
		}
		
		//科室及价格
		String mutiDepartmentPriceString,mutiDepartmentPriceStringTwo;
		// Departments and prices are paired by index. One department hides the second line; two or
		// more show the first two pairs and ignore the rest. Setting VISIBLE again is needed
		// because a recycled row may have had the line hidden. The list must hold at least one
		// department.
		if(ms.getDepartments().size() == 1){
			holder.doctorSchedulingMutiDepartmentPriceTwo.setVisibility(View.GONE);
			mutiDepartmentPriceString = ms.getDepartments().get(0).getName()+"\t"+ms.getPrice().get(0)+"元";
		}else{
			holder.doctorSchedulingMutiDepartmentPriceTwo.setVisibility(View.VISIBLE);
			mutiDepartmentPriceString = ms.getDepartments().get(0).getName() + "\t" +ms.getPrice().get(0)+"元";
			mutiDepartmentPriceStringTwo = ms.getDepartments().get(1).getName()+ "\t" +ms.getPrice().get(1)+"元";
			holder.doctorSchedulingMutiDepartmentPriceTwo.setText(mutiDepartmentPriceStringTwo);
		}
		
		holder.doctorSchedulingMutiDepartmentPrice.setText(mutiDepartmentPriceString);
		
		return convertView;
	}

	   class ViewHolder{  
		    TextView doctorSchedulingTime;
		    TextView doctorSchedulingTimeType;
	        TextView doctorSchedulingTimeWeek;
	        TextView doctorSchedulingMutiDepartmentPrice;
	        TextView doctorSchedulingMutiDepartmentPriceTwo;
	   } 
}
