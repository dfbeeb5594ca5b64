/*
 * Shows a booking form for one doctor's time slot and posts a registration order to the server.
 * The launching intent carries a slot index and one of three doctor shapes, recorded in fromFlag,
 * and every later read of doctor data branches on that flag. While the form is built, an AsyncTask
 * loads the account's saved patients into a grid; tapping one fills the form, and the add button
 * clears it for a new patient. The confirm button checks name and phone, then a worker thread
 * builds the order and patient JSON, posts them and reports back through the Handler, which shows
 * a success dialog or an error toast.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valradex.guahao.adapter.PatientGridAdapter;
import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.data.ValraDexMessage;
import com.valradex.guahao.model.Doctor;
import com.valradex.guahao.model.DoctorCollectionItem;
import com.valradex.guahao.model.DoctorDetailsDataDepartment;
import com.valradex.guahao.model.DoctorDetailsDataMuti;
import com.valradex.guahao.model.DoctorJobScheduling;
import com.valradex.guahao.model.DoctorJobSchedulingForCollection;
import com.valradex.guahao.model.DoctorScheduling;
import com.valradex.guahao.model.MixScheduling;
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

public class FillOrderLogonMutiActivity extends BaseActivity {

	public static final String TAG = "FillOrderLogonMutiActivity";

	private Button backBtn;
	private TextView topTitle;
	private Spinner spinner;
	private TextView departmentPriceText;
	private RadioGroup radiogroupGender;
	private RadioButton radiobuttonMale;
	private RadioButton radiobuttonFemale;
	private EditText patientNameText;
	private EditText patientTelText;
	private TextView patientGenderText;
	private EditText patientAgeText;
	private TextView patientTimeText;
	private EditText patientDescText;
	private RelativeLayout patientListLayout;
	private ProgressBar progressBar;
	private GridView patientListGrid;
	private Button addNewPatientBtn;
	private TextView doctorName;
	private TextView doctorTitle;
	private Button fillOrderLogonGoNextBtn;
	/**
	 * Cancelled with cancel(false) in onDestroy, so a request already running is not interrupted,
	 * but AsyncTask then skips onPostExecute and the destroyed views are not touched.
	 */
	private GetPatientListTask getPatientListTask;
	/**
	 * Written by the background task and read by the send thread; it stays null until the load
	 * finishes, or if the reply fails to parse.
	 */
	private PatientList patientList;
	private Patient patient;
	/**
	 * Parsed reply of the create call; only its err field decides between the success and error
	 * messages.
	 */
	private RegisterCreateNormal registerCreateNormal;

	private ProgressDialog progressDialog;

	private DoctorDetailsDataMuti doctorDetailsDataMuti;
	private DoctorCollectionItem doctorCollectionItem;
	private Doctor doctor;
	/**
	 * Filled on the worker thread before the finish message is sent, then handed to the success
	 * dialog by the handler.
	 */
	private OrderFinishShowDataModel orderFinishShowDataModel;

	/**
	 * Slot index from the intent: it picks an entry in the scheduling list for flags 0 and 1, and
	 * in the mixed schedulings for flag 2.
	 */
	private int schedulingPosition;
	// 0: doctor, 1: doctor collection item, 2: doctor details data
	private int fromFlag = 0;
	/**
	 * True when the form holds a new patient, which makes the send thread keep patient_id at "0";
	 * set by the add button and by an empty or missing list, cleared by a grid tap.
	 */
	private boolean patient_new_flag = false;
	/**
	 * 0 means no gender picked, 1 male, 2 female; it is sent as its decimal string, for example
	 * "2".
	 */
	private int gender_flag = 0;
	/**
	 * Spinner position of the chosen department; it stays 0 until the listener reports a selection
	 * and indexes the department and price lists.
	 */
	private int spinnerSelectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_order_logon_muti);
		initView();
	}

	/**
	 * Builds the names from the mixed scheduling at schedulingPosition in list order, so spinner
	 * position i maps to department i and to price i in the listener and the send thread. It reads
	 * doctorDetailsDataMuti and schedulingPosition, which initView takes from the intent before
	 * calling it.
	 */
	private void initMySpinner() {
		String[] departmentNames = new String[doctorDetailsDataMuti.getMixSchedulings()
				.get(schedulingPosition).getDepartments().size()];
		for (int i = 0; i < departmentNames.length; i++) {
			departmentNames[i] = doctorDetailsDataMuti.getMixSchedulings()
					.get(schedulingPosition).getDepartments().get(i).getName();
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, departmentNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setPrompt("test");
		// The listener keeps spinnerSelectedIndex and the price text in step with the chosen
		// department.
		spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener());
	}

	private void initView() {
		
		// The intent must carry extras; Bundle.getInt gives 0 when the scheduling_position key is
		// absent.
		schedulingPosition = getIntent().getExtras().getInt(
				"scheduling_position");
		
		IWLog.i(TAG, "schedulingPosition:" + schedulingPosition);

		// Keys are checked in order: a collection item wins over details data, and when neither is
		// present the "doctor" extra is read and fromFlag stays 0.
		if (getIntent().getExtras()
				.containsKey("doctor_collection_item")) {
			fromFlag = 1;
			doctorCollectionItem = (DoctorCollectionItem) getIntent()
					.getExtras().get("doctor_collection_item");
		} else if (getIntent().getExtras()
				.containsKey("doctor_details_data")) {
			fromFlag = 2;
			doctorDetailsDataMuti = (DoctorDetailsDataMuti) getIntent().getExtras().get("doctor_details_data");
		} else {
			doctor = (Doctor) getIntent().getExtras().get("doctor");
		}

		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("挂号单");

		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		spinner = (Spinner) findViewById(R.id.department_sel_spinner);
		initMySpinner();

		departmentPriceText = (TextView) findViewById(R.id.department_price_text);

		radiogroupGender = (RadioGroup) findViewById(R.id.radiogroup_gender);

		radiobuttonMale = (RadioButton) findViewById(R.id.radiobutton_male);
		radiobuttonFemale = (RadioButton) findViewById(R.id.radiobutton_female);

		// Male sets gender_flag to 1 and female to 2; any other checked id leaves the flag as it
		// was.
		radiogroupGender.setOnCheckedChangeListener(new OnCheckedChangeListener() {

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

		patientListGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The form is filled before the flag is cleared, so the send thread will look the
				// typed name up in the saved list.
				initPatientDetailMethod(position);
				patient_new_flag = false;
			}
		});

		addNewPatientBtn = (Button) findViewById(R.id.add_new_patient_btn);

		addNewPatientBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing comes first and the flag after, so the send thread posts patient_id "0"
				// even if the name later typed matches a saved patient.
				resetPatientDetailMethod();
				patient_new_flag = true;
			}
		});

		doctorName = (TextView) findViewById(R.id.doctor_name);
		doctorTitle = (TextView) findViewById(R.id.doctor_title);

		// The header joins the doctor's name and the parent department name with a tab; each
		// branch reads the doctor shape chosen by fromFlag.
		if (fromFlag == 1) {
			doctorName.setText(doctorCollectionItem.getDetail().getDoctor()
					.getName()
					+ "\t"
					+ doctorCollectionItem.getDetail().getDepartments()
							.get(spinnerSelectedIndex).getParent_department()
							.getName());
			doctorTitle.setText(doctorCollectionItem.getDetail().getDoctor()
					.getTitle());
		} else if (fromFlag == 2){
			doctorName
					.setText(doctorDetailsDataMuti.getDoctor().getName()
							+ "\t"
							+ doctorDetailsDataMuti.getMixSchedulings().get(schedulingPosition).getParent_department()
									.getName());
			doctorTitle.setText(doctorDetailsDataMuti.getDoctor().getTitle());
		} else {
			doctorName.setText(doctor.getDoctor_name() + "\t"
					+ doctor.getParent_department_name());
			doctorTitle.setText(doctor.getDoctor_title());
		}
		
		patientNameText = (EditText) findViewById(R.id.patient_name_text);
		patientTelText = (EditText) findViewById(R.id.patient_tel_text);
		patientGenderText = (TextView) findViewById(R.id.patient_gender_text);
		patientAgeText = (EditText) findViewById(R.id.patient_age_text);
		patientDescText = (EditText) findViewById(R.id.patient_desc_text);
		patientTimeText = (TextView) findViewById(R.id.patient_time_text);

		patientGenderText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Item 0 maps to code 1 and item 1 to code 2, the same codes as the radio group;
				// choosing here updates the text and the flag but checks no radio button.
				new AlertDialog.Builder(FillOrderLogonMutiActivity.this)
						.setTitle("就诊人性别")
						.setItems(R.array.gender,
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
								}).show();

			}
		});

		// The time line shows the slot's date followed by its time type.
		// In cases 0 and 1 the schedule always comes from entry 0 of the list.
		switch (fromFlag) {
		case 0:
			patientTimeText.setText(CommonUtils
					.TimeStamp2Date(doctor.getDoctor_job_schedulings().get(0)
							.getScheduling().get(schedulingPosition)
							.getDatestamp())
					+ CommonUtils.initTimeType(doctor
							.getDoctor_job_schedulings().get(0)
							.getScheduling().get(schedulingPosition)
							.getTime_type()));
			break;
		case 1:
			patientTimeText.setText(CommonUtils
					.TimeStamp2Date(doctorCollectionItem.getDetail()
							.getDepartments().get(0).getScheduling()
							.get(schedulingPosition).getDatestamp())
					+ CommonUtils.initTimeType(doctorCollectionItem.getDetail()
							.getDepartments().get(0).getScheduling()
							.get(schedulingPosition).getTime_type()));
			break;
		// For details data the slot is the mixed scheduling's own doctor scheduling, not an entry
		// in a list.
		case 2:
			patientTimeText.setText(CommonUtils
					.TimeStamp2Date(doctorDetailsDataMuti.getMixSchedulings()
							.get(schedulingPosition).getDoctorScheduling()
							.getDatestamp())
					+ CommonUtils.initTimeType(doctorDetailsDataMuti.getMixSchedulings()
							.get(schedulingPosition).getDoctorScheduling()
							.getTime_type()));
			break;
		}

		// Made once here, shown on every send and cancelled by the handler on both success and
		// error.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中，请稍后...");
		progressDialog.setIndeterminate(true);

		fillOrderLogonGoNextBtn = (Button) findViewById(R.id.fill_order_logon_go_next_btn);
		fillOrderLogonGoNextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Name is checked first and the phone second; the order is sent only when the name
				// is not empty and isMobileNO accepts the phone text.
				if (!patientNameText.getText().toString()
						.equalsIgnoreCase("")) {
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

		// Started last, after all views it touches in onPostExecute are bound.
		getPatientListTask = new GetPatientListTask();
		getPatientListTask.execute();

	}

	/**
	 * Rebuilt on each send with two keys, register_object and patient_info.
	 */
	private Map<String, String> apiParmasRegisterCreate;

	private void sendCreateOrderMethod() {

		// Shown on the UI thread before the worker starts; the worker then reads the EditText
		// contents from its own thread.
		progressDialog.show();

		new Thread() {

			@Override
			public void run() {
				String name = patientNameText.getText().toString();
				String patient_id = "0";
				// Saved patients are matched by name, ignoring case, and the matching entry's id is
				// taken. If there is no match, or the list has not come yet, patient_id stays "0".
				if (!patient_new_flag && patientList != null) {
					for (int i = 0; i < patientList.getData().size(); i++) {
						if (patientList.getData().get(i).getName()
								.equalsIgnoreCase(name)) {
							patient_id = patientList.getData()
									.get(i).getId();
							break;
						}
					}
				}
				// Stays null for a fromFlag outside 0 to 2, and that null is put into the request
				// map as is.
				String registerObjectJson = null;
				orderFinishShowDataModel = new OrderFinishShowDataModel();
				switch (fromFlag) {
				case 0:

					registerObjectJson = ToJsonUtils.createOrderToJson(
							doctor.getDoctor_id(), doctor.getHospital_id(),
							doctor.getDepartment_id(),
							doctor.getParent_department_id(), doctor
									.getDoctor_job_schedulings().get(0)
									.getScheduling().get(schedulingPosition)
									.getDatestamp(), doctor
									.getDoctor_job_schedulings().get(0)
									.getScheduling().get(schedulingPosition)
									.getTime_type(), patientDescText.getText()
									.toString(), patient_id, ValraDexAndroidPreference.getAccountId(getApplicationContext()));
					
					orderFinishShowDataModel.setDoctor_name(doctor.getDoctor_name());
					orderFinishShowDataModel.setDoctor_title(doctor.getDoctor_title());
					orderFinishShowDataModel.setDoctor_hospital(doctor.getHospital_name());
					// An empty suffix when the name is null, so the department line becomes the
					// parent name alone instead of ending in "null".
					String department_name_0 = "";
					if (doctor.getDoctor_job_schedulings().get(spinnerSelectedIndex).getDepartment_name() != null) {
						department_name_0 = doctor.getDoctor_job_schedulings().get(spinnerSelectedIndex).getDepartment_name();
					}
					orderFinishShowDataModel.setDoctor_department(doctor.getParent_department_name() + department_name_0);
					orderFinishShowDataModel.setDoctor_order(CommonUtils.TimeStamp2Date(doctor.getDoctor_job_schedulings().get(spinnerSelectedIndex).getScheduling().get(schedulingPosition).getDatestamp()) + CommonUtils.initTimeType(doctor.getDoctor_job_schedulings().get(spinnerSelectedIndex).getScheduling().get(schedulingPosition).getTime_type()));
					orderFinishShowDataModel.setDoctor_price(doctor.getDoctor_job_schedulings().get(spinnerSelectedIndex).getPrice());
					break;
				case 1:
					registerObjectJson = ToJsonUtils
							.createOrderToJson(
									doctorCollectionItem.getDoctor_id(),
									doctorCollectionItem.getHospital_id(),
									doctorCollectionItem.getDepartment_id(),
									doctorCollectionItem
											.getParent_department_id(),
									doctorCollectionItem.getDetail()
											.getDepartments().get(0)
											.getScheduling()
											.get(schedulingPosition)
											.getDatestamp(),
									doctorCollectionItem.getDetail()
											.getDepartments().get(0)
											.getScheduling()
											.get(schedulingPosition)
											.getTime_type(), patientDescText
											.getText().toString(), patient_id, ValraDexAndroidPreference.getAccountId(getApplicationContext()));
					
					orderFinishShowDataModel.setDoctor_name(doctorCollectionItem.getDetail().getDoctor().getName());
					orderFinishShowDataModel.setDoctor_title(doctorCollectionItem.getDetail().getDoctor().getTitle());
					orderFinishShowDataModel.setDoctor_hospital(doctorCollectionItem.getDetail().getHospital().getName());
					String department_name_1 = "";
					if (doctorCollectionItem.getDetail().getDepartments().get(spinnerSelectedIndex).getDepartment() != null) {
						department_name_1 = doctorCollectionItem.getDetail().getDepartments().get(spinnerSelectedIndex).getDepartment().getName();
					}
					orderFinishShowDataModel.setDoctor_department(doctorCollectionItem.getDetail().getDepartments().get(spinnerSelectedIndex).getParent_department().getName() + department_name_1);
					orderFinishShowDataModel.setDoctor_order(CommonUtils.TimeStamp2Date(doctorCollectionItem.getDetail().getDepartments().get(spinnerSelectedIndex).getScheduling().get(schedulingPosition).getDatestamp()) + CommonUtils.initTimeType(doctorCollectionItem.getDetail().getDepartments().get(spinnerSelectedIndex).getScheduling().get(schedulingPosition).getTime_type()));
					orderFinishShowDataModel.setDoctor_price(doctorCollectionItem.getDetail().getDepartments().get(spinnerSelectedIndex).getPrice());
					break;
				case 2:
					// Falls back to "0" when the department entry at the spinner index is null.
					String department_id = "0";
					if (doctorDetailsDataMuti.getMixSchedulings().get(schedulingPosition).getDepartments().get(spinnerSelectedIndex) != null) {
						department_id = doctorDetailsDataMuti.getMixSchedulings().get(schedulingPosition).getDepartments().get(spinnerSelectedIndex).getId();
					}
					registerObjectJson = ToJsonUtils.createOrderToJson(
							doctorDetailsDataMuti.getDoctor().getId(),
							doctorDetailsDataMuti.getHospital().getId(),
							department_id,
							doctorDetailsDataMuti.getMixSchedulings().get(schedulingPosition).getParent_department().getId(),
							doctorDetailsDataMuti.getMixSchedulings().get(schedulingPosition).getDoctorScheduling().getDatestamp(),
							doctorDetailsDataMuti.getMixSchedulings().get(schedulingPosition).getDoctorScheduling().getTime_type(),
							patientDescText.getText().toString(), 
							patient_id,
							ValraDexAndroidPreference.getAccountId(getApplicationContext()));
					
					orderFinishShowDataModel.setDoctor_name(doctorDetailsDataMuti.getDoctor().getName());
					orderFinishShowDataModel.setDoctor_title(doctorDetailsDataMuti.getDoctor().getTitle());
					orderFinishShowDataModel.setDoctor_hospital(doctorDetailsDataMuti.getHospital().getName());
					// Empty when the department entry is null, so the shown department is just the
					// parent department's name.
					String department_name_2 = "";
					if (doctorDetailsDataMuti.getMixSchedulings().get(schedulingPosition).getDepartments().get(spinnerSelectedIndex) != null) {
						department_name_2 = doctorDetailsDataMuti.getMixSchedulings().get(schedulingPosition).getDepartments().get(spinnerSelectedIndex).getName();
					}

					orderFinishShowDataModel.setDoctor_department(doctorDetailsDataMuti.getMixSchedulings().get(schedulingPosition).getParent_department().getName() + department_name_2);
					orderFinishShowDataModel.setDoctor_order(CommonUtils.TimeStamp2Date(doctorDetailsDataMuti.getMixSchedulings().get(schedulingPosition).getDoctorScheduling().getDatestamp()) + CommonUtils.initTimeType(doctorDetailsDataMuti.getMixSchedulings().get(schedulingPosition).getDoctorScheduling().getTime_type()));
					// The price list is indexed by the same spinner position as the departments,
					// so the shown price matches the chosen department.
					orderFinishShowDataModel.setDoctor_price(doctorDetailsDataMuti.getMixSchedulings().get(schedulingPosition).getPrice().get(spinnerSelectedIndex));
					break;
				default:
					break;
				}

				apiParmasRegisterCreate = new HashMap<String, String>();
				apiParmasRegisterCreate.put("register_object", registerObjectJson);

				// Patient fields are read at send time, so edits made after a grid tap are what
				// gets posted.
				String phone_number = patientTelText.getText().toString();
				// For example, a female choice gives gender_flag 2 and the string "2"; with
				// nothing picked "0" is sent.
				String gender = String.valueOf(gender_flag);
				String age = patientAgeText.getText().toString();
				// Name, phone, gender and age go in as typed, followed by two empty strings.
				String patientinfoJson = ToJsonUtils.patientInfoToJson(name,
						phone_number, gender, age, "", "");
				apiParmasRegisterCreate.put("patient_info", patientinfoJson);

				// Posts both JSON strings as form values to the create endpoint under the
				// namespace; the raw reply is logged, then parsed.
				String userRegisterCreateJson = HttpUtils.doPost(
						getApplicationContext(), apiParmasRegisterCreate,
						URLData.URL_NAMESPACE, URLData.URL_REGISTER_CREATE);
				IWLog.i(TAG, "userRegisterCreateJson:" + userRegisterCreateJson);
				registerCreateNormal = JsonUtils
						.parseRegisterCreateNormalFromJson(userRegisterCreateJson);
				// Success needs a parsed reply whose err equals "ok", ignoring case; a null parse
				// or any other err goes to the error branch.
				if (registerCreateNormal != null && "ok".equalsIgnoreCase(registerCreateNormal.getErr())) {
					// The outcome goes through the handler, so the dialog and toasts are handled
					// on the main thread rather than on this worker.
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

	/**
	 * Created with the activity on the main thread, so the no-argument Handler binds to that
	 * thread's looper and handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ValraDexMessage.USER_REGISTER_CREATE_FINISH:
				// The shared DataCenter flags are set before the dialog, so they hold even when
				// the dialog is not shown.
				DataCenter.ORDER_FINISH = true;
				DataCenter.MAIN_PAGE_INDEX = 2;
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "预约挂号成功",
						Toast.LENGTH_SHORT).show();
				OrderSuccessShowDialog successShowDialog = new OrderSuccessShowDialog(
						FillOrderLogonMutiActivity.this, R.style.MyDialog,
						orderFinishShowDataModel);
				// A form already left has no window to show it on.
				if (!isFinishing()) {
					successShowDialog.show();
				}

				break;
			case ValraDexMessage.USER_REGISTER_CREATE_ERROR:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "预约挂号失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Copies the tapped patient into the form. The gender must be a numeric string, or parseInt
	 * throws. Checking a radio button here fires the group listener, which also updates gender_flag.
	 */
	private void initPatientDetailMethod(int position) {
		// The position indexes the same list the grid adapter was built from, so grid position and
		// list entry agree.
		patient = patientList.getData().get(position);

		patientNameText.setText(patient.getName());
		patientGenderText.setText(CommonUtils.initGenderType(patient.getGender()));
		patientTelText.setText(patient.getPhone_number());
		patientAgeText.setText(patient.getAge());
		// A gender other than 1 or 2 leaves both radio buttons as they were.
		switch (Integer.parseInt(patient.getGender())) {
		case 1:
			radiobuttonMale.setChecked(true);
			break;
		case 2:
			radiobuttonFemale.setChecked(true);
			break;
		}
	}

	/**
	 * Clears the form for a new patient, gender_flag back to 0 (none picked).
	 */
	private void resetPatientDetailMethod() {
		patientNameText.setText("");
		patientGenderText.setText("");
		patientTelText.setText("");
		patientDescText.setText("");
		patientAgeText.setText("");
		radiobuttonMale.setChecked(false);
		radiobuttonFemale.setChecked(false);
		gender_flag = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the patient task is cancelled here; a send thread already running still posts its
		// message to the handler.
		getPatientListTask.cancel(false);
	}

	private class GetPatientListTask extends AsyncTask<Void, Void, PatientList> {

		@Override
		protected PatientList doInBackground(Void... params) {
			// GETs the patient objects for the stored account id, passed as the aid query
			// parameter.
			String jsonPatientList = HttpUtils.doGet(
					FillOrderLogonMutiActivity.this, URLData.URL_NAMESPACE
							+ URLData.URL_PATIENT_OBJECTS, "?aid="
							+ ValraDexAndroidPreference.getAccountId(getApplicationContext()));
			IWLog.i(TAG, "jsonPatientList : " + jsonPatientList);
			// Also stores the list in the field, so the send thread can match typed names against
			// it.
			patientList = JsonUtils.parsePatientListFromJson(jsonPatientList);

			return patientList;
		}

		@Override
		protected void onPostExecute(PatientList result) {
			progressBar.setVisibility(View.GONE);
			patientListLayout.setVisibility(View.VISIBLE);
			// The adapter receives the result even when it is null; the list layout replaces the
			// progress bar either way.
			patientListGrid.setAdapter(new PatientGridAdapter(
					getApplicationContext(), patientListGrid, result));

			// With no saved patients, the form counts as new and the send thread keeps patient_id
			// at "0".
			if (result == null || result.getData().size() == 0) {
				patient_new_flag = true;
			}

			super.onPostExecute(result);
		}

	}

	class SpinnerOnSelectedListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Stored for the send thread, which uses it to pick the department, its id and its
			// price.
			spinnerSelectedIndex = position;
			
			switch (fromFlag) {
			case 0:
				// The price text is the chosen entry's price with the yuan sign appended, for
				// example 15 becomes "15元".
				departmentPriceText.setText(doctor.getDoctor_job_schedulings().get(spinnerSelectedIndex).getPrice() + "元");
				break;
			case 1:
				departmentPriceText.setText(doctorCollectionItem.getDetail().getDepartments().get(spinnerSelectedIndex).getPrice() + "元");
				break;
			case 2:
				// For details data the price list belongs to the mixed scheduling at
				// schedulingPosition and is indexed by the spinner position.
				departmentPriceText.setText(doctorDetailsDataMuti.getMixSchedulings().get(schedulingPosition).getPrice().get(spinnerSelectedIndex) + "元");
				break;
			default:
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

}
