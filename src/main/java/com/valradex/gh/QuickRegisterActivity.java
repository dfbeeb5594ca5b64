/*
 * Registers a user by phone number in two stages. Each network call runs on a new background
 * thread, which reports back by posting a message code to the main-thread handler. Tapping the
 * code button first checks whether the number is free, and only on that reply requests a code; the
 * reply is kept in verifyCode and starts a sixty-second countdown driven by a Timer. Tapping
 * complete checks the typed code against the kept id, and only on success posts the register
 * request. The handler reads that reply, kept in register, to save login state and close the
 * screen, while getAuthCodeBtnFlag refuses repeat code requests between these steps.
 */
package com.valradex.gh;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.data.ValraDexMessage;
import com.valradex.guahao.model.CheckVerifyCode;
import com.valradex.guahao.model.Register;
import com.valradex.guahao.model.VerifyCode;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 快速注册
 */
public class QuickRegisterActivity extends BaseActivity {
	public static final String TAG = "QuickRegisterActivity";

	private TextView topTitle;
	private Button backBtn;
	private EditText pationtTelEditText;// 手机号
	private EditText pationtAuthCodeEditText;// 验证码
	private Button getAuthCodeBtn;// 获取验证码
	/**
	 * True while a new code may be requested; cleared when a request starts, and set again on a
	 * send error or when the countdown reaches zero.
	 */
	private boolean getAuthCodeBtnFlag = true;
	private TextView timeShowText;// 时间显示
	private Button completeOrderBtn;// 完成注册

	/**
	 * Seconds left in the countdown; reset to 60 for each sent code and decremented by MyTimerTask
	 * on the timer thread.
	 */
	private int recLen = 60;
	/**
	 * The running countdown task, cancelled before a new one replaces it so that only one task
	 * keeps ticking.
	 */
	private MyTimerTask task;

	private ProgressDialog progressDialog;// 注册进度条

	// 获取验证码接口参数列表
	private Map<String, String> apiParmasGetAuthCode;
	/**
	 * Rebuilt on each register request with phone_number and verify_code.
	 */
	private Map<String, String> apiParmasUserRegister;

	/**
	 * Reply of the send request; its id is what checkVerifyCodeMethod sends, and null means no
	 * code has been requested yet.
	 */
	private VerifyCode verifyCode;
	/**
	 * Reply of the register request, set on the worker thread before USER_REGISTER_FINISH is
	 * posted, so the handler can read its data id.
	 */
	private Register register;
	private CheckVerifyCode checkVerifyCode;

	/**
	 * Runs on the main thread and turns each worker or timer message into UI changes or into the
	 * next request; codes 1 and 2 come only from MyTimerTask.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Countdown finished: allow a new request and restore the button background.
			case 1:
				getAuthCodeBtnFlag = true;
				timeShowText.setVisibility(View.INVISIBLE);
				getAuthCodeBtn.setBackgroundResource(R.drawable.btn_bg);
				break;
			case 2:
				timeShowText.setText(String.valueOf(recLen));
				break;
			case ValraDexMessage.USER_GET_VERIFY_CODE_FINISH:
				// Cancel any earlier countdown so that a resend restarts at 60 instead of running
				// two countdowns at once.
				if (task != null) {
					task.cancel();
				}
				getAuthCodeBtnFlag = false;
				recLen = 60;
				task = new MyTimerTask();
				// The first tick runs one second after sending, then once a second. Starting at
				// 60, ticks show 59 down to 1, and the tick that reaches 0 posts code 1. A screen
				// that is closed or being rebuilt has cancelled its timer, so it starts no countdown.
				if (!isFinishing() && !isChangingConfigurations()) {
					timer.schedule(task, 1000, 1000);
				}
				timeShowText.setVisibility(View.VISIBLE);
				getAuthCodeBtn.setBackgroundResource(R.drawable.shape_gray);
				Toast.makeText(getApplicationContext(),
						"验证码已发送,如60秒未收到,可请求重新发送", Toast.LENGTH_SHORT)
						.show();
				break;
			case ValraDexMessage.USER_GET_VERIFY_CODE_ERROR:
				getAuthCodeBtnFlag = true;
				Toast.makeText(getApplicationContext(), "验证码未发送",
						Toast.LENGTH_SHORT).show();
				break;
			// The register field read here was assigned on the worker thread before this message
			// was sent, so its data id belongs to this reply.
			case ValraDexMessage.USER_REGISTER_FINISH:
				ValraDexAndroidPreference
						.setLoginFlag(getApplicationContext(), true);
				ValraDexAndroidPreference.setAccountId(getApplicationContext(),
						register.getData().getId());
				progressDialog.cancel();
				DataCenter.MAIN_PAGE_INDEX = 0;
				Toast.makeText(getApplicationContext(),
						"注册成功,您的手机号和验证码将作为登陆的用户名密码,密码可在设置里修改",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case ValraDexMessage.USER_REGISTER_ERROR:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "注册失败",
						Toast.LENGTH_SHORT).show();
				break;
			// The register request starts only from here, never directly from the complete button.
			case ValraDexMessage.USER_VERIFY_CODE_FINISH:
				userRegisterMethod();
				break;
			case ValraDexMessage.USER_VERIFY_CODE_ERROR:
				Toast.makeText(getApplicationContext(), "验证码错误",
						Toast.LENGTH_SHORT).show();
				break;
			// Number is free: only now is a code actually sent.
			case ValraDexMessage.USER_CHECK_PHONE_REGISTER_FINISH:
				getAuthCodeMethod();
				break;
			case ValraDexMessage.USER_CHECK_PHONE_REGISTER_ERROR:
				Toast.makeText(getApplicationContext(), "该手机号已经注册",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * One Timer for the screen's lifetime; every countdown task is scheduled on it, and onDestroy
	 * cancels it.
	 */
	Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_register);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown runs on the timer's own thread; it ends with the screen.
		timer.cancel();
	}

	private void initView() {
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("快速注册");
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pationtTelEditText = (EditText) findViewById(R.id.pationt_tel_editText);
		pationtTelEditText.requestFocus();
		// Prefills the stored phone number, which userRegisterMethod saves on success, and places
		// the cursor at its end.
		pationtTelEditText.setText(ValraDexAndroidPreference
				.getUserTel(getApplicationContext()));
		pationtTelEditText.setSelection(ValraDexAndroidPreference.getUserTel(
				getApplicationContext()).length());
		getAuthCodeBtn = (Button) findViewById(R.id.get_auth_code_btn);
		getAuthCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a code is pending or counting down the flag is false, so a tap only shows
				// a toast.
				if (getAuthCodeBtnFlag) {
					checkPhoneRegisterMethod();
				} else {
					Toast.makeText(getApplicationContext(),
							"您的验证码已发送，请勿重复操作。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		timeShowText = (TextView) findViewById(R.id.time_show_text);

		pationtAuthCodeEditText = (EditText) findViewById(R.id.pationt_auth_code_editText);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("注册中，请稍后...");
		progressDialog.setIndeterminate(true); // 设置进度条是否是确定的

		completeOrderBtn = (Button) findViewById(R.id.complete_order_btn);
		completeOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkVerifyCodeMethod();
			}
		});
	}
	
	/**
	 * First stage of requesting a code; an empty number, no network, or a number failing
	 * isMobileNO stops here without any message.
	 */
	private void checkPhoneRegisterMethod(){
		final String tel = pationtTelEditText.getText().toString();
		if (!tel.equalsIgnoreCase("")) {
			if (CommonUtils.isNetworkConnected(getApplicationContext())) {
				if (CommonUtils.isMobileNO(tel)) {
					new Thread() {
						public void run() {
							String checkPhoneJson = HttpUtils.doGet(
									getApplicationContext(),
									URLData.URL_CHECK_PHONE,
									"=" + tel);
							// A reply that contains "0" anywhere counts as the number being free;
							// any other reply shows the already-registered toast.
							if (checkPhoneJson.contains("0")) {
								Message msg = new Message();
								msg.what = ValraDexMessage.USER_CHECK_PHONE_REGISTER_FINISH;
								handler.sendMessage(msg);
							}else {
								Message msg = new Message();
								msg.what = ValraDexMessage.USER_CHECK_PHONE_REGISTER_ERROR;
								handler.sendMessage(msg);
							}
						};
					}.start();
				}
			}
		}
	}

	/**
	 * Needs both a typed code and an earlier send reply; the id from that reply is paired with the
	 * typed code in the query.
	 */
	private void checkVerifyCodeMethod() {
		final String verify_code = pationtAuthCodeEditText.getText().toString();
		if (!verify_code.equalsIgnoreCase("")) {
			if (verifyCode != null) {
				new Thread() {
					public void run() {
						// For example, with id 12 and code 3456 the query is
						// ?id=12&verify_code=3456.
						String checkVerifyCodeJson = HttpUtils.doGet(
								getApplicationContext(), URLData.URL_NAMESPACE
										+ URLData.URL_VERIFY_CHECK,
								"?id=" + verifyCode.getId() + "&verify_code="
										+ verify_code);
						checkVerifyCode = JsonUtils
								.parseCheckVerifyCodeFromJson(checkVerifyCodeJson);
						// A result other than ok, or none, posts 22 as fail does.
						if (checkVerifyCode != null
								&& "ok".equalsIgnoreCase(checkVerifyCode.getRes())) {
							Message msg = new Message();
							msg.what = ValraDexMessage.USER_VERIFY_CODE_FINISH;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = ValraDexMessage.USER_VERIFY_CODE_ERROR;
							handler.sendMessage(msg);
						}
					};
				}.start();
			} else {
				Toast.makeText(getApplicationContext(), "请获取验证码",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "请输入验证码",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs only after the code check succeeds and reads both fields again, so any edits made in
	 * the meantime are what get posted.
	 */
	private void userRegisterMethod() {
		final String phone_number = pationtTelEditText.getText().toString();
		final String verify_code = pationtAuthCodeEditText.getText().toString();

		if (!phone_number.equalsIgnoreCase("")
				&& !verify_code.equalsIgnoreCase("")) {
			if (CommonUtils.isMobileNO(phone_number)) {
				// The handler cancels this dialog on either outcome message.
				progressDialog.show();
				new Thread() {
					public void run() {
						apiParmasUserRegister = new HashMap<String, String>();
						apiParmasUserRegister.put("phone_number",
								phone_number);
						apiParmasUserRegister.put("verify_code",
								verify_code);
						String userRegisterJson = HttpUtils.doPost(
								getApplicationContext(),
								apiParmasUserRegister, URLData.URL_NAMESPACE,
								URLData.URL_USER_REGISTER);
						IWLog.i(TAG, "userRegisterJson:" + userRegisterJson);
						register = JsonUtils
								.parseRegisterFromJson(userRegisterJson);
						// Success means an err field equal to ok, ignoring case; the phone is
						// saved before the message is sent, so it is already stored when the
						// handler closes the screen.
						if (register != null && "ok".equalsIgnoreCase(register.getErr())) {
							ValraDexAndroidPreference.setUserTel(
									getApplicationContext(), phone_number);
							Message msg = new Message();
							msg.what = ValraDexMessage.USER_REGISTER_FINISH;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = ValraDexMessage.USER_REGISTER_ERROR;
							handler.sendMessage(msg);
						}
					};
				}.start();
			} else {
				Toast.makeText(getApplicationContext(), "请输入正确手机号",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "请输入用户名验证码",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Second stage, reached from the phone check; it validates the number again and clears the
	 * flag before the request, so a second tap during the call is refused, and the handler sets
	 * the flag back on error.
	 */
	private void getAuthCodeMethod() {
		if (!pationtTelEditText.getText().toString().equalsIgnoreCase("")) {
			if (CommonUtils.isMobileNO(pationtTelEditText.getText().toString())) {
				getAuthCodeBtnFlag = false;
				new Thread() {
					public void run() {
						apiParmasGetAuthCode = new HashMap<String, String>();
						apiParmasGetAuthCode.put("phone", pationtTelEditText
								.getText().toString());
						String userGetAuthCodeJson = HttpUtils.doPost(
								getApplicationContext(), apiParmasGetAuthCode,
								URLData.URL_NAMESPACE, URLData.URL_VERIFY_SEND);
						IWLog.i(TAG, "userGetAuthCodeJson:"
								+ userGetAuthCodeJson);
						// Each reply replaces verifyCode, so a failed resend that parses to null
						// makes the complete button ask for a code again.
						verifyCode = JsonUtils
								.parseVerifyCodeFromJson(userGetAuthCodeJson);
						// No reply, an empty id or the id "0" means no code was sent.
						if (verifyCode == null || verifyCode.getId().equalsIgnoreCase("")
								|| verifyCode.getId().equalsIgnoreCase("0")) {
							Message msg = new Message();
							msg.what = ValraDexMessage.USER_GET_VERIFY_CODE_ERROR;// 验证码未发送
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = ValraDexMessage.USER_GET_VERIFY_CODE_FINISH;// 验证码已发送
							handler.sendMessage(msg);
						}

					};
				}.start();
			} else {
				Toast.makeText(getApplicationContext(), "请输入正确手机号",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "请输入手机号",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Ticks once a second on the timer thread; starting from 60, the sixtieth tick reaches 0 and
	 * posts 1, ending the countdown, and later ticks drop below 0 and post nothing.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			recLen--;
			if (recLen == 0) {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			} else if (recLen > 0) {
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		}
	}
}
