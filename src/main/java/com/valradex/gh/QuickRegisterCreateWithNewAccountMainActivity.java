/*
 * Runs a quick sign-up screen that books a patient's appointment under a new account confirmed by
 * a texted code. A click on the get-code button first asks the server whether the phone number is
 * free, then requests a code. The complete button checks the typed code, then posts the patient
 * and appointment objects that came in the intent. Each network call runs on its own thread and
 * reports back only by sending a message to the shared handler, which starts the next step on the
 * main thread. The code request, code check and registration results are fields written by those
 * threads and read by the handler after their message arrives.
 */
package com.valradex.gh;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.data.ValraDexMessage;
import com.valradex.guahao.model.CheckVerifyCode;
import com.valradex.guahao.model.PatientInfo;
import com.valradex.guahao.model.QuickRegisterCreateWithNewAccountReturn;
import com.valradex.guahao.model.RegisterObjectNewAccount;
import com.valradex.guahao.model.VerifyCode;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.json.ToJsonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own tab content factory, so both tabs are built by createTabContent from the tag
 * each was added with.
 */
public class QuickRegisterCreateWithNewAccountMainActivity extends TabActivity implements TabHost.TabContentFactory {

	public static final String TAG="QuickRegisterCreateWithNewAccountMainActivity";
	private Button backBtn;
	private TextView topTitle;
	
	//传递过来的参数
	private PatientInfo patientInfo;
	/**
	 * Sent as JSON with patientInfo in the registration post; both are read from the intent extras
	 * in onCreate.
	 */
	private RegisterObjectNewAccount registerObjectNewAccount;

	/**
	 * Rebuilt for each registration attempt, holding the patient and appointment objects already
	 * turned into JSON strings.
	 */
	private Map<String, String> apiParmasRegisterCreateWithNewAccount;
	
	/**
	 * Rebuilt on each code request, with the phone number as its only entry.
	 */
	private Map<String, String> apiParmasGetAuthCode;

	//注册界面
	private EditText pationtTelEditText;
	private EditText pationtAuthCodeEditText;
	private Button getAuthCodeBtn;
	private Button completeOrderBtn;
	private ProgressDialog progressDialog;

	/**
	 * Set by a code request; checkVerifyCodeMethod will not run its check while this is null, and
	 * its id is sent back with the typed code.
	 */
	private VerifyCode verifyCode;
	private CheckVerifyCode checkVerifyCode;
	/**
	 * Written on the registration thread and read by the success case for the new account id.
	 */
	private QuickRegisterCreateWithNewAccountReturn quickRegisterCreateWithNewAccountReturn;

	/**
	 * Created with the activity on the main thread, so every case below runs there and may touch
	 * views; worker threads pass only a message code.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Sent by task once the one-minute wait ends, so the get-code button can start a new
			// request.
			case 1:
				getAuthCodeBtnFlag = true;
				break;

			// From here on, clicks on the get-code button only show the already-sent toast until
			// message 1 arrives: the task posts it a minute later, run by this handler, which can
			// run it again for the next code.
			case ValraDexMessage.USER_GET_VERIFY_CODE_FINISH:
				getAuthCodeBtnFlag = false;
				handler.postDelayed(task, 60000);
				Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
				break;

			case ValraDexMessage.USER_GET_VERIFY_CODE_ERROR:
				Toast.makeText(getApplicationContext(), "验证码未发送", Toast.LENGTH_SHORT).show();
				break;

			// Registration follows only a passed code check; it reads the phone and code fields
			// again and may still stop with a toast.
			case ValraDexMessage.USER_VERIFY_CODE_FINISH:
				registerCreateWithNewAccountMethod();
				break;

			case ValraDexMessage.USER_VERIFY_CODE_ERROR:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
				break;

			case ValraDexMessage.USER_REGISTER_CREATE_WITH_NEW_ACCOUNT_FINISH:
				
				//登陆标志
				ValraDexAndroidPreference.setLoginFlag(getApplicationContext(), true);
				// The account id comes from the reply parsed on the worker thread just before this
				// message was sent.
				ValraDexAndroidPreference.setAccountId(getApplicationContext(), quickRegisterCreateWithNewAccountReturn.getData().getAid());
				
				//注册成功，关闭当前页面
				progressDialog.cancel();
				finish();
				Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
				break;

			case ValraDexMessage.USER_REGISTER_CREATE_WITH_NEW_ACCOUNT_ERROR:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
				break;
			// The number is free, so the chain moves on to requesting a code for it.
			case ValraDexMessage.USER_CHECK_PHONE_REGISTER_FINISH:
				getAuthCodeMethod();
				break;
			case ValraDexMessage.USER_CHECK_PHONE_REGISTER_ERROR:
				Toast.makeText(getApplicationContext(), "该手机号已经注册，请您登陆。", Toast.LENGTH_SHORT).show();
			}

		}

	};

	Timer timer = new Timer();

	/**
	 * Posted to handler as a Runnable; it runs on the main thread and sends message 1 back to the
	 * same handler.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	/**
	 * Starts true, so the first click on the get-code button goes ahead.
	 */
	private boolean getAuthCodeBtnFlag = true;

	/**
	 * 传递过来的参数：patientInfo以及挂号信息registerObjectNewAccount
	 * 
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.quick_register_main);

		//获取参数信息
		patientInfo = (PatientInfo) getIntent().getExtras().get("patient_info");
		// Both extras must be present, as getExtras is used without a null check before each cast.
		registerObjectNewAccount = (RegisterObjectNewAccount) getIntent().getExtras().get("register_object_new_account");
		
		//两个标签
		TabHost tabHost = getTabHost();

		// The tags "0" and "1" are parsed back to numbers in createTabContent to choose each tab's
		// layout.
		tabHost.addTab(tabHost.newTabSpec("0").setIndicator("快速注册").setContent(this));
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("用户登陆").setContent(this));
		
		//设置2个Tab的宽度
		TabWidget tabWidget = tabHost.getTabWidget();

		for (int i = 0; i < 2; i++) {
			// Each of the two tabs gets half the screen width; with a width of 720, each tab gets
			// 360.
			tabWidget.getChildAt(i).getLayoutParams().width = DataCenter.SCREEN_WIDTH / 2;
		}

		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				QuickRegisterCreateWithNewAccountMainActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer's thread ends with the screen.
		timer.cancel();
	}

	@Override
	public View createTabContent(String tag) {
		View view = null;
		
		// Only tags 0 and 1 are built; any other tag leaves view null and returns it.
		switch (Integer.parseInt(tag)) {
		case 0:
			view = LayoutInflater.from(this).inflate(R.layout.quick_register_main_content_register, null);
			initViewForContentRegister(view);
			break;
		case 1:
			view = LayoutInflater.from(this).inflate(R.layout.quick_register_main_content_login, null);
			// The login tab shows its layout only, as initViewForContentLogin sets nothing up.
			initViewForContentLogin(view);
			break;
		default:
			break;
		}

		return view;
	}

	private void initViewForContentRegister(View view) {
		pationtTelEditText = (EditText) view.findViewById(R.id.pationt_tel_editText);
		getAuthCodeBtn = (Button) view.findViewById(R.id.get_auth_code_btn);

		getAuthCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getAuthCodeBtnFlag) {
					checkPhoneRegisterMethod();
				} else {
					Toast.makeText(getApplicationContext(), "您的验证码已发送，请勿重复操作。", Toast.LENGTH_SHORT).show();
				}
			}
		});

		pationtAuthCodeEditText = (EditText) view.findViewById(R.id.pationt_auth_code_editText);

		// The dialog exists only once the register tab is built; the handler cases that cancel it
		// depend on this.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("注册中，请稍后...");
		progressDialog.setIndeterminate(true);
		
		completeOrderBtn = (Button) view.findViewById(R.id.complete_order_btn);
		completeOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				checkVerifyCodeMethod();
			}
		});
	}

	/**
	 * Starts the chain that ends in a code request, but only when the number passes every local
	 * check.
	 */
	private void checkPhoneRegisterMethod() {
		/*
		 *   1.检查手机号不为空、网络可用、手机号格式正确
		 *   2.检查手机号是否已注册--GET
		 *   3.未注册则获取验证码，否则提示已注册
		 */

		final String tel = pationtTelEditText.getText().toString();

		// An empty number, no network, or a number that CommonUtils.isMobileNO rejects all end
		// with no request and no message.
		if (!tel.equalsIgnoreCase("")) {

			if (CommonUtils.isNetworkConnected(getApplicationContext())) {
				if (CommonUtils.isMobileNO(tel)) {
					new Thread() {

						@Override
						public void run() {
							String jsonCheckPhone = HttpUtils.doGet(getApplicationContext(), URLData.URL_CHECK_PHONE, "=" + tel);

							// Any reply text holding the character 0 counts as not registered;
							// every other reply is taken as already registered.
							if (jsonCheckPhone.contains("0")) { //没有注册过
								Message message = new Message();
								message.what = ValraDexMessage.USER_CHECK_PHONE_REGISTER_FINISH;
								handler.sendMessage(message);
							}
							else { //已经注册过
								Message message = new Message();
								message.what = ValraDexMessage.USER_CHECK_PHONE_REGISTER_ERROR;
								handler.sendMessage(message);
							}
						}
					}.start();
				}

			}

		}
	}

	/**
	 * 点击完成按钮后：
	 * 
	 *  1.检查验证码不为空，且已获取过验证码
	 *  2.向服务器校验验证码
	 *  3.校验通过则注册，否则提示验证码错误
	 */

	private void checkVerifyCodeMethod() {

		final String verify_code = pationtAuthCodeEditText.getText().toString();

		if (!verify_code.equalsIgnoreCase("")) { //验证码不为空

			// A null verifyCode means no code request has succeeded on this screen yet.
			if (verifyCode != null) {

				new Thread() {

					@Override
					public void run() {
						// The query pairs the server's code id with the code the user typed.
						String checkVerifyCodeJson = HttpUtils.doGet(getApplicationContext(), URLData.URL_NAMESPACE + URLData.URL_VERIFY_CHECK, "?id=" + verifyCode.getId() + "&verify_code="
								+ verify_code);
						checkVerifyCode = JsonUtils.parseCheckVerifyCodeFromJson(checkVerifyCodeJson);

						// A result other than "ok", or none, posts 22 as "fail" does.
						if (checkVerifyCode != null && "ok".equalsIgnoreCase(checkVerifyCode.getRes())) {
							//验证码输入正确
							Message message = new Message();
							message.what = ValraDexMessage.USER_VERIFY_CODE_FINISH;
							handler.sendMessage(message);
						} else {
							//验证码输入有误
							Message message = new Message();
							message.what = ValraDexMessage.USER_VERIFY_CODE_ERROR;
							handler.sendMessage(message);

						}
					}
				}.start();
			} else {
				Toast.makeText(getApplicationContext(), "请先点击获取验证码", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
		}
	}

	private void registerCreateWithNewAccountMethod() {
		/*快速注册：
		 *   1.检查手机的格式
		 *   2.显示正在注册对话框
		 *   3.调用注册的API
		 *   4.请求网络，解析数据
		 *   5.根据结果通知界面
		 */

		String phone_number = pationtTelEditText.getText().toString();
		String verify_code = pationtAuthCodeEditText.getText().toString();

		//手机号码和验证码--不能为空
		if (!phone_number.equalsIgnoreCase("") && !verify_code.equalsIgnoreCase("")) {
			// When a check fails here, the dialog is never shown; only a toast appears.
			if (CommonUtils.isMobileNO(phone_number)) {
				//进度对话框，提示用户
				progressDialog.show();

				new Thread() {

					@Override
					public void run() {

						//传递的参数（value已经json化）
						apiParmasRegisterCreateWithNewAccount = new HashMap<String, String>();
						apiParmasRegisterCreateWithNewAccount.put("patient_info", ToJsonUtils.patientInfoToJson(patientInfo));
						apiParmasRegisterCreateWithNewAccount.put("register_object", ToJsonUtils.registerObjectNewAccountToJson(registerObjectNewAccount));

						String registerCreateWithNewAccountJson = HttpUtils.doPost(getApplicationContext(), apiParmasRegisterCreateWithNewAccount, URLData.URL_NAMESPACE, URLData.URL_REGISTER_CREATE);
						IWLog.i(TAG, "registerCreateWithNewAccountJson:" + registerCreateWithNewAccountJson);
						quickRegisterCreateWithNewAccountReturn = JsonUtils.parseQuickRegisterCreateWithNewAccountReturnFromJson(registerCreateWithNewAccountJson);

						// Both "registered" and "ok" lead to message 23. Any other err value, or no
						// reply, leads to 24.
						if (quickRegisterCreateWithNewAccountReturn != null
								&& (quickRegisterCreateWithNewAccountReturn.getErr().equalsIgnoreCase("registered")
								|| quickRegisterCreateWithNewAccountReturn.getErr().equalsIgnoreCase("ok"))) {
							Message message = new Message();
							message.what = ValraDexMessage.USER_REGISTER_CREATE_WITH_NEW_ACCOUNT_FINISH;
							handler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = ValraDexMessage.USER_REGISTER_CREATE_WITH_NEW_ACCOUNT_ERROR;
							handler.sendMessage(message);
						}

					}
				}.start();

			} else {
				Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(getApplicationContext(), "请输入用户名验证码", Toast.LENGTH_SHORT).show();
		}
	}

	private void initViewForContentLogin(View view) {

	}

	/**
	 * Reached only from the handler after the phone check, so only emptiness is tested again here.
	 */
	private void getAuthCodeMethod() {
		
		if (!pationtTelEditText.getText().toString().equalsIgnoreCase("")) {
			new Thread() {

				@Override
				public void run() {
					apiParmasGetAuthCode = new HashMap<String, String>();
					// The field is read again on this thread, so the number sent is whatever it
					// holds at this moment.
					apiParmasGetAuthCode.put("phone", pationtTelEditText.getText().toString());

					String userGetAuthCodeJson = HttpUtils.doPost(getApplicationContext(), apiParmasGetAuthCode, URLData.URL_NAMESPACE, URLData.URL_VERIFY_SEND);
					IWLog.i(TAG, "userGetAuthCodeJson:" + userGetAuthCodeJson);
					verifyCode = JsonUtils.parseVerifyCodeFromJson(userGetAuthCodeJson);

					// No reply or an empty id counts as not sent. The button flag stays true, so the
					// user can ask again.
					if (verifyCode != null && !verifyCode.getId().equalsIgnoreCase("")) {
						Message message = new Message();
						message.what = ValraDexMessage.USER_GET_VERIFY_CODE_FINISH;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = ValraDexMessage.USER_GET_VERIFY_CODE_ERROR;
						handler.sendMessage(message);
					}

				}
			}.start();
		}

	}

}
