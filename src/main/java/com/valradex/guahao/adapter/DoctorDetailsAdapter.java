/*
 * Lists one doctor's schedule, one row per entry in the first department's schedule inside a
 * DoctorData. Each row shows the date, the weekday, a morning, afternoon or all-day label, and the
 * department name with its price. getCount and getView both read that same first-department list,
 * so once getData() is non-null the data must hold at least one department.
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
import com.valradex.guahao.model.DoctorData;
import com.valradex.guahao.model.DoctorScheduling;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;

// 显示医生排班列表
public class DoctorDetailsAdapter extends BaseAdapter {

	public static final String TAG = "DoctorDetailsAdapter";
	private Context context;
	private ListView doctorDetailsList;
	private DoctorData doctorData;

	public DoctorDetailsAdapter(Context context, ListView doctorDetailsList, DoctorData doctorData) {
		this.context = context;
		this.doctorDetailsList = doctorDetailsList;
		this.doctorData = doctorData;
	}

	@Override
	public int getCount() {
		// Shows zero rows while getData() is null; otherwise the count is the size of the first
		// department's schedule.
		return (doctorData.getData() != null) ? doctorData.getData().getDetail().getDepartments().get(0).getScheduling()
				.size() : 0;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.doctor_details_scheduling_list_item, null);
			// Rows are one seventh of the screen width high, e.g. 1080 / 7 = 154 with integer
			// division. The size is set here because inflating with a null parent drops the
			// layout's own size.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ValraDexAndroidPreference.getScreenWidth(this.context) / 7);
			convertView.setLayoutParams(param);
			holder = new ViewHolder();
			holder.doctorSchedulingTime = (TextView) convertView
					.findViewById(R.id.doctor_scheduling_time);
			holder.doctorSchedulingTimeType = (TextView) convertView
					.findViewById(R.id.doctor_scheduling_time_type);
			holder.doctorSchedulingTimeWeek = (TextView) convertView
					.findViewById(R.id.doctor_scheduling_time_week);
			holder.doctorSchedulingDepartmentPrice = (TextView) convertView
					.findViewById(R.id.doctor_scheduling_department_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DoctorScheduling dsl = doctorData.getData().getDetail().getDepartments().get(0).getScheduling()
				.get(position);
		holder.doctorSchedulingTime.setText(CommonUtils
				.TimeStamp2Date2(dsl.getDatestamp()));
		holder.doctorSchedulingTimeWeek.setText(CommonUtils.getWeekOfDate(dsl
				.getDatestamp()));
		// 有子科室时显示子科室名，否则显示上级科室名
		String departmentname = doctorData.getData().getDetail()
				.getDepartments().get(0).getParent_department().getName();
		// The parent department name is read first, so getParent_department() must be non-null
		// even when a sub-department name replaces it.
		if (doctorData.getData().getDetail()
				.getDepartments().get(0).getDepartment() != null) {
			departmentname = doctorData.getData().getDetail()
			.getDepartments().get(0).getDepartment().getName();
		} 
		
		// For a price of 20, the text is the department name, a tab, then 20元.
		holder.doctorSchedulingDepartmentPrice.setText(departmentname
				+ "\t"
				+ doctorData.getData().getDetail().getDepartments().get(0)
						.getPrice() + "元");
		// time_type must be a numeric string, or parseInt throws. 0 gives 上午 and 1 gives 下午; any
		// other number, such as 2 or -1, gives 全天.
		switch (Integer.parseInt(dsl.getTime_type())) {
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
		return convertView;
	}

	/**
	 * Holds the four text views found once per inflated row, reused through the row's tag.
	 */
	class ViewHolder {
		TextView doctorSchedulingTime;
		TextView doctorSchedulingTimeWeek;
		TextView doctorSchedulingTimeType;
		TextView doctorSchedulingDepartmentPrice;
	}

}
