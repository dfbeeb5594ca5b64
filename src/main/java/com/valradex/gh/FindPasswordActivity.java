/*
 * Drives a three-step password recovery over the network. The send button first checks that the
 * typed phone number is registered, then requests a verification code. The submit button checks
 * the entered code with the server and, only if it passes, posts the new password. Each network
 * call runs on its own thread and reports back by sending a message code to the handler, which
 * runs on the main thread and starts the next step or shows a toast. The VerifyCode from the send
 * step is shared state: its id is needed for the code check and its aid for the password update,
 * so the steps must run in that order.
 */
package com.valradex.gh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valradex.guahao.data.URLData;
import com.valradex.guahao.data.ValraDexMessage;
import com.valradex.guahao.model.CheckVerifyCode;
import com.valradex.guahao.model.FindPassword;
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

public class FindPasswordActivity extends BaseActivity{
	public static final String TAG = "FindPasswordActivity";
	private Button backBtn;
	private TextView topTitle;
	private Button sendVerifyCodeBtn;         //获取验证码按钮
	private Button userUpdatePasswordBtn;     //修改密码按钮
	private EditText userNewPasswordEt;  //输入用户新密码EditText
	private EditText userVerifyCodeEt;       //输入验证码EditText
	private EditText userTelEt;              //输入手机号
	private TextView timeShowText;           //倒计时显示
	/**
	 * Request body for the code send; a new map is built on each send thread.
	 */
	private Map<String, String> apiParmasGetAuthCode;
	private FindPassword findPassword;	     //user_update_findPassword用户修改密码返回值实体
	private Map<String, String> apiParmasUserUpdateFindPassword;
	private VerifyCode verifyCode;       //获取验证码返回值实体
	private CheckVerifyCode checkVerifyCode;   //检测验证码返回值实体
	
	/**
	 * Seconds left before another code may be requested; reset to 60 when a code is sent and
	 * decremented by MyTimerTask on the timer thread.
	 */
	private int recLen = 60;                            //点击获取验证码以后，倒数的时间
	/**
	 * While false, tapping send only shows a toast. It is cleared when a code request starts and
	 * set again on a generic send error or when the countdown reaches 0.
	 */
	private boolean getAuthCodeBtnFlag = true;      //获取验证码按钮是否可用的状态，默认为可用 
	
	/**
	 * Receives every result code from the worker threads and the countdown task on the main
	 * thread, so all view changes happen here; codes 1 and 2 come only from MyTimerTask.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Countdown reached 0, so sending is allowed again. The timer task is not cancelled
			// here: it keeps decrementing recLen but sends nothing once recLen is below 0.
			case 1:
				getAuthCodeBtnFlag = true;
				timeShowText.setVisibility(View.INVISIBLE);
				sendVerifyCodeBtn.setBackgroundResource(R.drawable.btn_bg);
				break;
			case 2:
				timeShowText.setText(String.valueOf(recLen));
				break;
			// Any earlier countdown is cancelled before a new task is made, so two tasks never
			// decrement recLen at once.
			case ValraDexMessage.USER_GET_VERIFY_CODE_FINISH:
				if(task != null){
					task.cancel();
				}
				getAuthCodeBtnFlag = false;
				recLen = 60;
				
				task = new MyTimerTask();
				//关闭或重建中的界面已取消计时器，不再倒计时
				if(!isFinishing() && !isChangingConfigurations()){
					// First tick comes one second after the send and then one per second, so the
					// counter first shows 59. Scheduling on a Timer already cancelled in onDestroy
					// throws IllegalStateException, which the guard above avoids.
					timer.schedule(task, 1000, 1000);
				}
				timeShowText.setVisibility(View.VISIBLE);
				sendVerifyCodeBtn.setBackgroundResource(R.drawable.shape_gray);
				Toast.makeText(getApplicationContext(), "验证码已发送,如60秒未收到,可请求重新发送", Toast.LENGTH_SHORT).show();
				break;
			case ValraDexMessage.USER_GET_VERIFY_CODE_ERROR:
				getAuthCodeBtnFlag = true;
				Toast.makeText(getApplicationContext(), "验证码未发送", Toast.LENGTH_SHORT).show();
				break;
			// The code passed the server check; the new password is posted only from here.
			case ValraDexMessage.USER_VERIFY_CODE_FINISH:
				userUpdateFindPasswordMethod();
				break;
			case ValraDexMessage.USER_VERIFY_CODE_ERROR:
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
				break;
			case ValraDexMessage.USER_FIND_PASSWORD_FINISH:
				// The saved account id is the aid from the send response, not anything from the
				// update response; the login flag means recovery also logs the user in.
				ValraDexAndroidPreference.setAccountId(getApplicationContext(), verifyCode.getAid());
				ValraDexAndroidPreference.setLoginFlag(getApplicationContext(), true);
				Toast.makeText(getApplicationContext(), "找回密码成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case ValraDexMessage.USER_FIND_PASSWORD_ERROR:
				Toast.makeText(getApplicationContext(), "找回密码失败", Toast.LENGTH_SHORT).show();
				break;
			case ValraDexMessage.USER_GET_VERIFY_CODE_ERROR_FOR_UNEXIST:
				Toast.makeText(getApplicationContext(), "该手机号尚未注册用户", Toast.LENGTH_SHORT).show();
				break;
			// The number is registered, so the code request starts here; tapping send never
			// requests a code without this check first.
			case ValraDexMessage.USER_CHECK_PHONE_REGISTER_FINISH:
				getAuthCodeMethod();
				break;
			case ValraDexMessage.USER_CHECK_PHONE_REGISTER_ERROR:
				Toast.makeText(getApplicationContext(), "该手机号尚未注册", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();//界面关闭时停止倒计时
	}
	
	private void initView(){
		Intent intent = getIntent();
		Bundle bunlde = intent.getExtras();
		// Expects to be started with an extras bundle; LoginActivity passes its typed user name
		// under this key.
		String userTelInput = (String)bunlde.get("user_tel_input");//调用方传入的手机号，直接设置给用户手机号，可以省去用户输入
		
		
		topTitle = (TextView)findViewById(R.id.top_title);
		topTitle.setText("找回密码");
		
		backBtn = (Button)findViewById(R.id.back_btn);
		
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		timeShowText = (TextView)findViewById(R.id.time_show_text);
		
		userTelEt = (EditText)findViewById(R.id.user_tel);
		userTelEt.setText(userTelInput);
		
		userVerifyCodeEt = (EditText)findViewById(R.id.verify_code);
		
		userNewPasswordEt = (EditText)findViewById(R.id.new_password);
		
		sendVerifyCodeBtn = (Button)findViewById(R.id.send_verify_code_btn);
		
		userUpdatePasswordBtn = (Button)findViewById(R.id.user_update_password_btn);
		
		sendVerifyCodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getAuthCodeBtnFlag){
					checkPhoneRegisterMethod();
				}else{
					Toast.makeText(getApplicationContext(), "您的验证码已发送，请勿重复操作。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		userUpdatePasswordBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkVerifyCodeMethod();
			}
		});
	}
	
	//检查改手机号是否注册
		private void checkPhoneRegisterMethod(){
			// An empty, offline or non-mobile number returns silently with no toast; only a valid
			// mobile number starts the request.
			final String tel = userTelEt.getText().toString();
			if(!tel.equalsIgnoreCase("")) {
				if(CommonUtils.isNetworkConnected(getApplicationContext())){
					if(CommonUtils.isMobileNO(tel)){
						new Thread() {
				            public void run() {
				            	 String resNum = HttpUtils.doGet(getApplicationContext(), URLData.URL_CHECK_PHONE,"="+tel);
					        	    // Any response containing the character "0" is treated as not
					        	    // registered; every other response counts as registered and
					        	    // moves on to the code request.
					        	    if(resNum.contains("0")){
					        	    	Message msg = new Message();
					        	    	msg.what = ValraDexMessage.USER_CHECK_PHONE_REGISTER_ERROR;
					        	    	handler.sendMessage(msg);
					        	    }else{
					        	    	Message msg = new Message();
					        	    	msg.what = ValraDexMessage.USER_CHECK_PHONE_REGISTER_FINISH;
					        	    	handler.sendMessage(msg);
					        	    }
					            }
				            }.start();
					}    
				}
			}
		}
		
	/**
	 * Reads the field again instead of reusing the checked number, so the code goes to whatever is
	 * in the field when the registration check finishes.
	 */
	private void getAuthCodeMethod(){
		if(!userTelEt.getText().toString().equalsIgnoreCase("")){
			if(CommonUtils.isMobileNO(userTelEt.getText().toString())){
				// Set before the thread starts so a second tap during the request is refused; the
				// unregistered-number result leaves it false.
				getAuthCodeBtnFlag = false;
				new Thread() {
		            public void run() {
		                apiParmasGetAuthCode = new HashMap<String, String>();
						apiParmasGetAuthCode.put("phone", userTelEt.getText().toString());
						String userGetAuthCodeJson = HttpUtils.doPost(getApplicationContext(), apiParmasGetAuthCode, URLData.URL_NAMESPACE, URLData.URL_VERIFY_SEND_FOR_FIND_PASSWORD);
		                IWLog.i(TAG, "userGetAuthCodeJson:"+userGetAuthCodeJson);
		                verifyCode = JsonUtils.parseVerifyCodeFromJson(userGetAuthCodeJson);
		                // Three outcomes: a non-empty id other than "0" with an aid other than "0"
		                // means sent; id and aid both "0" means the number has no account;
		                // anything else, including a null parse, is a generic failure. verifyCode
		                // is overwritten on every attempt.
		                if(verifyCode != null && !verifyCode.getId().equalsIgnoreCase("") && !verifyCode.getId().equalsIgnoreCase("0")
		                		&& !verifyCode.getAid().equalsIgnoreCase("0")){
		                	Message msg = new Message();
		                	msg.what = ValraDexMessage.USER_GET_VERIFY_CODE_FINISH;
		                	handler.sendMessage(msg);
		                }else if(verifyCode != null && verifyCode.getId().equalsIgnoreCase("0") && verifyCode.getAid().equalsIgnoreCase("0")){
		                	Message msg = new Message();
		            		msg.what = ValraDexMessage.USER_GET_VERIFY_CODE_ERROR_FOR_UNEXIST;
		            		handler.sendMessage(msg);
		                }else{
		                	Message msg = new Message();
		            		msg.what = ValraDexMessage.USER_GET_VERIFY_CODE_ERROR;
		            		handler.sendMessage(msg);
		                }
		            }
		        }.start();
			}else{
	    		Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
	    	}
		}else{
			Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
		}
	}
	
	Timer timer = new Timer();
	private MyTimerTask task;
	/**
	 * Runs on the Timer's own thread, so it only changes recLen and posts codes for the handler.
	 * From 60, the 59th tick leaves 1 and sends code 2; the 60th tick leaves 0 and sends code 1.
	 */
	class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			recLen--;
			if(recLen == 0){
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}else if(recLen > 0){
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * 检测验证码
	 */
	private void checkVerifyCodeMethod(){
		final String verify_code = userVerifyCodeEt.getText().toString();
		if(!verify_code.equalsIgnoreCase("")){
			// verifyCode is non-null once any send response has parsed; its id tells the server
			// which sent code the typed one is matched against.
			if(verifyCode!=null){
				new Thread() {
		            public void run() {
		                
		                String userRegisterVerifyCheckJson = HttpUtils.doGet(getApplicationContext(), URLData.URL_NAMESPACE + URLData.URL_VERIFY_CHECK, "?id="+verifyCode.getId()+"&verify_code="+verify_code);
		                checkVerifyCode = JsonUtils.parseCheckVerifyCodeFromJson(userRegisterVerifyCheckJson);
		                // Only a result of "ok", in any case, counts as a match; a null parse goes
		                // to the error branch.
		                if(checkVerifyCode != null && "ok".equalsIgnoreCase(checkVerifyCode.getRes())){
		                	Message msg = new Message();
		            		msg.what = ValraDexMessage.USER_VERIFY_CODE_FINISH;
		            		handler.sendMessage(msg);
		                }else{
		                	Message msg = new Message();
		            		msg.what = ValraDexMessage.USER_VERIFY_CODE_ERROR;
		            		handler.sendMessage(msg);
		                }
		            }
		        }.start();
			}else{
				Toast.makeText(getApplicationContext(), "请获取验证码", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Called only from the handler after a successful code check. An empty password shows a toast,
	 * and the next submit tap runs the code check again before retrying.
	 */
	private void userUpdateFindPasswordMethod(){
		final String passwordnew = userNewPasswordEt.getText().toString();
		if(!passwordnew.equalsIgnoreCase("")){
			new Thread() {
	            public void run() {
	                 apiParmasUserUpdateFindPassword = new HashMap<String, String>();
	                 // The aid from the send response names the account; the new password is sent
	                 // as a JSON string under "params".
	                 apiParmasUserUpdateFindPassword.put("id", verifyCode.getAid());
	                 apiParmasUserUpdateFindPassword.put("params", ToJsonUtils.userUpdateFindPasswordToJson(passwordnew));
	                 String userUpdateFindPasswordJson = HttpUtils.doPost(getApplicationContext(), apiParmasUserUpdateFindPassword, URLData.URL_NAMESPACE, URLData.URL_USER_UPDATE);
	                 findPassword = JsonUtils.parseFindPasswordFromJson(userUpdateFindPasswordJson);
	                 if(findPassword != null && "ok".equalsIgnoreCase(findPassword.getErr())){
	                	     // The phone number is saved so LoginActivity can fill it in next
	                	     // time.
	                	     String tel = userTelEt.getText().toString();
	       	        		 ValraDexAndroidPreference.setUserTel(getApplicationContext(), tel);
	              		 
		                	 Message msg = new Message();
		              		 msg.what = ValraDexMessage.USER_FIND_PASSWORD_FINISH;
		              		 handler.sendMessage(msg);
	                 }else{
	            		Message msg = new Message();
	              		msg.what = ValraDexMessage.USER_FIND_PASSWORD_ERROR;
	              		handler.sendMessage(msg);
	                }
	            }
	        }.start();
		}else{
			Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
		}
	}
}
