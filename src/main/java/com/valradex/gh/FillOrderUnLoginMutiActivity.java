/*
 * Collects a patient's name, gender, age and illness description for one booked slot without a
 * login, then passes the finished order on to QuickRegisterCreateWithNewAccountActivity. initView
 * reads either a Doctor (list flow) or a DoctorDetailsDataMuti (detail flow) from the intent
 * extras, along with a scheduling index. It then fills the header texts and builds the department
 * spinner. The spinner listener and the two gender controls write shared fields, which the "next"
 * handler reads to build PatientInfo, RegisterObjectNewAccount and OrderFinishShowDataModel and
 * send them as extras. onResume closes the screen once DataCenter.ORDER_FINISH is set.
 */
package com.valradex.gh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.model.Doctor;
import com.valradex.guahao.model.DoctorDetailsDataDepartment;
import com.valradex.guahao.model.DoctorDetailsDataMuti;
import com.valradex.guahao.model.DoctorJobScheduling;
import com.valradex.guahao.model.DoctorScheduling;
import com.valradex.guahao.model.MixScheduling;
import com.valradex.guahao.model.OrderFinishShowDataModel;
import com.valradex.guahao.model.PatientInfo;
import com.valradex.guahao.model.RegisterObjectNewAccount;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.log.IWLog;

public class FillOrderUnLoginMutiActivity extends BaseActivity {

	/**
	 * Tag passed to every IWLog call in this class.
	 */
	public static final String TAG = "FillOrderUnLoginMutiActivity";
	private Button backBtn;
	private TextView topTitle;
	private TextView doctorName,departmentPriceText,doctorTitle,patientTimeText;
	private RadioGroup radiogroupGender;
	private RadioButton radiobuttonMale,radiobuttonFemale;
	private EditText pationtNameEditText,pationtAgeEditText,pationtDescEditText;
	private TextView pationtGenderEditText;
	private Button fillOrderUnLoginGoNextBtn;
	private Spinner spinner;
	
	/**
	 * initView sets exactly one of doctor and doctorDetailsDataMuti, depending on which intent
	 * extra is present. from_flag records which one: 1 for "doctor_from_list", 0 for
	 * "doctor_detail". Every later branch tests from_flag to decide which object to read.
	 */
	private Doctor doctor;
	private DoctorDetailsDataMuti doctorDetailsDataMuti;
	private int from_flag = 0;
	/**
	 * Read with getInt, so it is 0 when the extra is absent. In the list flow it indexes the
	 * scheduling list of the first job scheduling; in the detail flow it indexes the mixed
	 * schedulings.
	 */
	private int scheduling_position = 0;
	/**
	 * Stays 0 until the user picks a gender; 1 means male and 2 means female. It is sent as
	 * String.valueOf, so an untouched choice goes out as "0".
	 */
	private int gender_flag = 0;
	/**
	 * Starts at 0, which matches the entry the spinner shows first, so the go-next handler has a
	 * valid index even if the listener has not fired yet.
	 */
	private int spinnerSelectedIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_order_un_login_muti);
		initView();
	}
	
	@Override
	protected void onResume() {
		// When the order has already been completed further along, this screen finishes itself on
		// return instead of showing the form again.
		if (DataCenter.ORDER_FINISH) {
			finish();
		}
		super.onResume();
	}
	/**
	 * 获得下拉框各科
	 */
    private void initMySpinner()  
    {  
    	// The spinner lists the departments of the chosen mixed scheduling in list order (in the
    	// list flow, the doctor's job schedulings). Entry i must line up with department i and
    	// price i, because later steps read all three by the same selected index.
    	String[] departmentNames=new String[from_flag == 1 ? doctor.getDoctor_job_schedulings().size() : doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getDepartments().size()];
    	// Fills each name from the same source that sized the array, so the index ranges match.
    	for (int i = 0; i < departmentNames.length; i++) {
    		departmentNames[i] = from_flag == 1 ? doctor.getDoctor_job_schedulings().get(i).getDepartment_name() : doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getDepartments().get(i).getName();
		}
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, departmentNames);  
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
    	spinner.setAdapter(adapter);  
    	spinner.setPrompt("test");  
    	// The listener is attached after the adapter, and its callbacks read the same source
    	// objects that filled the names.
    	spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener());  
    }
    /**事件处理*/
    class SpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener  
    {  
    	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)  
    	{  
    		// Stored so the go-next handler uses the department and price the user is looking at.
    		spinnerSelectedIndex = position;
    		if(from_flag == 1){
    			// List flow: the price comes from the job scheduling at the selected index.
    			departmentPriceText.setText(doctor.getDoctor_job_schedulings().get(spinnerSelectedIndex).getPrice());
    		}else{
        		// Detail flow: the price list runs parallel to the departments, so choosing
        		// position 2 shows getPrice().get(2).
        		departmentPriceText.setText(doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getPrice().get(spinnerSelectedIndex));
        	}
    	}  
    	public void onNothingSelected(AdapterView<?> arg0)  
    	{  
    	}  
    }  
	/**
	 * 初始化各个控件，一开始从列表那边
	 * */
	private void initView(){
		// Assumes the starting intent carries extras. The presence of "doctor_from_list" picks the
		// list flow; otherwise "doctor_detail" is read.
		if (getIntent().getExtras().containsKey("doctor_from_list")) {
			doctor = (Doctor)getIntent().getExtras().get("doctor_from_list");
			from_flag = 1;
		}else {
			doctorDetailsDataMuti = (DoctorDetailsDataMuti)getIntent().getExtras().get("doctor_detail");
		}
		scheduling_position = getIntent().getExtras().getInt("scheduling_position");
		IWLog.i(TAG, "scheduling_position:"+scheduling_position);
		
		topTitle = (TextView)findViewById(R.id.top_title);
		topTitle.setText("挂号单");
		backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		spinner = (Spinner)findViewById(R.id.department_sel_spinner);
		// Must run after the extras are read, because initMySpinner sizes and fills the spinner
		// from doctor or doctorDetailsDataMuti and from scheduling_position.
		initMySpinner();
		
		departmentPriceText = (TextView)findViewById(R.id.department_price_text);
		
		
		radiogroupGender = (RadioGroup)findViewById(R.id.radiogroup_gender);
		radiobuttonMale = (RadioButton)findViewById(R.id.radiobutton_male);
		radiobuttonFemale = (RadioButton)findViewById(R.id.radiobutton_female);
		// The radio group and the gender dialog both write gender_flag, so whichever the user
		// touched last decides the value sent.
		radiogroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == radiobuttonMale.getId()) {
					IWLog.i(TAG, "male");
					gender_flag = 1;
				}else if(checkedId == radiobuttonFemale.getId()){
					IWLog.i(TAG, "female");
					gender_flag = 2;
				}
			}
		});
		doctorName = (TextView)findViewById(R.id.doctor_name);
		doctorTitle = (TextView)findViewById(R.id.doctor_title);
		patientTimeText = (TextView)findViewById(R.id.pationt_time_text);
		
		pationtNameEditText = (EditText)findViewById(R.id.pationt_name_editText);
		pationtNameEditText.requestFocus();
		
		pationtGenderEditText = (TextView) findViewById(R.id.pationt_gender_editText);
		pationtGenderEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(FillOrderUnLoginMutiActivity.this)
				.setTitle("就诊人性别")
				.setItems(R.array.gender,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Dialog items come from R.array.gender. Item 0 maps to 1 (male)
								// and item 1 to 2 (female); any other index leaves the flag
								// unchanged.
								switch (which) {
								case 0:
									gender_flag = 1;
									pationtGenderEditText.setText("男性");
									break;
								case 1:
									gender_flag = 2;
									pationtGenderEditText.setText("女性");
									break;
								}
							}
						}).show();
			}
		});
		pationtAgeEditText = (EditText)findViewById(R.id.pationt_age_editText);
		
		pationtDescEditText = (EditText)findViewById(R.id.pationt_desc_editText);
		if(from_flag == 1){
			doctorName.setText(doctor.getDoctor_name()+"\t"+doctor.getDoctor_title());
			doctorTitle.setText(doctor.getParent_department_name());
			// The visit time text is the formatted date followed directly by the time-type text.
			// In the list flow both always come from job scheduling 0 at scheduling_position.
			patientTimeText.setText(CommonUtils.TimeStamp2Date(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(scheduling_position).getDatestamp()) + 
					CommonUtils.initTimeType(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(scheduling_position).getTime_type()));
		}else {
			doctorName.setText(doctorDetailsDataMuti.getDoctor().getName()+"\t"+doctorDetailsDataMuti.getDoctor().getTitle());
			doctorTitle.setText(doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getParent_department().getName());
			// In the detail flow the date and time type come from the DoctorScheduling of the
			// chosen mixed scheduling.
			patientTimeText.setText(CommonUtils.TimeStamp2Date(doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getDoctorScheduling().getDatestamp()) +
					CommonUtils.initTimeType(doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getDoctorScheduling().getTime_type()));
		}
		fillOrderUnLoginGoNextBtn = (Button)findViewById(R.id.fill_order_un_login_go_next_btn);
		fillOrderUnLoginGoNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the name is required. An empty name shows a toast and builds nothing, while
				// age and description may be empty strings.
				if (!pationtNameEditText.getText().toString().equalsIgnoreCase("")) {
					// The patient data is used only for the next screen; nothing is saved here.
					PatientInfo patientInfo = new PatientInfo();
					patientInfo.setName(pationtNameEditText.getText().toString());
					patientInfo.setGender(String.valueOf(gender_flag));
					patientInfo.setAge(pationtAgeEditText.getText().toString());
					
					RegisterObjectNewAccount registerObjectNewAccount = new RegisterObjectNewAccount();
					OrderFinishShowDataModel orderFinishShowDataModel = new OrderFinishShowDataModel();
					// In the list flow the department id, time, displayed department and price all
					// come from job scheduling 0, not from the spinner index.
					if (from_flag == 1) {
						registerObjectNewAccount.setDoctor_id(doctor.getDoctor_id());
						registerObjectNewAccount.setHospital_id(doctor.getHospital_id());
						registerObjectNewAccount.setDepartment_id(doctor.getDoctor_job_schedulings().get(0).getDepartment_id());
						registerObjectNewAccount.setParent_department_id(doctor.getParent_department_id());
						registerObjectNewAccount.setTreatment_time(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(scheduling_position).getDatestamp());
						registerObjectNewAccount.setTreatment_time_type(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(scheduling_position).getTime_type());
						registerObjectNewAccount.setIllness_desc(pationtDescEditText.getText().toString());
						
						orderFinishShowDataModel.setDoctor_order(CommonUtils.TimeStamp2Date(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(scheduling_position).getDatestamp()) +
								CommonUtils.initTimeType(doctor.getDoctor_job_schedulings().get(0).getScheduling().get(scheduling_position).getTime_type()));
						orderFinishShowDataModel.setDoctor_name(doctor.getDoctor_name());
						orderFinishShowDataModel.setDoctor_hospital(doctor.getHospital_name());
						orderFinishShowDataModel.setDoctor_title(doctor.getDoctor_title());
						// The shown department is the parent name directly followed by the
						// sub-department name, if there is one.
						orderFinishShowDataModel.setDoctor_department(doctor.getParent_department_name() + (doctor.getDoctor_job_schedulings().get(0).getDepartment_name() != null ? doctor.getDoctor_job_schedulings().get(0).getDepartment_name() : ""));
						orderFinishShowDataModel.setDoctor_price(doctor.getDoctor_job_schedulings().get(0).getPrice());
					}else {
						registerObjectNewAccount.setDoctor_id(doctorDetailsDataMuti.getDoctor().getId());
						registerObjectNewAccount.setHospital_id(doctorDetailsDataMuti.getHospital().getId());
						// These defaults stay in place when the department entry at the selected
						// index is null. The id is then sent as "0", and the shown department is
						// the parent name alone.
						String departmentid="0", departmentname="";
						if(doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getDepartments().get(spinnerSelectedIndex)!=null){
							departmentid = doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getDepartments().get(spinnerSelectedIndex).getId();
							departmentname = doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getDepartments().get(spinnerSelectedIndex).getName();
						}
						registerObjectNewAccount.setDepartment_id(departmentid);
						// The parent department and time come from the same mixed scheduling at
						// scheduling_position as the header texts, so the order matches what was
						// displayed.
						registerObjectNewAccount.setParent_department_id(doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getParent_department().getId());
						registerObjectNewAccount.setTreatment_time(doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getDoctorScheduling().getDatestamp());
						registerObjectNewAccount.setTreatment_time_type(doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getDoctorScheduling().getTime_type());
						registerObjectNewAccount.setIllness_desc(pationtDescEditText.getText().toString());
						orderFinishShowDataModel.setDoctor_order(CommonUtils.TimeStamp2Date(doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getDoctorScheduling().getDatestamp()) +
								CommonUtils.initTimeType(doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getDoctorScheduling().getTime_type()));
						orderFinishShowDataModel.setDoctor_name(doctorDetailsDataMuti.getDoctor().getName());
						orderFinishShowDataModel.setDoctor_hospital(doctorDetailsDataMuti.getHospital().getName());
						orderFinishShowDataModel.setDoctor_title(doctorDetailsDataMuti.getDoctor().getTitle());
						orderFinishShowDataModel.setDoctor_department(doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getParent_department().getName() + departmentname);
						// The price uses the same spinner index as the department above, so the
						// name and price stay paired.
						orderFinishShowDataModel.setDoctor_price(doctorDetailsDataMuti.getMixSchedulings().get(scheduling_position).getPrice().get(spinnerSelectedIndex));
					}
					
					// putExtra accepts these three model objects, so they must be Serializable or
					// Parcelable. The next screen reads them back under these keys.
					Intent goQuickRegisterIntent = new Intent(FillOrderUnLoginMutiActivity.this,QuickRegisterCreateWithNewAccountActivity.class);
					goQuickRegisterIntent.putExtra("patient_info", patientInfo);
					goQuickRegisterIntent.putExtra("register_object_new_account", registerObjectNewAccount);
					goQuickRegisterIntent.putExtra("order_finish_show_data_model", orderFinishShowDataModel);
					
					// This activity stays in the back stack; its onResume finishes it once
					// DataCenter.ORDER_FINISH becomes true.
					startActivity(goQuickRegisterIntent);
				}else {
					Toast.makeText(getApplicationContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
