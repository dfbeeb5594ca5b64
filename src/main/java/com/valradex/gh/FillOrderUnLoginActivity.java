/*
 * Shows a booking form for one doctor's scheduled slot and passes the entered patient data on to
 * the quick-register screen. The slot arrives in the intent extras in one of two shapes: a Doctor
 * under "doctor_from_list" or a DoctorDetailsData under "doctor_detail". from_flag records which
 * shape arrived, so every later read follows the matching getter chain. Both shapes are read from
 * their first scheduling group, at index scheduling_position, first to fill the header texts and
 * later to build the outgoing objects. Pressing next packs a PatientInfo, a
 * RegisterObjectNewAccount and an OrderFinishShowDataModel into an Intent for
 * QuickRegisterCreateWithNewAccountActivity.
 */
package com.valradex.gh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.model.Doctor;
import com.valradex.guahao.model.DoctorDetailsData;
import com.valradex.guahao.model.OrderFinishShowDataModel;
import com.valradex.guahao.model.PatientInfo;
import com.valradex.guahao.model.RegisterObjectNewAccount;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.log.IWLog;

public class FillOrderUnLoginActivity extends BaseActivity {

	public static final String TAG = "FillOrderUnLoginActivity";
	
	// top title
	private TextView topTitle;
	// back btn
	private Button backBtn;
	
	// department name price text
	private TextView departmentNamePriceText;
	
	// gender
	private RadioGroup radiogroupGender;
	private RadioButton radiobuttonMale;
	private RadioButton radiobuttonFemale;
	
	// doctor name and doctor title
	private TextView doctorName;
	private TextView doctorTitle;
	
	// patient time text
	private TextView patientTimeText;
	
	// patient name and gender
	private EditText pationtNameEditText;
	private TextView pationtGenderEditText;
	
	// patient age and description
	private EditText pationtAgeEditText;
	private EditText pationtDescEditText;
	
	// go next btn
	private Button fillOrderUnLoginGoNextBtn;
	
	// doctor
	private Doctor doctor;
	private DoctorDetailsData doctorDetailsData;
	
	/**
	 * Set to 1 only when the extras carry "doctor_from_list", otherwise left at 0 and
	 * doctorDetailsData is used. The display block and the submit handler both branch on this
	 * value, so any value other than 0 or 1 skips both branches.
	 */
	private int from_flag = 0;
	/**
	 * Index into the scheduling list of group 0. Bundle.getInt gives 0 when the key is missing, so
	 * the first slot is used by default.
	 */
	private int scheduling_position = 0;
	/**
	 * Written by both the radio group and the gender dialog, and whichever fired last wins. It is
	 * sent as its decimal string, so a form where gender was never chosen sends "0".
	 */
	private int gender_flag = 0; // 0=默认, 1=男, 2=女
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_order_un_login);
		
		// initialize views relative
		initView();
	}
	
	@Override
	protected void onResume() {
		// Checked before super.onResume so that once the shared static DataCenter.ORDER_FINISH is
		// true, returning to this form closes it instead of showing it again.
		if (DataCenter.ORDER_FINISH) {
			finish();
		}
		super.onResume();
	}

	/*
	 * initialize views relative
	 */
	private void initView() {
		// get extras
		if (getIntent().getExtras().containsKey("doctor_from_list")) {
			// The mere presence of this key selects the list shape; the cast assumes the extra
			// really is a Doctor.
			doctor = (Doctor)getIntent().getExtras().get("doctor_from_list");
			from_flag = 1;
		} else {
			// Any intent without "doctor_from_list" is read as the detail shape; Bundle.get gives
			// null when "doctor_detail" is absent.
			doctorDetailsData = (DoctorDetailsData)getIntent().getExtras().get("doctor_detail");
		}
		scheduling_position = getIntent().getExtras().getInt("scheduling_position");
		IWLog.i(TAG, "scheduling_position:"+scheduling_position);
		
		// top title
		topTitle = (TextView)findViewById(R.id.top_title);
		topTitle.setText("挂号单");
		// back btn
		backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the form without building or sending anything.
				FillOrderUnLoginActivity.this.finish();
			}
		});
		// department name and price text
		departmentNamePriceText = (TextView)findViewById(R.id.department_name_price_text);
		// gender
		radiogroupGender = (RadioGroup)findViewById(R.id.radiogroup_gender);
		radiobuttonMale = (RadioButton)findViewById(R.id.radiobutton_male);
		radiobuttonFemale = (RadioButton)findViewById(R.id.radiobutton_female);
		// Maps the checked radio id to gender_flag (male 1, female 2); any other id leaves the
		// flag unchanged.
		radiogroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == radiobuttonMale.getId()) {
					IWLog.i(TAG, "male");
					gender_flag = 1; 
				} else if (checkedId == radiobuttonFemale.getId()) {
					IWLog.i(TAG, "female");
					gender_flag = 2; 
				}
			}
		});
		// doctor name and doctor title
		doctorName = (TextView)findViewById(R.id.doctor_name);
		doctorTitle = (TextView)findViewById(R.id.doctor_title);
		// patient time text
		patientTimeText = (TextView)findViewById(R.id.pationt_time_text);
		// patient name and gender
		pationtNameEditText = (EditText)findViewById(R.id.pationt_name_editText);
		// Focus starts on the name, the only field the next button checks.
		pationtNameEditText.requestFocus();
		pationtGenderEditText = (TextView)findViewById(R.id.pationt_gender_editText);
		// Tapping the gender text opens a list dialog built from R.array.gender. This text view
		// only changes here, not when the radio group changes.
		pationtGenderEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(FillOrderUnLoginActivity.this)
				.setTitle("就诊人性别")
				.setItems(R.array.gender, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// List index 0 gives flag 1 with the male label, index 1 gives flag 2 with the
					// female label; any other index changes nothing.
					switch (which) {
					case 0:
						gender_flag = 1;
						pationtGenderEditText.setText("男性");
						break;
					case 1:
						gender_flag = 2;
						pationtGenderEditText.setText("女性");
						break;
					default:
						break;
					}
					}
				}).show();
			}
		});
		// patient age and description
		pationtAgeEditText = (EditText)findViewById(R.id.pationt_age_editText);
		pationtDescEditText = (EditText)findViewById(R.id.pationt_desc_editText);
		
		// Fills the header from whichever shape arrived. The time text is TimeStamp2Date of the
		// slot's datestamp followed directly, with no separator, by initTimeType of its time_type.
		if (from_flag ==1) {
			// doctor name and doctor title
			doctorName.setText(doctor.getDoctor_name() + "	" + doctor.getDoctor_title());
			// patient time text
			patientTimeText.setText(CommonUtils.TimeStamp2Date(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(scheduling_position).getDatestamp()) +
					CommonUtils.initTimeType(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(scheduling_position).getTime_type()));
			
			// department name and price text
			String departmentNameText = "";
			// The department name is optional; when it is null the title line shows the parent
			// department name, a tab, and nothing after it.
			if (doctor.getDoctor_job_schedulings().get(0).getDepartment_name() != null) {
				departmentNameText =doctor.getDoctor_job_schedulings().get(0).getDepartment_name();
			}
			// Price is shown with a yuan suffix, so a price of 10 reads "10元".
			departmentNamePriceText.setText(doctor.getDoctor_job_schedulings().get(0).getPrice() + "元");
			// doctor name and doctor title
			doctorTitle.setText(doctor.getParent_department_name() + "	" + departmentNameText);
			
		} else if (from_flag ==0) {
			// doctor name and doctor title
			doctorName.setText(doctorDetailsData.getDoctor().getName() + "	" + doctorDetailsData.getDoctor().getTitle());
			// patient time text
			patientTimeText.setText(CommonUtils.TimeStamp2Date(doctorDetailsData.getDepartments().get(0).getScheduling().get(scheduling_position).getDatestamp()) +
			CommonUtils.initTimeType(doctorDetailsData.getDepartments().get(0).getScheduling().get(scheduling_position).getTime_type()));
				
			// department name and price text
			String departmentNameText = "";
			// In the detail shape the whole department object may be null, and the name is only
			// read from it when present.
			if (doctorDetailsData.getDepartments().get(0).getDepartment() != null) {
				departmentNameText =doctorDetailsData.getDepartments().get(0).getDepartment().getName();
			}
			departmentNamePriceText.setText(doctorDetailsData.getDepartments().get(0).getPrice() + "元");
			// doctor name and doctor title
			doctorTitle.setText(doctorDetailsData.getDepartments().get(0).getParent_department().getName() + "	" + departmentNameText);
		}	
		// going next button
		fillOrderUnLoginGoNextBtn = (Button)findViewById(R.id.fill_order_un_login_go_next_btn);
		fillOrderUnLoginGoNextBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Only an exactly empty name is rejected; a name made of spaces passes. Age and
				// description are not checked, so either may be sent as an empty string.
				if (!pationtNameEditText.getText().toString().equalsIgnoreCase("")) {
					PatientInfo patient = new PatientInfo();
					patient.setName(pationtNameEditText.getText().toString());
					// For example, picking female in the dialog sends "2".
					patient.setGender(String.valueOf(gender_flag));
					patient.setAge(pationtAgeEditText.getText().toString());
					// object to register
					RegisterObjectNewAccount registerObjectNewAccount = new RegisterObjectNewAccount();
					// object to show
					OrderFinishShowDataModel orderFinishShowDataModel = new OrderFinishShowDataModel();
					// Uses the same from_flag branching as the display block, so the ids sent
					// belong to the doctor and slot shown on screen.
					if (from_flag == 1) {
						registerObjectNewAccount.setDoctor_id(doctor.getDoctor_id());
						registerObjectNewAccount.setHospital_id(doctor.getHospital_id());
						// In the list shape the department id comes from scheduling group 0, while
						// the parent department id comes from the doctor itself.
						registerObjectNewAccount.setDepartment_id(doctor.getDoctor_job_schedulings().get(0).getDepartment_id());
						registerObjectNewAccount.setParent_department_id(doctor.getParent_department_id());
						// Treatment time and time type are the raw datestamp and time_type of the
						// chosen slot; the formatted text goes only into the show model.
						registerObjectNewAccount.setTreatment_time(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(scheduling_position).getDatestamp());
						registerObjectNewAccount.setTreatment_time_type(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(scheduling_position).getTime_type());
						registerObjectNewAccount.setIllness_desc(pationtDescEditText.getText().toString());
						// show object
						orderFinishShowDataModel.setDoctor_order(CommonUtils.TimeStamp2Date(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(scheduling_position).getDatestamp()) +
								CommonUtils.initTimeType(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(scheduling_position).getTime_type()));
						orderFinishShowDataModel.setDoctor_name(doctor.getDoctor_name());
						orderFinishShowDataModel.setDoctor_hospital(doctor.getHospital_name());
						orderFinishShowDataModel.setDoctor_title(doctor.getDoctor_title());
						// Unlike the on-screen text, parent and department names are joined with
						// no separator. For example, parent "A" and department "B" give "AB"; with no
						// department name, just "A".
						orderFinishShowDataModel.setDoctor_department(doctor.getParent_department_name() + (doctor.getDoctor_job_schedulings().get(0).getDepartment_name() != null ? doctor.getDoctor_job_schedulings().get(0).getDepartment_name() : ""));
						orderFinishShowDataModel.setDoctor_price(doctor.getDoctor_job_schedulings().get(0).getPrice());
					} else if (from_flag ==0) {
						// In the detail shape the doctor and hospital ids come from the nested
						// doctor and hospital objects.
						registerObjectNewAccount.setDoctor_id(doctorDetailsData.getDoctor().getId());
						registerObjectNewAccount.setHospital_id(doctorDetailsData.getHospital().getId());
						// department
						String department_id = "0";
						String department_name = "";
						if (doctorDetailsData.getDepartments().get(0).getDepartment() != null) {
							department_id = doctorDetailsData.getDepartments().get(0).getDepartment().getId();
							department_name = doctorDetailsData.getDepartments().get(0).getDepartment().getName();
						}
						registerObjectNewAccount.setDepartment_id(department_id);
						registerObjectNewAccount.setParent_department_id(doctorDetailsData.getDepartments().get(0).getParent_department().getId());
						registerObjectNewAccount.setTreatment_time(doctorDetailsData.getDepartments().get(0).getScheduling().get(scheduling_position).getDatestamp());
						registerObjectNewAccount.setTreatment_time_type(doctorDetailsData.getDepartments().get(0).getScheduling().get(scheduling_position).getTime_type());
						registerObjectNewAccount.setIllness_desc(pationtDescEditText.getText().toString());
						// show object
						orderFinishShowDataModel.setDoctor_order(CommonUtils.TimeStamp2Date(doctorDetailsData.getDepartments().get(0).getScheduling().get(scheduling_position).getDatestamp()) +
								CommonUtils.initTimeType(doctorDetailsData.getDepartments().get(0).getScheduling().get(scheduling_position).getTime_type()));
						orderFinishShowDataModel.setDoctor_name(doctorDetailsData.getDoctor().getName());
						orderFinishShowDataModel.setDoctor_hospital(doctorDetailsData.getHospital().getName());
						orderFinishShowDataModel.setDoctor_title(doctorDetailsData.getDoctor().getTitle());
						// Joined the same way as in the list branch, parent name first with no
						// separator.
						orderFinishShowDataModel.setDoctor_department(doctorDetailsData.getDepartments().get(0).getParent_department().getName() + department_name);
						orderFinishShowDataModel.setDoctor_price(doctorDetailsData.getDepartments().get(0).getPrice());
					}
					// go quick register with new account
					Intent goQuickRegisterIntent = new Intent(FillOrderUnLoginActivity.this, QuickRegisterCreateWithNewAccountActivity.class);
					// The three objects travel as extras under these keys, so putExtra needs them
					// to be Serializable or Parcelable.
					goQuickRegisterIntent.putExtra("patient_info", patient);
					goQuickRegisterIntent.putExtra("register_object_new_account", registerObjectNewAccount);
					goQuickRegisterIntent.putExtra("order_finish_show_data_model", orderFinishShowDataModel);
					// This form stays on the back stack under the next screen; onResume closes it
					// once ORDER_FINISH is true.
					FillOrderUnLoginActivity.this.startActivity(goQuickRegisterIntent);
				} else {
					// have patient name ?
					Toast.makeText(getApplicationContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
