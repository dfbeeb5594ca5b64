/*
 * Runs the booking form for one doctor time slot. It reads one of three doctor sources from the
 * launch extras and shows the doctor, department, price and slot time. In the background it loads
 * the account's saved patients into a grid. Tapping a patient fills the form, and the add button
 * clears it. On submit, a worker thread builds the register_object and patient_info JSON, posts
 * them, and reports back through the handler, which closes the progress dialog and shows the
 * result. fromFlag decides which source field holds data. patient_new_flag and gender_flag are set
 * by the UI and read when the form is sent.
 */
package com.valradex.gh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valradex.guahao.adapter.PatientGridAdapter;
import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.data.ValraDexMessage;
import com.valradex.guahao.model.Doctor;
import com.valradex.guahao.model.DoctorCollectionItem;
import com.valradex.guahao.model.DoctorDetailsData;
import com.valradex.guahao.model.DoctorDetailsDataDepartmentsItem;
import com.valradex.guahao.model.DoctorJobScheduling;
import com.valradex.guahao.model.DoctorJobSchedulingForCollection;
import com.valradex.guahao.model.DoctorScheduling;
import com.valradex.guahao.model.OrderFinishShowDataModel;
import com.valradex.guahao.model.Patient;
import com.valradex.guahao.model.PatientList;
import com.valradex.guahao.model.RegisterCreateNormal;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.json.ToJsonUtils;
import com.valradex.guahao.utils.log.IWLog;
import com.valradex.guahao.views.OrderSuccessShowDialog;

import java.util.HashMap;
import java.util.Map;

public class FillOrderLogonActivity extends BaseActivity {
	public static final String TAG = "FillOrderLogonActivity";
	
	private Button backBtn;
	private TextView topTitle;
	private TextView doctorName;
	private TextView doctorTitle;
	private TextView departmentPriceText;
	private TextView departmentNameText;
	private Button fillOrderLogonGoNextBtn;
	private EditText patientNameText;
	private TextView patientGenderText;
	private EditText patientTelText;
	private EditText patientDescText;
	private RelativeLayout patientListLayout;
	private ProgressBar progressBar;
	private GridView patientListGrid;
	private Button addNewPatientBtn;
	private EditText patientAgeText;
	private TextView patientTimeText;

	// 就诊人
	private PatientList patientList;
	/**
	 * The last patient tapped in the grid, set by initPatientDetailMethod.
	 */
	private Patient patient;
	/**
	 * Rebuilt on every submit; it holds only the two form fields register_object and patient_info.
	 */
	private Map<String, String> apiParmasRegisterCreate;
	/**
	 * The parsed reply of the latest submit. It is tested for null before its err value is read.
	 */
	private RegisterCreateNormal registerCreateNormal;
	/**
	 * Kept in a field so onDestroy can cancel the same task that initView started.
	 */
	private GetPatientListTask getPatientListTask;
	private Doctor doctor;
	private DoctorCollectionItem doctorCollectionItem;

	// 0: doctor, 1: doctorCollectionItem, 2: doctorDetailsData
	private int fromFlag = 0;

	/**
	 * True means the form describes a new patient, so submit sends patientID "0". It is set by the
	 * add button or by an empty or missing list, and cleared by a grid tap.
	 */
	private boolean patient_new_flag = false;

	// gender
	private RadioGroup radiogroupGender;
	private RadioButton radiobuttonMale;
	private RadioButton radiobuttonFemale;
	/**
	 * 0 means not chosen, 1 male, 2 female. It is written by the radio group, the gender dialog
	 * and the reset, and sent as text in patient_info.
	 */
	private int gender_flag = 0;

	// dialog
	private ProgressDialog progressDialog;

	private DoctorDetailsData doctorDetailsData;

	// 传递预约结果给Dialog
	private OrderFinishShowDataModel orderFinishShowDataModel;
	
	/**
	 * An index into the scheduling list of the first job scheduling or department of whichever
	 * source is in use. An index past the end of that list throws when the slot is read.
	 */
	private int schedulingPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_order_logon);
		
		initView();
	}

	/**
	 * Built on the main thread during construction, so handleMessage runs there. The submit thread
	 * hands its result over through this handler, which lets the dialogs and toasts touch the UI.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ValraDexMessage.USER_REGISTER_CREATE_FINISH:
				// 表示进入了预约挂号结果页
				DataCenter.ORDER_FINISH = true;
				DataCenter.MAIN_PAGE_INDEX = 2;
				// Both branches cancel the progress dialog shown by sendCreateOrderMethod. A reply
				// that is neither of the two message codes would leave it open.
				progressDialog.cancel();
				Toast.makeText(FillOrderLogonActivity.this.getApplicationContext(), "预约挂号成功", Toast.LENGTH_SHORT).show();
				// 转至弹出界面
				OrderSuccessShowDialog dialog = new OrderSuccessShowDialog(FillOrderLogonActivity.this, R.style.MyDialog, orderFinishShowDataModel);
				// A form already left has no window to show it on.
				if (!isFinishing()) {
					dialog.show();
				}
				break;
			case ValraDexMessage.USER_REGISTER_CREATE_ERROR:
				progressDialog.cancel();
				Toast.makeText(FillOrderLogonActivity.this.getApplicationContext(), "预约挂号失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Sends a GET for the patient objects with the query "?aid=" plus the stored account id, then
	 * parses the reply into a PatientList.
	 */
	private class GetPatientListTask extends AsyncTask<Void, Void, PatientList> {

		@Override
		protected PatientList doInBackground(Void... params) {
			String jsonPatientList = HttpUtils.doGet(FillOrderLogonActivity.this, URLData.URL_NAMESPACE + URLData.URL_PATIENT_OBJECTS, "?aid=" + ValraDexAndroidPreference.getAccountId(getApplicationContext()));
			IWLog.i(TAG, "jsonPatientList : " + jsonPatientList);
			// Also stored in the field, so later grid taps and the submit lookup use the same list
			// that backs the adapter.
			patientList = JsonUtils.parsePatientListFromJson(jsonPatientList);
			return patientList;
		}

		@Override
		protected void onPostExecute(PatientList patientList) {
			// The spinner is swapped for the list layout whether or not the load produced data.
			progressBar.setVisibility(View.GONE);
			patientListLayout.setVisibility(View.VISIBLE);
			patientListGrid.setAdapter(new PatientGridAdapter(getApplicationContext(), patientListGrid, patientList));
			// When the list is null or has no entries, the form starts in new-patient mode. A
			// submit before any grid tap then sends patientID "0".
			if (patientList == null || patientList.getData().size() == 0) {
				patient_new_flag = true;
			}
			super.onPostExecute(patientList);
		}
	}

	private void initView() {
		// The launch extras must be present. The source is chosen in this order:
		// doctor_collection_item first, then doctor_details_data, otherwise doctor, which leaves
		// fromFlag at 0.
		schedulingPosition = getIntent().getExtras().getInt("scheduling_position");
		IWLog.i(TAG, "schedulingPosition:"+schedulingPosition);
		if (getIntent().getExtras().containsKey("doctor_collection_item")) {
			fromFlag = 1;
			doctorCollectionItem = (DoctorCollectionItem) getIntent().getExtras().get("doctor_collection_item");
		} else {
			if (getIntent().getExtras().containsKey("doctor_details_data")) {
				fromFlag = 2;
				doctorDetailsData = (DoctorDetailsData) getIntent().getExtras().get("doctor_details_data");
			} else {
				doctor = (Doctor) getIntent().getExtras().get("doctor");
			}
		}

		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("挂号单");
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		departmentPriceText = (TextView) findViewById(R.id.department_price_text);
		departmentNameText = (TextView) findViewById(R.id.department_name_text);
		// 性别
		radiogroupGender = (RadioGroup) findViewById(R.id.radiogroup_gender);
		radiobuttonMale = (RadioButton) findViewById(R.id.radiobutton_male);
		radiobuttonFemale = (RadioButton) findViewById(R.id.radiobutton_female);
		// Maps the checked button to gender_flag. Any other id, such as the one reported when the
		// group is cleared, leaves the flag as it was.
		radiogroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == radiobuttonMale.getId()) {
					IWLog.i(TAG, "male");
					gender_flag = 1;
				} else if (checkedId == radiobuttonFemale.getId()) {
					IWLog.i(TAG, "female");
					gender_flag = 2;
				}
			}
		});

		patientListLayout = (RelativeLayout) findViewById(R.id.patient_list_layout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		patientListGrid = (GridView) findViewById(R.id.patient_list_grid);
		// Tapping fills the form from that list entry and leaves new-patient mode, so submit will
		// look the patient up by the name in the form.
		patientListGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				initPatientDetailMethod(position);
				patient_new_flag = false;
			}
		});
		
		addNewPatientBtn = (Button) findViewById(R.id.add_new_patient_btn);
		// Empties the form and enters new-patient mode, so no existing patient id is looked up on
		// submit.
		addNewPatientBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPatientDetailMethod();
				patient_new_flag = true;
			}
		});
		
		doctorName = (TextView) findViewById(R.id.doctor_name);
		doctorTitle = (TextView) findViewById(R.id.doctor_title);
		
		patientNameText = (EditText) findViewById(R.id.patient_name_text);
		patientTelText = (EditText) findViewById(R.id.patient_tel_text);
		patientGenderText = (TextView) findViewById(R.id.patient_gender_text);
		patientAgeText = (EditText) findViewById(R.id.patient_age_text);
		patientDescText = (EditText) findViewById(R.id.patient_desc_text);
		patientTimeText = (TextView) findViewById(R.id.patient_time_text);
		// Offers the two items of R.array.gender. Item 0 sets gender_flag to 1 and item 1 sets it
		// to 2; the radio buttons are left unchanged.
		patientGenderText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builderGender = new AlertDialog.Builder(
						FillOrderLogonActivity.this)
						.setTitle("就诊人性别").setItems(
								R.array.gender,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										switch (which) {
										case 0:
											gender_flag = 1;
											patientGenderText.setText("男性");
											break;
										case 1:
											gender_flag = 2;
											patientGenderText.setText("女性");
											break;
										default:
											break;
										}
									}
								});

				builderGender.show();
				
			}
		});
		
		// Each case reads the first job scheduling or department entry and the slot at
		// schedulingPosition. The time shown is TimeStamp2Date of the datestamp followed by the
		// initTimeType label, and the price gets a 元 suffix.
		switch(fromFlag) {
		case 0:
			patientTimeText.setText(CommonUtils.TimeStamp2Date(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(schedulingPosition).getDatestamp())
					+ CommonUtils.initTimeType(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(schedulingPosition).getTime_type()));
			departmentPriceText.setText(doctor.getDoctor_job_schedulings().get(0).getPrice() + "元");
			// Java would print "null" when concatenating a null name, so it becomes "". For
			// example, a parent department "内科" with no sub-department shows just "内科".
			String departmentName0 = doctor.getDoctor_job_schedulings().get(0).getDepartment_name() != null ? doctor.getDoctor_job_schedulings().get(0).getDepartment_name() : "";
			departmentNameText.setText(doctor.getParent_department_name()+ departmentName0);
			// The name line joins the doctor name, parent department and department with tab
			// characters.
			doctorName.setText(doctor.getDoctor_name() + "	" + doctor.getParent_department_name() + "	"
					+ departmentName0);
			doctorTitle.setText(doctor.getDoctor_title());
			break;
		// The collection item's detail supplies the schedule, price and names, and a missing
		// sub-department object gives an empty name.
		case 1:
			// 从我的关注界面
			patientTimeText.setText(CommonUtils.TimeStamp2Date(doctorCollectionItem.getDetail().getDepartments().get(0).getScheduling().get(schedulingPosition).getDatestamp())
					+ CommonUtils.initTimeType(doctorCollectionItem.getDetail().getDepartments().get(0).getScheduling().get(schedulingPosition).getTime_type()));
			departmentPriceText.setText(doctorCollectionItem.getDetail().getDepartments().get(0).getPrice() + "元");
			String departmentName1 = "";
			if(doctorCollectionItem.getDetail().getDepartments().get(0).getDepartment()!=null) {
				departmentName1 = doctorCollectionItem.getDetail().getDepartments().get(0).getDepartment().getName();
			}
			departmentNameText.setText(doctorCollectionItem.getDetail().getDepartments().get(0).getParent_department().getName()+ departmentName1);
			doctorName.setText(doctorCollectionItem.getDetail().getDoctor().getName() + "	" + doctorCollectionItem.getDetail().getDepartments().get(0).getParent_department().getName() + "	"
					+ departmentName1);
			doctorTitle.setText(doctorCollectionItem.getDetail().getDoctor().getTitle());
			break;
		// Details data is read the same way as the collection detail: departments.get(0) for the
		// slot and price, and the doctor object for name and title.
		case 2:
			patientTimeText.setText(CommonUtils.TimeStamp2Date(doctorDetailsData.getDepartments().get(0).getScheduling().get(schedulingPosition).getDatestamp())
					+ CommonUtils.initTimeType(doctorDetailsData.getDepartments().get(0).getScheduling().get(schedulingPosition).getTime_type()));
			departmentPriceText.setText(doctorDetailsData.getDepartments().get(0).getPrice() + "元");
			String departmentName2 = "";
			if(doctorDetailsData.getDepartments().get(0).getDepartment()!=null) {
				departmentName2 = doctorDetailsData.getDepartments().get(0).getDepartment().getName();
			}
			departmentNameText.setText(doctorDetailsData.getDepartments().get(0).getParent_department().getName()+ departmentName2);
			doctorName.setText(doctorDetailsData.getDoctor().getName() + "	" + doctorDetailsData.getDepartments().get(0).getParent_department().getName() + "	"
					+ departmentName2);
			doctorTitle.setText(doctorDetailsData.getDoctor().getTitle());
			break;
		}
		
		

		// Built once and reused. Each submit shows it, and only the handler cancels it.
		progressDialog = new ProgressDialog(FillOrderLogonActivity.this);
		progressDialog.setMessage("加载中，请稍后...");
		progressDialog.setIndeterminate(true);

		fillOrderLogonGoNextBtn = (Button) findViewById(R.id.fill_order_logon_go_next_btn);
		// Checks run in order. First the name must not equal the empty string (a name of only
		// spaces passes), then CommonUtils.isMobileNO must accept the phone text. Only the first
		// failing check shows its toast, and the order is sent only when both pass.
		fillOrderLogonGoNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!patientNameText.getText().toString().equalsIgnoreCase("")) {
					if (CommonUtils.isMobileNO(patientTelText.getText()
							.toString())) {
						sendCreateOrderMethod();
					} else {
						Toast.makeText(getApplicationContext(), "请输入正确手机号",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入就诊人姓名",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Started last, after every view the task's onPostExecute uses has been bound.
		getPatientListTask = new GetPatientListTask();
		getPatientListTask.execute();
	}

	/**
	 * Shows the progress dialog and then does the network work off the main thread. It resolves
	 * the patient id, fills the order JSON and the result model for the current fromFlag, adds
	 * patient_info, posts both fields, and tells the handler the outcome.
	 */
	private void sendCreateOrderMethod() {
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				String registerObjectJson = null;
				String patientNames = patientNameText.getText().toString();
				// 就诊人ID
				String patientID = "0";
				String patientInfoJson = null;
				
				// Look up an existing patient only when one was picked from the grid, by the typed
				// name. For a new patient, a typed name matching no entry, or a list that has not
				// come yet, patientID stays "0" and the details go only in patient_info.
				if(!patient_new_flag && patientList != null) {
					for(int i=0;i<patientList.getData().size();i++) {
						// The name comparison ignores case and the first match wins. With two
						// saved patients named alike, the first one's id is sent.
						if(patientList.getData().get(i).getName().equalsIgnoreCase(patientNames)) {
							patientID = patientList.getData().get(i).getId();
							break;
						}
					}
				}
				
				// A fresh model on each submit. The handler passes it to the success dialog after
				// the message arrives.
				orderFinishShowDataModel = new OrderFinishShowDataModel();
				switch(fromFlag){
				case 0:
					// The arguments go in this order: doctor, hospital, department and parent
					// department ids, then the slot's datestamp and time_type, the description
					// text, patientID and the account id.
					registerObjectJson = ToJsonUtils.createOrderToJson(doctor.getDoctor_id(), doctor.getHospital_id(),
							doctor.getDepartment_id(), doctor.getParent_department_id(),
							doctor.getDoctor_job_schedulings().get(0).getScheduling().get(schedulingPosition).getDatestamp(),
							doctor.getDoctor_job_schedulings().get(0).getScheduling().get(schedulingPosition).getTime_type(),
							patientDescText.getText().toString(), patientID, ValraDexAndroidPreference.getAccountId(getApplicationContext()));
					orderFinishShowDataModel.setDoctor_name(doctor.getDoctor_name());
					orderFinishShowDataModel.setDoctor_title(doctor.getDoctor_title());
					orderFinishShowDataModel.setDoctor_hospital(doctor.getHospital_name());
					String departmentName0 = "";
					if(doctor.getDoctor_job_schedulings().get(0).getDepartment_name()!=null) {
						departmentName0 = doctor.getDoctor_job_schedulings().get(0).getDepartment_name();
					}
					// The department label follows the same rule as the screen: parent name plus
					// sub-department name, or just the parent name when the sub-department name is
					// null.
					orderFinishShowDataModel.setDoctor_department(doctor.getParent_department_name()+ departmentName0);
					orderFinishShowDataModel.setDoctor_order(CommonUtils.TimeStamp2Date(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(schedulingPosition).getDatestamp())
							+ CommonUtils.initTimeType(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(schedulingPosition).getTime_type()));
					orderFinishShowDataModel.setDoctor_price(doctor.getDoctor_job_schedulings().get(0).getPrice());
					break;
				// The ids come from the collection item's own fields, while the slot, price and
				// display names come from its detail.
				case 1:
					// 从我的关注界面
					registerObjectJson = ToJsonUtils.createOrderToJson(doctorCollectionItem.getDoctor_id(), doctorCollectionItem.getHospital_id(),
							doctorCollectionItem.getDepartment_id(), doctorCollectionItem.getParent_department_id(),
							doctorCollectionItem.getDetail().getDepartments().get(0).getScheduling().get(schedulingPosition).getDatestamp(),
							doctorCollectionItem.getDetail().getDepartments().get(0).getScheduling().get(schedulingPosition).getTime_type(),
							patientDescText.getText().toString(), patientID, ValraDexAndroidPreference.getAccountId(getApplicationContext()));

					orderFinishShowDataModel.setDoctor_name(doctorCollectionItem.getDetail().getDoctor().getName());
					orderFinishShowDataModel.setDoctor_title(doctorCollectionItem.getDetail().getDoctor().getTitle());
					orderFinishShowDataModel.setDoctor_hospital(doctorCollectionItem.getDetail().getHospital().getName());
					String departmentName1 = "";
					if(doctorCollectionItem.getDetail().getDepartments().get(0).getDepartment()!=null) {
						departmentName1 = doctorCollectionItem.getDetail().getDepartments().get(0).getDepartment().getName();
					}
					orderFinishShowDataModel.setDoctor_department(doctorCollectionItem.getDetail().getDepartments().get(0).getParent_department().getName()+ departmentName1);
					orderFinishShowDataModel.setDoctor_order(CommonUtils.TimeStamp2Date(doctorCollectionItem.getDetail().getDepartments().get(0).getScheduling().get(schedulingPosition).getDatestamp())
							+ CommonUtils.initTimeType(doctorCollectionItem.getDetail().getDepartments().get(0).getScheduling().get(schedulingPosition).getTime_type()));
					orderFinishShowDataModel.setDoctor_price(doctorCollectionItem.getDetail().getDepartments().get(0).getPrice());
					break;
				case 2:
					// Without a sub-department object the department id sent is "0". Otherwise it
					// is that object's id.
					String departmentDetailID2 = "0";
					if(doctorDetailsData.getDepartments().get(0).getDepartment()!=null) {
						departmentDetailID2 = doctorDetailsData.getDepartments().get(0).getDepartment().getId();
					}
					
					registerObjectJson = ToJsonUtils.createOrderToJson(doctorDetailsData.getDoctor().getId(), doctorDetailsData.getHospital().getId(),
							departmentDetailID2, doctorDetailsData.getDepartments().get(0).getParent_department().getId(),
							doctorDetailsData.getDepartments().get(0).getScheduling().get(schedulingPosition).getDatestamp(),
							doctorDetailsData.getDepartments().get(0).getScheduling().get(schedulingPosition).getTime_type(),
							patientDescText.getText().toString(), patientID, ValraDexAndroidPreference.getAccountId(getApplicationContext()));
					
					orderFinishShowDataModel.setDoctor_name(doctorDetailsData.getDoctor().getName());
					orderFinishShowDataModel.setDoctor_title(doctorDetailsData.getDoctor().getTitle());
					orderFinishShowDataModel.setDoctor_hospital(doctorDetailsData.getHospital().getName());
					String departmentName2 = "";
					if(doctorDetailsData.getDepartments().get(0).getDepartment()!=null) {
						departmentName2 = doctorDetailsData.getDepartments().get(0).getDepartment().getName();
					}
					orderFinishShowDataModel.setDoctor_department(doctorDetailsData.getDepartments().get(0).getParent_department().getName()+ departmentName2);
					orderFinishShowDataModel.setDoctor_order(CommonUtils.TimeStamp2Date(doctorDetailsData.getDepartments().get(0).getScheduling().get(schedulingPosition).getDatestamp())
							+ CommonUtils.initTimeType(doctorDetailsData.getDepartments().get(0).getScheduling().get(schedulingPosition).getTime_type()));
					orderFinishShowDataModel.setDoctor_price(doctorDetailsData.getDepartments().get(0).getPrice());
					break;
				}
				

				// A new map on each submit, so nothing from an earlier attempt is carried over.
				apiParmasRegisterCreate = new HashMap<String, String>();
				apiParmasRegisterCreate.put("register_object", registerObjectJson);

				String patientTels = patientTelText.getText().toString();
				// Sent as "0", "1" or "2". A patient whose gender was never chosen goes out as
				// "0".
				String patientSexs = String.valueOf(gender_flag);
				String patientAges = patientAgeText.getText().toString();
				patientInfoJson = ToJsonUtils.patientInfoToJson(
						patientNames, patientTels, patientSexs,
						patientAges, "", "");

				apiParmasRegisterCreate.put("patient_info",patientInfoJson);
				IWLog.i(TAG, "patientInfoJson:" + patientInfoJson);
				// Posts the two form fields to the register-create path under
				// URLData.URL_NAMESPACE and parses the JSON reply.
				String userRegisterCreateJson = HttpUtils.doPost(
						getApplicationContext(), apiParmasRegisterCreate,
						URLData.URL_NAMESPACE, URLData.URL_REGISTER_CREATE);
				IWLog.i(TAG, "userRegisterCreateJson:" + userRegisterCreateJson);
				registerCreateNormal = JsonUtils
						.parseRegisterCreateNormalFromJson(userRegisterCreateJson);

				// The progress dialog is cancelled only from the handler, so any err value other
				// than "ok", or no reply, posts 16 as "fail" does.
				if (registerCreateNormal != null && "ok".equalsIgnoreCase(registerCreateNormal.getErr())) {
					Message msg = new Message();
					msg.what = ValraDexMessage.USER_REGISTER_CREATE_FINISH;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = ValraDexMessage.USER_REGISTER_CREATE_ERROR;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	// 选中已有就诊人时，调用此方法
	private void initPatientDetailMethod(int position) {
		// The position indexes the same list the grid adapter was built from, so the tapped cell
		// and the loaded entry match.
		patient = patientList.getData().get(position);
		patientNameText.setText(patient.getName());
		patientGenderText.setText(CommonUtils.initGenderType(patient.getGender()));
		patientTelText.setText(patient.getPhone_number());
		patientAgeText.setText(patient.getAge());
		// Checking a button fires the radio group listener, which sets gender_flag to 1 or 2. Any
		// other gender value leaves both the radios and the flag as they were.
		switch (Integer.parseInt(patient.getGender())) {
		case 1:
			radiobuttonMale.setChecked(true);
			break;
		case 2:
			radiobuttonFemale.setChecked(true);
			break;
		}
	}

	// 点击增加就诊人时，调用此方法
	private void resetPatientDetailMethod() {
		// Clears the form for a new patient, gender_flag back to 0 (not chosen).
		patientNameText.setText("");
		patientGenderText.setText("");
		patientTelText.setText("");
		patientDescText.setText("");
		patientAgeText.setText("");
		// gender_flag is reset directly on the next line, so it does not depend on the group
		// listener seeing these unchecks.
		radiobuttonMale.setChecked(false);
		radiobuttonFemale.setChecked(false);
		gender_flag = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With false the running request is not interrupted. A cancelled AsyncTask skips
		// onPostExecute, so the grid and spinner are not touched after the screen is gone.
		getPatientListTask.cancel(false);
	}
}
