/*
 * Shows the doctors scheduled in the department passed in the launching intent, loaded 10 at a
 * time from the scheduling web service together with the location held in preferences. initView
 * wires the title, back button, row clicks and a footer view, then starts the first page with page
 * 0. Each footer click raises the page and runs the same task in append mode, which adds the new
 * doctors to the list already held. onPostExecute rebuilds the adapter from the whole list, hides
 * the spinners, keeps the scroll position after an append, shows the empty text when there are no
 * rows, and drops the footer once a page comes back short. onResume closes the screen when
 * DataCenter.ORDER_FINISH is set.
 */
package com.valradex.gh;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valradex.guahao.adapter.DoctorListAdapter;
import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.model.Department;
import com.valradex.guahao.model.Doctor;
import com.valradex.guahao.model.DoctorsDataList;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.List;

public class DoctorListActivity extends BaseActivity {

	public static final String TAG = "DoctorListActivity";

	private ListView doctorList;
	private Department department;
	private DoctorsDataList doctorsDataList;
	private ProgressBar progressBar;
	private ProgressBar progressBarFoot;
	private Button backBtn;
	private TextView topTitle;
	private TextView noDoctorTextView;
	private View foot;

	/**
	 * Only the newest task is kept here, so onDestroy can cancel that one alone.
	 */
	private GetDoctorsDataListTask getDoctorsDataListTask;

	/**
	 * Never set back to false once a footer click sets it, so every later task appends instead of
	 * replacing.
	 */
	private boolean foot_click_flag = false;

	/**
	 * Zero-based page index: the first request sends 0, and each footer click raises it before the
	 * request goes out, so the second page is 1.
	 */
	private int pn = 0;

	/**
	 * Index of the last row held before an append; with 10 rows held it is 9, and onPostExecute
	 * scrolls there.
	 */
	private int cur_item_index = 0;
	
	/**
	 * Set when a page returns fewer than 10 rows and never cleared, so every later onPostExecute
	 * removes the footer.
	 */
	private boolean noFootViewFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_list);

		initView();

	}

	@Override
	protected void onResume() {
		// The flag is cleared before finishing, so the next check of it reads false until it is
		// set again.
		if (DataCenter.ORDER_FINISH) {
			DataCenter.ORDER_FINISH = false;
			finish();
		}
		super.onResume();
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progress_pb);
		progressBar.requestLayout();

		// The launching intent must carry a Department under "department"; the title and every
		// request read it.
		department = (Department) getIntent().getExtras()
				.get("department");
		IWLog.i(TAG, "departmentId : " + department.getId());
		IWLog.i(TAG, "departmentName : " + department.getName());

		// 标题设置
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(department.getName());

		// 返回按钮
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DoctorListActivity.this.finish();
			}
		});

		doctorList = (ListView) findViewById(R.id.doctor_list);
		doctorList.setDividerHeight(8);

		doctorList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intentDoctorDetails = new Intent(DoctorListActivity.this,
						DoctorDetailsActivity.class);
				// The row position indexes straight into the scheduling list held for
				// this screen.
				intentDoctorDetails.putExtra("doctor",
						doctorsDataList.getData()
								.getScheduling().getData().get(position));
				startActivity(intentDoctorDetails);
			}
		});
		// Inflated with no parent; a click on it asks for the next page.
		foot = LayoutInflater.from(DoctorListActivity.this).inflate(R.layout.foot,
				null);
		progressBarFoot = (ProgressBar) foot.findViewById(R.id.progress_pb);
		foot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBarFoot.setVisibility(View.VISIBLE);
				foot_click_flag = true;
				// The page rises before the task is built, so after the first page (0) the footer
				// asks for page 1.
				pn += 1;
				// The page size of 10 must match the "< 10" checks that detect the last page.
				getDoctorsDataListTask = new GetDoctorsDataListTask(pn, 10);
				getDoctorsDataListTask.execute();
			}
		});
		// The footer is added before any adapter is set, which ListView requires on older platform
		// releases.
		doctorList.addFooterView(foot);
		
		noDoctorTextView = (TextView) findViewById(R.id.no_doctor_textView);
		

		// The first request runs with pn 0 and foot_click_flag false, so its result replaces the
		// held list.
		getDoctorsDataListTask = new GetDoctorsDataListTask(pn, 10);
		getDoctorsDataListTask.execute();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(false) does not interrupt a running request, but a cancelled AsyncTask calls
		// onCancelled instead of onPostExecute.
		getDoctorsDataListTask.cancel(false);
	}

	private class GetDoctorsDataListTask extends
			AsyncTask<Void, Void, DoctorsDataList> {

		private String pn;
		private String rn;

		public GetDoctorsDataListTask(int pn, int rn) {
			this.pn = String.valueOf(pn);
			this.rn = String.valueOf(rn);
		}

		@Override
		protected DoctorsDataList doInBackground(Void... params) {
			// Logs the same URL that doGet requests; doGet takes the base address and the query
			// string separately.
			IWLog.i(
					TAG,
					URLData.URL_NAMESPACE
							+ URLData.URL_SCHEDULING
							+ "?department_id="
							+ department.getId()
							+ "&pn="
							+ pn
							+ "&rn="
							+ rn
							+ "&lat="
							+ ValraDexAndroidPreference
									.getCurLat(getApplicationContext())
							+ "&lon="
							+ ValraDexAndroidPreference
									.getCurLng(getApplicationContext()));

			String jsonDoctorsDataList = HttpUtils.doGet(
					DoctorListActivity.this, URLData.URL_NAMESPACE
							+ URLData.URL_SCHEDULING, "?department_id="
							+ department.getId() + "&pn=" + pn + "&rn=" + rn
							+ "&lat="
							+ ValraDexAndroidPreference.getCurLat(getApplicationContext())
							+ "&lon="
							+ ValraDexAndroidPreference.getCurLng(getApplicationContext()));
			IWLog.i(TAG, "jsonDoctorsDataList : " + jsonDoctorsDataList);
			
			// Runs on the worker thread and both reads and writes the activity's fields.
			if (foot_click_flag) {
				DoctorsDataList doctorsDataListAdd = JsonUtils.parseDoctorsDataListFromJson(jsonDoctorsDataList);
				// A failed request or a reply without data adds nothing, and the list stays.
				if (doctorsDataListAdd == null || doctorsDataListAdd.getData() == null) {
					return doctorsDataList;
				}

				// A page shorter than 10 rows is treated as the last one; for example, 7 rows set
				// the flag.
				if (doctorsDataListAdd.getData().getScheduling().getData()
						.size() < 10) {
					noFootViewFlag = true;
				}

				// Append mode needs the first page to have loaded into doctorsDataList; new rows
				// go into that same list object.
				List<Doctor> doctors = doctorsDataList.getData().getScheduling()
						.getData();
				cur_item_index = doctors.size() - 1;
				for (int i = 0; i < doctorsDataListAdd.getData().getScheduling()
						.getData().size(); i++) {
					Doctor doctor = doctorsDataListAdd.getData().getScheduling()
							.getData().get(i);
					doctors.add(doctor);
				}
				doctorsDataList.getData().getScheduling().setData(doctors);
			} else {
				// Replace mode overwrites the held list, which stays null if the request or
				// parsing fails.
				doctorsDataList = JsonUtils
						.parseDoctorsDataListFromJson(jsonDoctorsDataList);
				if (doctorsDataList != null && doctorsDataList.getData() != null) {
					if (doctorsDataList.getData().getScheduling().getData()
							.size() < 10) {
						noFootViewFlag = true;
					}
				}
			}
			return doctorsDataList;
		}

		@Override
		protected void onPostExecute(DoctorsDataList doctorsDataList) {
			// A fresh adapter is built over the whole held list each time, so after an append it
			// shows old and new rows together.
			doctorList.setAdapter(new DoctorListAdapter(DoctorListActivity.this,
					doctorList, doctorsDataList));
			progressBar.setVisibility(View.GONE);
			progressBarFoot.setVisibility(View.INVISIBLE);

			if (foot_click_flag) {
				// After an append this scrolls to the last row that was there before, e.g. row 9
				// when 10 rows were held.
				doctorList.setSelection(cur_item_index);
			}

            //没有相关数据
            if ( doctorsDataList == null ||
                 doctorsDataList.getData() == null ||
                 doctorsDataList.getData()
                                .getScheduling()
                                .getData()
                                .size() == 0   ) {

			    // Hiding the list also hides its footer; the empty text takes its place.
			    doctorList.setVisibility(ListView.GONE);
			    noDoctorTextView.setVisibility(TextView.VISIBLE);

            }

			if (noFootViewFlag) {
				// After the last page the footer is removed, which stops any further page
				// requests.
				doctorList.removeFooterView(foot);
			}
			super.onPostExecute(doctorsDataList);
		}

	}

}
