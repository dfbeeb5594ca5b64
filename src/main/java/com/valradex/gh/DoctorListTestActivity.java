/*
 * Shows the doctors of a department in tabs: tag "0" lists the whole department, and one tab per
 * child department read from the local database sends that child's id as sub_department_id.
 * TabHost calls createTabContent to build each tab's view; it inflates a list with its own footer
 * and starts the first page request for that tab. Page numbers, loaded lists and footer flags are
 * kept per tab tag in pnMap, doctorsDataListMap and noFootViewFlagMap. Each task carries its tab
 * tag, list and footer, so a reply lands on the tab that asked for it, while tagCur follows the
 * selected tab for row clicks. Tabs share the screen width evenly when there are fewer than 5, and
 * the tab strip is hidden when there is only one.
 */
package com.valradex.gh;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.valradex.guahao.adapter.DoctorListAdapter;
import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.db.DBService;
import com.valradex.guahao.model.Department;
import com.valradex.guahao.model.DepartmentsDataList;
import com.valradex.guahao.model.Doctor;
import com.valradex.guahao.model.DoctorsDataList;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 动态tab的医生列表activty
public class DoctorListTestActivity extends TabActivity implements
		TabContentFactory {

	public static final String TAG = "DoctorListTestActivity";

	private Department department;
	private DoctorsDataList doctorsDataList;
	/**
	 * Loaded list per tab tag; tasks write under their own tag, and row clicks read under tagCur.
	 */
	private Map<String, DoctorsDataList> doctorsDataListMap;
	private ProgressBar progressBar;
	private Button backBtn;
	private TextView topTitle;
	private DBService dbService;

	private GetDoctorsDataListTask getDoctorsDataListTask;

	/**
	 * Set true by a footer click and false before each first-page task; each task copies it when
	 * built, which fixes that task's mode.
	 */
	private boolean foot_click_flag = false;

	/**
	 * Next page number per tab tag, seeded with 0 for "0" and for each child department id.
	 */
	private Map<String, Integer> pnMap;

	/**
	 * This is the tag of the selected tab. It starts at "0" to match the first tab added. The item
	 * click reads it; a tab's pages and its footer flag are stored under the tag the task was built
	 * with, since a page may arrive before the tab change is reported or after another tab is chosen.
	 */
	String tagCur = "0";

	/**
	 * Shared by all tabs: written by an append in the background and read in onPostExecute.
	 */
	private int cur_item_index = 0;

	private boolean noFootViewFlag = false;

	/**
	 * Seeded with false for every known tag, so the Boolean read in onPostExecute has a value to
	 * unbox.
	 */
	private Map<String, Boolean> noFootViewFlagMap = new HashMap<String, Boolean>();

	/**
	 * Set when a first page returns fewer than 10 rows and cleared once the footer has been
	 * removed.
	 */
	private boolean removeFootFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.doctor_list_test);

		TabHost tabHost = getTabHost();
		IWLog.i(TAG, "onCreate");

		// The launching intent must carry a Department under "department"; the title and every
		// request read it.
		department = (Department) getIntent().getExtras().get("department");
		IWLog.i(TAG, "onCreate departmentId : " + department.getId());
		IWLog.i(TAG, "onCreate departmentName : " + department.getName());
		doctorsDataListMap = new HashMap<String, DoctorsDataList>();

		pnMap = new HashMap<String, Integer>();
		pnMap.put("0", 0);

		noFootViewFlagMap.put("0", false);

		dbService = new DBService(this.getApplicationContext());
		// Child departments come from the local database; each child id becomes a tab tag and a
		// sub_department_id.
		DepartmentsDataList departmentsDataList = dbService
				.getChildDepartmntDataList(department.getId());
		int departmentsDataList_size = departmentsDataList.getData()
				.getDepartments().size();

		if (departmentsDataList_size > 0) {
			for (int i = 0; i < departmentsDataList_size; i++) {
				String childDepartmentId = departmentsDataList.getData()
						.getDepartments().get(i).getId();
				pnMap.put(childDepartmentId, 0);
				noFootViewFlagMap.put(childDepartmentId, false);
			}
		}
		IWLog.i(TAG, "pnMap size:" + pnMap.size());
		TabSpec spec;
		// The "all" tab goes in first under tag "0", matching the initial tagCur; setContent(this)
		// makes this activity build its view.
		spec = tabHost
				.newTabSpec("0")
				.setIndicator("全部")
				.setContent(this);
		tabHost.addTab(spec);
		if (departmentsDataList_size > 0) {
			for (int i = 0; i < departmentsDataList_size; i++) {
				String name = departmentsDataList.getData().getDepartments()
						.get(i).getName();
				String childDepartmentId = departmentsDataList.getData()
						.getDepartments().get(i).getId();
				spec = tabHost
						.newTabSpec(childDepartmentId)
						.setIndicator(name)
						.setContent(this);
				tabHost.addTab(spec);
			}
		}
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 布置tabwidget
		TabWidget tabWidget = tabHost.getTabWidget();
		// With fewer than 5 tabs each gets the screen width divided by the count, e.g. 720 / 3 =
		// 240; with 5 or more, widths are left to the layout.
		int tab_size = tabWidget.getChildCount();
		if (tab_size < 5) {
			for (int i = 0; i < tab_size; i++) {
				tabWidget.getChildAt(i).getLayoutParams().width = ValraDexAndroidPreference
						.getScreenWidth(this.getApplicationContext())
						/ tab_size;
			}
		}
		// A department with no children has only the "all" tab, so the tab strip is hidden.
		if(tab_size == 1){
			tabWidget.setVisibility(View.GONE);
		}
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				IWLog.i(TAG, "OnTabChangeListener tabId:" + tabId);

				tagCur = tabId;

			}
		});
	}

	@Override
	protected void onResume() {
		if (DataCenter.ORDER_FINISH) {
			DataCenter.ORDER_FINISH = false;
			finish();
		}
		super.onResume();
	}

	@Override
	public View createTabContent(final String tag) {
		IWLog.i(TAG, "tag=" + tag);
		IWLog.i(TAG, "pnMap" + String.valueOf(pnMap.get(tag)));
		// The title is set again on every call, always to the parent department's name.
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(department.getName());

		View doctorListLayout = LayoutInflater.from(
				DoctorListTestActivity.this).inflate(
				R.layout.doctor_list_content, null);
		// The field is overwritten for every tab; onPostExecute finds each tab's spinner through
		// its list's parent instead.
		progressBar = (ProgressBar) doctorListLayout
				.findViewById(R.id.progress_pb);
		progressBar.requestLayout();

		ListView doctorList = (ListView) doctorListLayout
				.findViewById(R.id.doctor_list);
		doctorList.setDividerHeight(8);

		// The clicked position is looked up in the selected tab's list, found through tagCur.
		doctorList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intentDoctorDetails = new Intent(
						DoctorListTestActivity.this, DoctorDetailsActivity.class);
				intentDoctorDetails.putExtra("doctor",
						doctorsDataListMap.get(tagCur).getData()
								.getScheduling().getData().get(position));
				startActivity(intentDoctorDetails);
			}
		});
		// Each tab has its own footer, and the footer's click advances only that tab's page.
		View foot = LayoutInflater.from(DoctorListTestActivity.this).inflate(
				R.layout.foot, null);
		foot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				foot.findViewById(R.id.progress_pb).setVisibility(View.VISIBLE);
				foot_click_flag = true;
				// The page for this tab rises before the request, e.g. tab "12" goes from 0 to 1.
				int p = pnMap.get(tag);
				p++;
				pnMap.put(tag, p);
				IWLog.i(TAG, "pnMap.get(tag) foot:" + pnMap.get(tag));
				// foot_click_flag was just set true, so the new task copies append mode.
				getDoctorsDataListTask = new GetDoctorsDataListTask(
						pnMap.get(tag), 10, tag, doctorList, foot);
				getDoctorsDataListTask.execute();
			}
		});
		// The footer is added before any adapter is set, which ListView requires on older platform
		// releases.
		doctorList.addFooterView(foot);

		// Cleared before the first-page task is built, so it copies replace mode even if another
		// tab's footer set the flag earlier.
		foot_click_flag = false;
		getDoctorsDataListTask = new GetDoctorsDataListTask(pnMap.get(tag), 10,
				tag, doctorList, foot);
		getDoctorsDataListTask.execute();
		return doctorListLayout;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(false) does not interrupt a running request, and only the most recent task is
		// cancelled.
		getDoctorsDataListTask.cancel(false);
	}

	private class GetDoctorsDataListTask extends
			AsyncTask<Void, Void, DoctorsDataList> {

		private String pn;
		private String rn;
		private String tabTag;
		private ListView doctorList;
		private View foot;
		/** Whether this task loads a next page, as the flag stood when the task was built. */
		private boolean foot_click_flag = DoctorListTestActivity.this.foot_click_flag;

		public GetDoctorsDataListTask(int pn, int rn,
				String tabTag, ListView doctorList, View foot) {
			this.pn = String.valueOf(pn);
			this.rn = String.valueOf(rn);
			this.tabTag = tabTag;
			this.doctorList = doctorList;
			this.foot = foot;
		}

		@Override
		protected DoctorsDataList doInBackground(Void... params) {
			// Logs the parent-department query only; a child tab's request also carries
			// sub_department_id.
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

			String jsonDoctorsDataList;
			// Tag "0" asks for the whole department; any other tag is a child id sent as
			// sub_department_id.
			if (tabTag.equalsIgnoreCase("0")) {
				jsonDoctorsDataList = HttpUtils.doGet(
						DoctorListTestActivity.this, URLData.URL_NAMESPACE
								+ URLData.URL_SCHEDULING, "?department_id="
								+ department.getId() + "&pn=" + pn + "&rn="
								+ rn
								+ "&lat="
								+ ValraDexAndroidPreference.getCurLat(getApplicationContext())
								+ "&lon="
								+ ValraDexAndroidPreference.getCurLng(getApplicationContext()));
				IWLog.i(TAG, "jsonDoctorsDataList : " + jsonDoctorsDataList);
			} else {
				jsonDoctorsDataList = HttpUtils.doGet(
						DoctorListTestActivity.this, URLData.URL_NAMESPACE
								+ URLData.URL_SCHEDULING, "?department_id="
								+ department.getId()
								+ "&sub_department_id="
								+ tabTag + "&pn=" + pn + "&rn="
								+ rn + "&lat="
								+ValraDexAndroidPreference.getCurLat(getApplicationContext())
								+ "&lon="
								+ ValraDexAndroidPreference.getCurLng(getApplicationContext()));
				IWLog.i(TAG, "jsonDoctorsDataList : " + jsonDoctorsDataList);
			}

			// Append mode needs the tab's first page to be stored in doctorsDataListMap.
			if (foot_click_flag) {
				DoctorsDataList doctorsDataListAdd = JsonUtils
						.parseDoctorsDataListFromJson(jsonDoctorsDataList);
				// A failed request or a reply without data adds nothing, and the tab's list stays.
				if (doctorsDataListAdd == null || doctorsDataListAdd.getData() == null) {
					return doctorsDataListMap.get(tabTag);
				}

				// A page shorter than 10 rows is treated as that tab's last one.
				if (doctorsDataListAdd.getData().getScheduling().getData()
						.size() < 10) {
					// The flag is stored under the task's tab, so it covers only that tab's
					// footer.
					noFootViewFlagMap.put(tabTag, true);
				}
				List<Doctor> doctors = doctorsDataListMap.get(tabTag).getData()
						.getScheduling().getData();
				// With 10 rows held this gives 9, the row onPostExecute scrolls to after the
				// append.
				cur_item_index = doctors.size() - 1;
				for (int i = 0; i < doctorsDataListAdd.getData().getScheduling()
						.getData().size(); i++) {
					Doctor doctor = doctorsDataListAdd.getData().getScheduling()
							.getData().get(i);
					doctors.add(doctor);
				}
				doctorsDataListMap.get(tabTag).getData().getScheduling()
						.setData(doctors);
			} else {
				// This also overwrites the activity-level doctorsDataList.
				doctorsDataList = JsonUtils
						.parseDoctorsDataListFromJson(jsonDoctorsDataList);
				// The first page for a tab is stored under the task's tab, replacing anything held
				// for it before.
				doctorsDataListMap.put(tabTag, doctorsDataList);
				if (doctorsDataList != null
						&& doctorsDataList.getData() != null) {
					if (doctorsDataList.getData().getScheduling().getData()
							.size() < 10) {
						// A short first page sets the shared removeFootFlag instead of the tab's
						// entry in noFootViewFlagMap.
						removeFootFlag = true;
					}
				}
			}
			// Returns the stored list for the task's tab, which after an append holds the old and
			// new rows together.
			return doctorsDataListMap.get(tabTag);
		}

		@Override
		protected void onPostExecute(DoctorsDataList doctorsDataList) {
			// Uses the list and footer passed to this task, so the reply updates its own tab even
			// if another tab is now selected.
			doctorList.setAdapter(new DoctorListAdapter(
					DoctorListTestActivity.this, doctorList, doctorsDataList));
			((View) doctorList.getParent()).findViewById(R.id.progress_pb).setVisibility(View.GONE);
			foot.findViewById(R.id.progress_pb).setVisibility(View.INVISIBLE);

			// Reads the task's own copy of the flag, so only appends restore the scroll position.
			if (foot_click_flag) {
				doctorList.setSelection(cur_item_index);
			}
			
			  //没有相关数据
            if ( doctorsDataList == null ||
                 doctorsDataList.getData() == null ||
                 doctorsDataList.getData()
                                .getScheduling()
                                .getData()
                                .size() == 0   ) {

			    // Hiding the list also hides its footer; the tab's empty text is found through the
			    // list's parent.
			    doctorList.setVisibility(ListView.GONE);
			    ((View) doctorList.getParent()).findViewById(R.id.no_doctor_textView).setVisibility(TextView.VISIBLE);

            }

			// The tag must have a seeded entry, since the stored Boolean is unboxed here.
			if (noFootViewFlagMap.get(tabTag)) {
				IWLog.i(TAG, "noFootViewFlagMap.get(tabTag) == true");
				doctorList.removeFooterView(foot);
			}
			// The flag is cleared after use, so a later task on another tab does not remove that
			// tab's footer.
			if (removeFootFlag) {
				doctorList.removeFooterView(foot);
				removeFootFlag = false;
			}
			super.onPostExecute(doctorsDataList);
		}

	}

}
