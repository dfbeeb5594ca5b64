/*
 * Edits an existing patient passed in the launching intent and sends the changes to the server.
 * The form starts filled from that patient. Gender can be set from the radio group or from a
 * dialog on the gender label, and both write the same gender_flag. Saving checks the name and
 * phone number, shows a progress dialog, posts the update on a background thread and reports back
 * through a main-thread handler, which closes the screen on success.
 */
package com.valradex.gh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valradex.guahao.data.URLData;
import com.valradex.guahao.data.ValraDexMessage;
import com.valradex.guahao.model.Patient;
import com.valradex.guahao.model.UpdatePatientReturn;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.json.ToJsonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新就诊人信息页面
 *
 */
public class UpdatePatientActivity extends BaseActivity{
	
	public static final String TAG = "UpdatePatientActivity";
	
	private TextView topTitle;
	
	private Button backBtn;
	private Button addPatientBtn;
	
	private RadioGroup radiogroupGender;
	private RadioButton radiobuttonMale;
	private RadioButton radiobuttonFemale;
	
	private EditText patientNameText;
	private TextView patientGenderText;
	private EditText patientAgeText;
	private EditText patientTelText;
	
	/**
	 * Gender code sent to the server as text: 1 is male, 2 is female, 0 until a patient is loaded
	 * or a choice is made.
	 */
	private int gender_flag = 0;
	
	private ProgressDialog progressDialog;// 更改加载
	
	private UpdatePatientReturn updatePatientReturn;
	
	private Map<String,String> apiParmasPatientUpdate;
	
	private Patient patient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_patient_layout);
		
		initView();
	}
	
	/**
	 * <br>功能简述:初始化View
	 */
	private void initView(){
		// The launching intent must carry a Patient under "patient"; getExtras() returns null when
		// the intent has no extras.
		patient = (Patient)getIntent().getExtras().get("patient");
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("更改中，请稍后...");
		progressDialog.setIndeterminate(true);
		
		topTitle = (TextView)findViewById(R.id.top_title);
		topTitle.setText("更改就诊人信息");
		
		//返回键点击事件
		backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		radiogroupGender = (RadioGroup)findViewById(R.id.radiogroup_gender);
		radiobuttonMale = (RadioButton)findViewById(R.id.radiobutton_male);
		radiobuttonFemale = (RadioButton)findViewById(R.id.radiobutton_female);
		
		//性别单选
		radiogroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
				// Also fires when initPatientMethod checks a button, setting gender_flag to the
				// value it already holds.
				if(checkedId == radiobuttonMale.getId()){
					IWLog.i(TAG,"male");
					gender_flag = 1;
				}else if(checkedId == radiobuttonFemale.getId()){
					IWLog.i(TAG,"female");
					gender_flag = 2;
				}
			}
		});
		
		patientNameText = (EditText)findViewById(R.id.patient_name_text);
		patientNameText.requestFocus();
		patientAgeText = (EditText)findViewById(R.id.patient_age_text);
		patientTelText = (EditText)findViewById(R.id.patient_tel_text);
		patientGenderText = (TextView)findViewById(R.id.patient_gender_text);
		
		//选择就诊人性别
		patientGenderText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(UpdatePatientActivity.this)
			.setTitle("就诊人性别")
			.setItems(R.array.gender,
					  new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					    	switch(which){
					    	 // Position in R.array.gender sets the code: item 0 gives 1 (male),
					    	 // item 1 gives 2 (female), so the array order must match.
					    	 case 0:
					    		 gender_flag = 1;
					    		 patientGenderText.setText("男性");
					    	break;
					    	 case 1:
					    		 gender_flag = 2;
					    		 patientGenderText.setText("女性");
					    	break;
					    	}
					    }
			}).show();
			}
		});
		
		// Runs after the radio listener is attached, so checking a button here also goes through
		// that listener.
		initPatientMethod(patient);
		
		addPatientBtn = (Button)findViewById(R.id.add_patient_btn);
		addPatientBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = patientNameText.getText().toString();
				String phone_number = patientTelText.getText().toString();
				//判断姓名不能够为空
				if(!name.equalsIgnoreCase("")){
					//判断电话号码是否符合格式
					if(CommonUtils.isMobileNO(phone_number)){
					  // The dialog is shown before the thread starts and is cancelled by both
					  // handler cases.
					  progressDialog.show();
					  updatePatientMethod();
					}else{
					  Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "请输入就诊人姓名", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * <br>功能简述:更新就诊人信息方法
	 */
	private void updatePatientMethod() {
		// Fields are read on the UI thread into finals, so the background thread never touches
		// views.
		final String name = patientNameText.getText().toString();
		final String phone_number = patientTelText.getText().toString();
		final String gender = String.valueOf(gender_flag);
		final String age = patientAgeText.getText().toString();
		// The patient id goes as its own parameter, outside the JSON built from the form.
		final String id = patient.getId();
		new Thread() {
			@Override
			public void run() {
				apiParmasPatientUpdate = new HashMap<String, String>();
				// Builds the JSON with the signed-in account id from preferences; gender goes as
				// text, for example "2".
				apiParmasPatientUpdate.put("params", ToJsonUtils.createPatientToJson(name, phone_number, gender, age, ValraDexAndroidPreference.getAccountId(getApplicationContext())));
				apiParmasPatientUpdate.put("id", id);
				
				String userPatientUpdateJson = HttpUtils.doPost(getApplicationContext(),apiParmasPatientUpdate,URLData.URL_NAMESPACE,URLData.URL_PATIENT_UPDATE);
				
				IWLog.i(TAG, "userPatientUpdateJson:"+userPatientUpdateJson);
				
				updatePatientReturn = JsonUtils.parseUpdatePatientReturnFromJson(userPatientUpdateJson);
				// Any err value other than "ok", or no reply, posts 20 as "fail" does, so the
				// progress dialog always closes.
				if(updatePatientReturn != null && "ok".equalsIgnoreCase(updatePatientReturn.getErr())){
					Message msg = new Message(); 
					msg.what = ValraDexMessage.USER_UPDATE_PATIENT_FINISH;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message(); 
					msg.what = ValraDexMessage.USER_UPDATE_PATIENT_ERROR;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}
	
	/**
	 * Runs on the UI thread. Success closes the screen, while failure keeps the form open for
	 * another try.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ValraDexMessage.USER_UPDATE_PATIENT_FINISH:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "更改就诊人成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case ValraDexMessage.USER_UPDATE_PATIENT_ERROR:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "更改就诊人失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		};
		
	private void initPatientMethod(Patient patient){
		// The patient's gender must be a numeric string, since parseInt throws on anything else.
		gender_flag = Integer.parseInt(patient.getGender());
		patientNameText.setText(patient.getName());
		patientTelText.setText(patient.getPhone_number());
		patientGenderText.setText(CommonUtils.initGenderType(patient.getGender()));
		patientAgeText.setText(patient.getAge());
		// A code other than 1 or 2 leaves both radio buttons unchecked, while gender_flag keeps
		// that code.
		switch (Integer.parseInt(patient.getGender())) {
		case 1:
			radiobuttonMale.setChecked(true);
			break;
		case 2:
			radiobuttonFemale.setChecked(true);
			break;
		}
	}
}
