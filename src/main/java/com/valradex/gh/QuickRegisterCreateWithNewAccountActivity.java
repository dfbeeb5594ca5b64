/*
 * Runs the quick-registration screen, where a patient confirms a phone number with an SMS code and
 * the appointment is booked under a new account. Tapping the code button posts the phone to the
 * send endpoint on a worker thread. A returned id starts a 60-second countdown driven by
 * MyTimerTask. Tapping complete first checks the entered code against that id, and only an "ok"
 * answer starts the create call. The worker threads and the timer report back by sending a what
 * code to handler, which updates views, preferences and DataCenter flags on the main thread.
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
import com.valradex.guahao.model.OrderFinishShowDataModel;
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
import com.valradex.guahao.views.OrderSuccessShowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class QuickRegisterCreateWithNewAccountActivity extends BaseActivity {
	public static final String TAG = "QuickRegisterCreateWithNewAccountActivity";
	
	/**
	 * Request bodies, rebuilt on each worker run: the first holds only the phone, and the second
	 * holds the three JSON strings for the create call.
	 */
	private Map<String, String> apiParmasGetAuthCode;
	private Map<String, String> apiParmasRegisterCreateWithNewAccount;
	
	private Button backBtn, getAuthCodeBtn, completeOrderBtn;
	private EditText pationtTelEditText, pationtAuthCodeEditText;
	/**
	 * Taken from the Intent and handed to the success dialog.
	 */
	private OrderFinishShowDataModel orderFinishShowDataModel;
	private ProgressDialog progressDialog;
	
	private TextView timeShowText, topTitle;
	
	private PatientInfo patientInfo;
	private RegisterObjectNewAccount registerObjectNewAccount;
	/**
	 * Set by the send request's worker thread. Its id is what the check request sends, and while
	 * it is null the complete button only asks the user to request a code first.
	 */
	private VerifyCode verifyCode;
	private CheckVerifyCode checkVerifyCode;
	/**
	 * Assigned by the create worker thread just before it sends the finish message, so the finish
	 * case can read the account id from it.
	 */
	private QuickRegisterCreateWithNewAccountReturn quickRegisterCreateWithNewAccountReturn;
	
	//定义一个记录获取验证码是否按钮可用的标志
	private boolean getAuthCodeBtnFlag = true;
    
    /**
     * Seconds left in the countdown. It is reset to 60 before each new task and decremented once
     * per second by MyTimerTask.
     */
    private int recLen = 60;
    /**
     * One Timer for the whole life of the screen; each new code cancels the previous task and
     * schedules a fresh one on this Timer.
     */
    Timer timer = new Timer();
    //倒计时任务
    private MyTimerTask task;
    
    /**
     * Created on the main thread, so every handleMessage runs there and may touch views. Cases 1
     * and 2 come from MyTimerTask, and the rest come from the worker threads below.
     */
    private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// Shows the value the timer thread has just left, so the first tick shows 59.
				timeShowText.setText(String.valueOf(recLen));
				break;
			case 1:
				// The countdown has reached zero, so the code button works again and gets its
				// normal background back.
				getAuthCodeBtnFlag = true;
				timeShowText.setVisibility(View.INVISIBLE);
				getAuthCodeBtn.setBackgroundResource(R.drawable.btn_bg);
				
				break;
			case ValraDexMessage.USER_GET_VERIFY_CODE_FINISH:
				// A resend while a countdown runs cancels the old task, so only one task
				// decrements recLen.
				if(task != null) {
					task.cancel();
				}
				
				getAuthCodeBtnFlag = false;
				recLen = 60;
				task = new MyTimerTask();
				// First tick after one second, then one every second on the Timer thread. A screen
				// that is closed or being rebuilt has cancelled its timer, so it starts no countdown.
				if(!isFinishing() && !isChangingConfigurations()) {
					timer.schedule(task, 1000, 1000);
				}
				// The countdown text becomes visible and the button turns gray while the flag
				// blocks new requests.
				timeShowText.setVisibility(View.VISIBLE);
				getAuthCodeBtn.setBackgroundResource(R.drawable.shape_gray);
				
				Toast.makeText(getApplicationContext(), "验证码已发送,如60秒未收到,可请求重新发送", Toast.LENGTH_SHORT).show();
				
				break;	
			case ValraDexMessage.USER_GET_VERIFY_CODE_ERROR: 	
				// Lets the user tap again at once; the button's background was not changed for
				// this request.
				getAuthCodeBtnFlag = true;
				
				Toast.makeText(getApplicationContext(), "验证码未发送", Toast.LENGTH_SHORT).show();
				
				break;
			case ValraDexMessage.USER_VERIFY_CODE_FINISH:
				registerCreateWithNewAccountMethod();
				break;
				
			case ValraDexMessage.USER_VERIFY_CODE_ERROR:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
				
				break;
			case ValraDexMessage.USER_REGISTER_CREATE_WITH_NEW_ACCOUNT_FINISH:
				// Marks the user as logged in and stores the account id from the reply assigned by
				// the worker thread before this message was sent.
				ValraDexAndroidPreference.setLoginFlag(getApplicationContext(), true);
				
				ValraDexAndroidPreference.setAccountId(getApplicationContext(), quickRegisterCreateWithNewAccountReturn.getData().getAid());
				
				progressDialog.cancel();
				
				//检测到订单提交成功，设置订单完成标志为true
				DataCenter.ORDER_FINISH = true;
				DataCenter.MAIN_PAGE_INDEX = 2;
				
				// The success dialog receives this activity as its context and the order data
				// passed in through the Intent.
				OrderSuccessShowDialog successShowDialog = new OrderSuccessShowDialog(QuickRegisterCreateWithNewAccountActivity.this, R.style.MyDialog, orderFinishShowDataModel);
				// A screen the user has left shows no dialog.
				if(!isFinishing()) {
					successShowDialog.show();
				}
				
				break;
			case ValraDexMessage.USER_REGISTER_CREATE_WITH_NEW_ACCOUNT_ERROR:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
				
				break;
			default:
				break;
			}
		};
	};
    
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
		// All three extras must be present: getExtras() returns null for an Intent without extras,
		// and each cast assumes the stored type.
		patientInfo = (PatientInfo) this.getIntent().getExtras().get("patient_info");
		
		registerObjectNewAccount = (RegisterObjectNewAccount) this.getIntent().getExtras().get("register_object_new_account");
		
		orderFinishShowDataModel = (OrderFinishShowDataModel) this.getIntent().getExtras().get("order_finish_show_data_model");
		
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("快速挂号");
		
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		pationtTelEditText = (EditText) findViewById(R.id.pationt_tel_editText);
		pationtTelEditText.requestFocus();
		
		// Prefills the stored phone, which a successful registration below overwrites with the
		// number just used.
		pationtTelEditText.setText(ValraDexAndroidPreference.getUserTel(getApplicationContext()));
		//将光标移动到最末端
		pationtTelEditText.setSelection(ValraDexAndroidPreference.getUserTel(getApplicationContext()).length());
		
		getAuthCodeBtn = (Button) findViewById(R.id.get_auth_code_btn);
		getAuthCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is false from the tap until the send fails or the countdown ends, so
				// repeated taps in that time only show a toast.
				if(getAuthCodeBtnFlag) {
					getAuthCodeMethod();
				} else {
					Toast.makeText(getApplicationContext(), "您的验证码已发送，请勿重复操作。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		timeShowText = (TextView) findViewById(R.id.time_show_text);
		
		pationtAuthCodeEditText = (EditText) findViewById(R.id.pationt_auth_code_editText);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("注册中，请稍后...");
		progressDialog.setIndeterminate(true);  
		
		completeOrderBtn = (Button) findViewById(R.id.complete_order_btn);
		completeOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				checkVerifyCodeMethod();
			}
		});
	}
	
	private void checkVerifyCodeMethod() {
		final String verify_code = pationtAuthCodeEditText.getText().toString();
		
		// An empty code, or no code requested yet, stops here with a toast and sends no request.
		if(!verify_code.equalsIgnoreCase("")) {
			
			if(verifyCode != null) {
				new Thread() {
					@Override
					public void run() {
						// The query is built by plain concatenation: for example, id 17 and code
						// 4821 give "?id=17&verify_code=4821".
						String checkVerifyCodeJson = HttpUtils.doGet(getApplicationContext(),  URLData.URL_NAMESPACE + URLData.URL_VERIFY_CHECK, "?id=" + verifyCode.getId()+ "&verify_code=" + verify_code);
						
						checkVerifyCode = JsonUtils.parseCheckVerifyCodeFromJson(checkVerifyCodeJson);
						
						// A res other than "ok", or none, posts 22 as "fail" does.
						if(checkVerifyCode != null && "ok".equalsIgnoreCase(checkVerifyCode.getRes())) {
							Message msg = new Message();
							msg.what = ValraDexMessage.USER_VERIFY_CODE_FINISH;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = ValraDexMessage.USER_VERIFY_CODE_ERROR;
							handler.sendMessage(msg);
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
		// Both fields are read again here, on the main thread, when the check answer arrives, so
		// the values sent are whatever the boxes hold at that moment.
		final String phone_number = pationtTelEditText.getText().toString();
		
		final String verify_code = pationtAuthCodeEditText.getText().toString();
		
		if(!phone_number.equalsIgnoreCase("")&& !verify_code.equalsIgnoreCase("")) {
			// An empty field shows a toast asking for both values, and a phone failing isMobileNO
			// shows its own toast; in either case nothing is sent.
			if(CommonUtils.isMobileNO(phone_number)) {
			   // Shown before the thread starts, unless the user has left; cases 23 and 24 cancel it.
			   if(!isFinishing()) {
				   progressDialog.show();
			   }
				
				new Thread() {
					@Override
					public void run() {
						apiParmasRegisterCreateWithNewAccount = new HashMap<String, String>();
						apiParmasRegisterCreateWithNewAccount.put("patient_info", ToJsonUtils.patientInfoToJson(patientInfo));
						apiParmasRegisterCreateWithNewAccount.put("account_info", ToJsonUtils.accountInfoToJson(phone_number, verify_code));
						apiParmasRegisterCreateWithNewAccount.put("register_object", ToJsonUtils.registerObjectNewAccountToJson(registerObjectNewAccount));
						
						// Blocking POST on this worker thread; the reply string is logged and then
						// parsed.
						String registerCreateWithNewAccountJson = HttpUtils.doPost(getApplicationContext(), apiParmasRegisterCreateWithNewAccount, URLData.URL_NAMESPACE, URLData.URL_REGISTER_CREATE);
						IWLog.i(TAG, "registerCreateWithNewAccountJson:"+registerCreateWithNewAccountJson);
						
						quickRegisterCreateWithNewAccountReturn = JsonUtils.parseQuickRegisterCreateWithNewAccountReturnFromJson(registerCreateWithNewAccountJson);
						
						// An err of "registered" counts as success just like "ok". Either one
						// stores the phone and leads to the finish case; any other value, or no
						// parsed reply, leads to the error case.
						if(quickRegisterCreateWithNewAccountReturn != null && (quickRegisterCreateWithNewAccountReturn.getErr().equalsIgnoreCase("registered") || quickRegisterCreateWithNewAccountReturn.getErr().equalsIgnoreCase("ok"))) {
							
							ValraDexAndroidPreference.setUserTel(getApplicationContext(), phone_number);
							
							Message msg = new Message();
							msg.what = ValraDexMessage.USER_REGISTER_CREATE_WITH_NEW_ACCOUNT_FINISH;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = ValraDexMessage.USER_REGISTER_CREATE_WITH_NEW_ACCOUNT_ERROR;
							handler.sendMessage(msg);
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

	private void getAuthCodeMethod() {
		// Without a phone or a network connection nothing happens, not even a toast, and the flag
		// keeps its value.
		if(!pationtTelEditText.getText().toString().equalsIgnoreCase("") && CommonUtils.isNetworkConnected(getApplicationContext())) {
			// Cleared before the thread starts, so taps during the request only show a toast.
			getAuthCodeBtnFlag = false;
			
			new Thread() {
				@Override
				public void run() {
					apiParmasGetAuthCode = new HashMap<String, String>();
					apiParmasGetAuthCode.put("phone", pationtTelEditText.getText().toString());
					
					String userGetAuthCodeJson = HttpUtils.doPost(getApplicationContext(), apiParmasGetAuthCode, URLData.URL_NAMESPACE, URLData.URL_VERIFY_SEND);
					IWLog.i(TAG, "userGetAuthCodeJson:"+userGetAuthCodeJson);
					
					verifyCode = JsonUtils.parseVerifyCodeFromJson(userGetAuthCodeJson);
					
					// No reply, an empty or a "0" id means no code was issued; verifyCode is still
					// assigned, so the check step can run with that id.
					if(verifyCode == null || verifyCode.getId().equalsIgnoreCase("") || verifyCode.getId().equalsIgnoreCase("0")) {
						
						Message msg = new Message();
						msg.what = ValraDexMessage.USER_GET_VERIFY_CODE_ERROR;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = ValraDexMessage.USER_GET_VERIFY_CODE_FINISH;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Countdown tick. It touches no views itself and leaves every UI change to handler.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread once a second. Sixty ticks take recLen from 60 to 0; the
			// last tick posts 1 and the others post 2.
			recLen--;
			
			if(recLen == 0){
				Message message = new Message(); 
				message.what = 1;  
				handler.sendMessage(message);  
				
			}else if(recLen > 0) {
				Message message = new Message();  
				message.what = 2;  
				handler.sendMessage(message);  
			}
		}
	}
}
