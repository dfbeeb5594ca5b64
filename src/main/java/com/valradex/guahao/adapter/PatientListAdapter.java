/*
 * Binds a PatientList to a list view, one row per patient, showing the patient's name and phone
 * number. The count comes from the list's data, and getView reads the same data by position. Rows
 * are inflated once and then recycled: the inflated row keeps a ViewHolder in its tag, so later
 * binds reuse the looked-up text views. Each new row is given a fixed height of one sixth of the
 * screen width.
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
import com.valradex.guahao.model.Patient;
import com.valradex.guahao.model.PatientList;
import com.valradex.guahao.preference.ValraDexAndroidPreference;

/**
 * 病人列表
 */
public class PatientListAdapter extends BaseAdapter {
	public static final String TAG = "PatientListAdapter";

	private Context context;
	private PatientList patientList;
	private ListView patientListView;

	public PatientListAdapter(Context context, ListView patientListView,
			PatientList patientList) {
		this.context = context;
		this.patientListView = patientListView;
		this.patientList = patientList;
	}

	@Override
	public int getCount() {
		// A null PatientList or a null data list both give a count of zero, so the list view asks
		// for no rows and getView never touches the missing data.
		return patientList == null || patientList.getData() == null ? 0 : patientList.getData().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the Patient; a caller that needs the patient
		// must index patientList.getData() itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			// Inflated with no parent, so the root's XML layout parameters are not applied; the
			// explicit params set below supply the row size instead.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.patient_list_item, null);

			// Integer division truncates: a 1080-pixel-wide screen gives rows 180 pixels high, and
			// a 1081-pixel one gives 180 as well.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ValraDexAndroidPreference.getScreenWidth(context) / 6);
			convertView.setLayoutParams(param);
			viewHolder = new ViewHolder();

			viewHolder.patientTextView = (TextView) convertView
					.findViewById(R.id.patient_textView);
			viewHolder.patientTelTextView = (TextView) convertView
					.findViewById(R.id.patient_tel_textView);

			// Storing the holder in the tag lets the else branch skip findViewById when a row is
			// recycled.
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Safe only while position stays below getCount, which is the size of this same data list.
		Patient patient = patientList.getData().get(position);
		viewHolder.patientTextView.setText(patient.getName());
		viewHolder.patientTelTextView.setText(patient.getPhone_number());
		return convertView;
	}

	class ViewHolder {
		TextView patientTextView;
		TextView patientTelTextView;
	}
}
