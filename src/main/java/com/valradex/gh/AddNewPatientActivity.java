/*
 * Collects a new patient's name, phone, age and gender and checks the name and phone on the UI
 * thread. It then posts the data from a worker thread and reports the outcome back through a
 * Handler. The radio group and the picker dialog both write the same gender_flag field, so
 * whichever was used last decides the value sent. The worker thread only sends a message code; the
 * handler closes the progress dialog, shows a toast and, on success, finishes the activity.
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
import com.valradex.guahao.model.CreatePatientReturn;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.json.ToJsonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.HashMap;
import java.util.Map;

public class AddNewPatientActivity extends BaseActivity {
	public static final String TAG = "AddNewPatientActivity";
	private TextView topTitle;
	private Button backBtn;

	private EditText patientNameText;
	private EditText patientTelText;
	private TextView patientGenderText;
	private EditText patientAgeText;
	/**
	 * Gender code sent to the server: 1 for male and 2 for female. It starts at 0, so "0" is sent
	 * if the user never picks a gender.
	 */
	private int gender_flag = 0;
	private RadioButton radiobuttonMale;
	private RadioButton radiobuttonFemale;
	private RadioGroup radiogroupGender;
	private Button addPatientBtn;
	private ProgressDialog progressDialog;
	/**
	 * Parsed server reply, written by the worker thread and read there right away; a null reply
	 * counts as failure.
	 */
	private CreatePatientReturn createPatientReturn;
	/**
	 * Request form rebuilt by the worker thread on each submit; its single "params" entry holds
	 * the patient as JSON.
	 */
	private Map<String, String> apiParmasPatientCreate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_patient_layout);
		initView();
	}

	private void initView() {
		// Built once and reused for each submit. It is shown only when a network is present, and
		// both handler branches cancel it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("添加中，请稍后...");
		progressDialog.setIndeterminate(true);

		topTitle = (TextView) findViewById(R.id.top_title);

		topTitle.setText("添加就诊人");
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		radiogroupGender = (RadioGroup) findViewById(R.id.radiogroup_gender);

		radiobuttonMale = (RadioButton) findViewById(R.id.radiobutton_male);
		radiobuttonFemale = (RadioButton) findViewById(R.id.radiobutton_female);
		radiogroupGender
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					// Uses the same mapping as the picker dialog: male sets 1 and female sets 2.
					// Any other id, such as -1 when the selection is cleared, keeps the previous
					// value.
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 获取变更后的选中项的ID
						if (checkedId == radiobuttonMale.getId()) {
							IWLog.i(TAG, "male");
							gender_flag = 1;
						} else if (checkedId == radiobuttonFemale.getId()) {
							IWLog.i(TAG, "female");
							gender_flag = 2;
						}

					}
				});

		patientNameText = (EditText) findViewById(R.id.patient_name_text);

		patientNameText.requestFocus();

		patientAgeText = (EditText) findViewById(R.id.patient_age_text);

		patientTelText = (EditText) findViewById(R.id.patient_tel_text);

		patientGenderText = (TextView) findViewById(R.id.patient_gender_text);
		patientGenderText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(AddNewPatientActivity.this)
						.setTitle("就诊人性别")
						.setItems(R.array.gender,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// which is the row index in R.array.gender: row 0 is taken
										// as male and row 1 as female, so the array's order must
										// match. The radio buttons are not updated here, so the
										// two controls can show different genders while
										// gender_flag holds the last one chosen.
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

		addPatientBtn = (Button) findViewById(R.id.add_patient_btn);
		addPatientBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the name and phone are checked. An empty name, or a number that
				// CommonUtils.isMobileNO rejects, shows a toast and sends nothing. Age and gender
				// pass unchecked, and a name made of spaces is not empty.
				String name = patientNameText.getText().toString();
				String phone_number = patientTelText.getText().toString();
				if (!name.equalsIgnoreCase("")) {
					if (CommonUtils.isMobileNO(phone_number)) {
						createPatientMethod();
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

	}

	/**
	 * Reads the views on the UI thread and copies the values into finals, because the worker
	 * thread must not touch views and the anonymous class can only capture final locals.
	 */
	private void createPatientMethod() {

		final String name = patientNameText.getText().toString();
		final String phone_number = patientTelText.getText().toString();
		final String gender = String.valueOf(gender_flag);
		final String aid = ValraDexAndroidPreference
				.getAccountId(getApplicationContext());
		final String age = patientAgeText.getText().toString();

		// Without a connection the dialog is never shown and no thread starts, so the user can tap
		// again once online.
		if (CommonUtils.isNetworkConnected(getApplicationContext())) {
			progressDialog.show();
			new Thread() {
				public void run() {

					apiParmasPatientCreate = new HashMap<String, String>();
					apiParmasPatientCreate.put(
							"params",
							ToJsonUtils.createPatientToJson(name, phone_number,
									gender, age, aid));
					// doPost blocks until the reply arrives, which is why it runs off the main
					// thread. The raw reply is logged before it is parsed.
					String userPatientCreateJson = HttpUtils.doPost(
							getApplicationContext(), apiParmasPatientCreate,
							URLData.URL_NAMESPACE,
							URLData.URL_PATIENT_CREATE);
					IWLog.i(TAG, "userPatientCreateJson:"
							+ userPatientCreateJson);

					createPatientReturn = JsonUtils
							.parseCreatePatientReturnFromJson(userPatientCreateJson);
					// Any reply other than "ok", or none, posts 18 as "fail" does, so the progress
					// dialog always closes. Codes 17 and 18 must match the handler cases.
					if (createPatientReturn != null
							&& "ok".equalsIgnoreCase(createPatientReturn.getErr())) {
						Message msg = new Message();
						msg.what = ValraDexMessage.USER_CREATE_PATIENT_FINISH;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = ValraDexMessage.USER_CREATE_PATIENT_ERROR;
						handler.sendMessage(msg);
					}

				};
			}.start();

		} else {
			Toast.makeText(getApplicationContext(), "请检查您的网络连接",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * that thread and may touch the dialog and show toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ValraDexMessage.USER_CREATE_PATIENT_FINISH:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "添加就诊人成功",
						Toast.LENGTH_SHORT).show();

				finish();
				break;

			// Failure leaves the activity and its typed fields as they are, so the user can edit
			// and submit again.
			case ValraDexMessage.USER_CREATE_PATIENT_ERROR:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "添加就诊人失败",
						Toast.LENGTH_SHORT).show();

				break;

			default:
				break;
			}
		}

	};
}
