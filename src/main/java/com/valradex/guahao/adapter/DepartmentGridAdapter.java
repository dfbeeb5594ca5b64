/*
 * Feeds a GridView with one cell per department from a DepartmentsDataList, and each cell shows an
 * icon and the department name. getCount reads the size of the department list, and the grid then
 * calls getView for each position. getView inflates a new cell or reuses a recycled one, keeps the
 * child views in a ViewHolder stored as the cell's tag, and picks the icon by parsing the
 * department id as an integer. getView assumes getData() is non-null, which holds because getCount
 * returns 0 in that case, so no cells are requested.
 */
package com.valradex.guahao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valradex.gh.R;
import com.valradex.guahao.model.DepartmentsDataList;
import com.valradex.guahao.preference.ValraDexAndroidPreference;

// 依次显示科室信息表
public class DepartmentGridAdapter extends BaseAdapter {

	public static final String TAG = "DepartmentGridAdapter";
	private Context context;
	private GridView myGridView;
	private DepartmentsDataList departmentsDataList;

	public DepartmentGridAdapter(Context context, GridView myGridView,
			DepartmentsDataList departmentsDataList) {
		this.context = context;
		this.myGridView = myGridView;
		this.departmentsDataList = departmentsDataList;
	}

	@Override
	public int getCount() {
		// Returns 0 when the response has no data part. A non-null data part must also carry a
		// non-null department list, or this call throws.
		return departmentsDataList.getData() == null ? 0 : departmentsDataList.getData().getDepartments().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the department object, so getItem cannot
		// be used to reach the department.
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
			// Inflating with a null parent drops the size attributes on the layout's root, so the
			// cell size is set explicitly just below.
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.department_grid_item, null);
			// 每个格子的高度为屏幕宽度的三分之一
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ValraDexAndroidPreference.getScreenWidth(this.context) / 3);
			// With a screen width of 1080 the cells are 1080 / 3 = 360 high, and integer division
			// drops any remainder. The height is only set when a cell is first inflated; recycled
			// cells keep it.
			convertView.setLayoutParams(param);
			holder = new ViewHolder();
			holder.departmentImage = (ImageView) convertView
					.findViewById(R.id.department_grid_item_icon);
			holder.departmentName = (TextView) convertView
					.findViewById(R.id.department_grid_item_name);
			// Storing the holder as the tag lets recycled cells skip findViewById. The else branch
			// relies on every convertView having been created by this branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 按科室id选择图标
		switch (Integer.parseInt(departmentsDataList.getData().getDepartments()
				.get(position).getId())) {
		// The id string must parse as a decimal integer, or parseInt throws NumberFormatException
		// and the cell fails to bind. Ids without a case, such as 5, 8 or 32, fall through to the
		// default icon.
		case 1:
			holder.departmentImage
					.setBackgroundResource(R.drawable.nanke_bg);
			break;
		case 2:
			holder.departmentImage
					.setBackgroundResource(R.drawable.fuke_bg);
			break;
		case 3:
			holder.departmentImage
					.setBackgroundResource(R.drawable.zhongyi_bg);
			break;
		case 4:
			holder.departmentImage
					.setBackgroundResource(R.drawable.huxi_bg);
			break;
		case 6:
			holder.departmentImage
					.setBackgroundResource(R.drawable.pifuke_bg);
			break;
		case 7:
			holder.departmentImage
					.setBackgroundResource(R.drawable.shaoshang_bg);
			break;
		case 13:
			holder.departmentImage
					.setBackgroundResource(R.drawable.shenbing_bg);
			break;
		case 14:
			holder.departmentImage
					.setBackgroundResource(R.drawable.kouqiangke_bg);
			break;
		case 15:
			holder.departmentImage
					.setBackgroundResource(R.drawable.yanke_bg);
			break;
		case 17:
			holder.departmentImage
					.setBackgroundResource(R.drawable.xinnaoxueguan_bg);
			break;
		case 22:
			holder.departmentImage
					.setBackgroundResource(R.drawable.buyunbuyu_bg);
			break;
		case 23:
			holder.departmentImage
					.setBackgroundResource(R.drawable.ganbing_bg);
			break;
		case 24:
			holder.departmentImage
					.setBackgroundResource(R.drawable.shenjing_bg);
			break;
		case 25:
			holder.departmentImage
					.setBackgroundResource(R.drawable.weizhengxing_bg);
			break;
		case 26:
			holder.departmentImage
					.setBackgroundResource(R.drawable.chanke_bg);
			break;
		case 27:
			holder.departmentImage
					.setBackgroundResource(R.drawable.erbihou_bg);
			break;
		case 28:
			holder.departmentImage
					.setBackgroundResource(R.drawable.guke_bg);
			break;
		case 29:
			holder.departmentImage
					.setBackgroundResource(R.drawable.zhongliu_bg);
			break;
		case 30:
			holder.departmentImage
					.setBackgroundResource(R.drawable.gangchang_bg);
			break;
		case 31:
			holder.departmentImage
					.setBackgroundResource(R.drawable.jiazhuangxian_bg);
			break;
		case 33:
			holder.departmentImage
					.setBackgroundResource(R.drawable.naobing_bg);
			break;
		case 35:
			holder.departmentImage
					.setBackgroundResource(R.drawable.tangniaobing_bg);
			break;
		case 36:
			holder.departmentImage
					.setBackgroundResource(R.drawable.changweibing_bg);
			break;
		case 37:
			holder.departmentImage
					.setBackgroundResource(R.drawable.xingbing_bg);
			break;
		// Any id not listed above, including 0 or negative values, gets this icon, so every cell
		// still gets a background set.
		default:
			holder.departmentImage
					.setBackgroundResource(R.drawable.qianleixian_bg);
			break;
		}
		// The icon switch and the name are set on every bind, recycled or not, so a reused cell
		// never keeps the previous department's picture or text.
		holder.departmentName.setText(departmentsDataList.getData()
				.getDepartments().get(position).getName());
		return convertView;
	}

	/**
	 * Holds the two child views found once per inflated cell. It is a non-static inner class, so
	 * each instance also refers to its adapter.
	 */
	class ViewHolder {
		ImageView departmentImage;
		TextView departmentName;
	}

}
