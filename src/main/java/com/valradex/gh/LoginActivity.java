/*
 * Logs a user in with phone number and password. The login button validates both fields, shows a
 * progress dialog and posts them on a background thread; the handler turns the result code into UI
 * on the main thread. On success the phone number, login flag and account id are saved to
 * preferences and the main page index is set to 0 before the screen closes. The other links open
 * registration or password recovery and close this screen; recovery is given the typed name as its
 * phone number.
 */
package com.valradex.gh;

import android.app.ProgressDialog;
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

import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.data.ValraDexMessage;
import com.valradex.guahao.model.Login;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity{
	public static final String TAG = "LoginActivity";
	private Button backBtn;
	private TextView topTitle;
	private Button goRegisterButton;    //跳入快速注册的按钮
	private EditText userNameEditText;
	private EditText userPasswordEditText;
	private Button userLoginButton;
	private Map<String, String> apiParmasLogin;
	/**
	 * Parsed login response, written by the worker thread before the success message is sent and
	 * read by the handler for the account id.
	 */
	private Login login;
	private ProgressDialog progressDialog;          //登陆提示框
	private TextView goFindPasswordBtn;             //找回密码Text按钮
	/**
	 * Both branches cancel the progress dialog that the login button showed, so the dialog closes
	 * on either result.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ValraDexMessage.USER_LOGIN_FINISH:
				progressDialog.cancel();
				ValraDexAndroidPreference.setLoginFlag(getApplicationContext(), true);
				ValraDexAndroidPreference.setAccountId(getApplicationContext(), login.getData().getAccount().getId());
				Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
				// Sets the shared main page index to 0 before returning to the previous screen.
				DataCenter.MAIN_PAGE_INDEX = 0;
				finish();
				break;
			case ValraDexMessage.USER_LOGIN_ERROR:
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "您的用户名或者密码错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		initView();
	}
	
	private void initView(){
		topTitle = (TextView)findViewById(R.id.top_title);
		topTitle.setText("登陆");
		
		backBtn = (Button)findViewById(R.id.back_btn);
		
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		goFindPasswordBtn = (TextView)findViewById(R.id.go_find_password_btn);
		
		goFindPasswordBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent goFindPasswordIntent = new Intent(LoginActivity.this, FindPasswordActivity.class);
				// FindPasswordActivity reads this extra from its bundle and puts it in its phone
				// field.
				goFindPasswordIntent.putExtra("user_tel_input", userNameEditText.getText().toString());
				startActivity(goFindPasswordIntent);
				finish();
			}
		});
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("登陆中，请稍后...");
		progressDialog.setIndeterminate(true);
		
		goRegisterButton = (Button)findViewById(R.id.go_register_btn);
		
		goRegisterButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent goRegisterIntent = new Intent(LoginActivity.this, QuickRegisterActivity.class);
				startActivity(goRegisterIntent);
				finish();
			}
		});
		
		userNameEditText = (EditText)findViewById(R.id.user_name);
		userNameEditText.requestFocus();
		// Filled with the phone saved by an earlier successful login or password recovery.
		userNameEditText.setText(ValraDexAndroidPreference.getUserTel(getApplicationContext()));
		
		userPasswordEditText = (EditText)findViewById(R.id.user_password);
		
		userLoginButton = (Button)findViewById(R.id.user_login_btn);
		
		userLoginButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String userNameString = userNameEditText.getText().toString();
				final String userPassword = userPasswordEditText.getText().toString();
				// Both fields must be non-empty and the name must be a mobile number before any
				// request is sent; otherwise only a toast appears.
				if(!userNameString.equalsIgnoreCase("") && !userPassword.equalsIgnoreCase("")){
					if(CommonUtils.isMobileNO(userNameString)){
						progressDialog.show();
						new Thread() {
				            public void run() {
				                 apiParmasLogin = new HashMap<String, String>();
				                 apiParmasLogin.put("phone_number", userNameString);
				                 apiParmasLogin.put("password", userPassword);
				                 
				                 String userLoginJson = HttpUtils.doPost(getApplicationContext(), apiParmasLogin, URLData.URL_NAMESPACE, URLData.URL_USER_LOGIN);
				                 IWLog.i(TAG, "userLoginJson:"+userLoginJson);
				                 login = JsonUtils.parseLoginFromJson(userLoginJson);
				                 // Success means err equals "ok" in any case; a null parse counts
				                 // as failure. The phone is saved on the worker thread before the
				                 // success message is sent.
				                 if(login != null && "ok".equalsIgnoreCase(login.getErr())){
				                	 ValraDexAndroidPreference.setUserTel(getApplicationContext(), userNameString);
				                	 Message msg = new Message();
				              		 msg.what = ValraDexMessage.USER_LOGIN_FINISH;
				              		 handler.sendMessage(msg);
				                 }else{
				                	Message msg = new Message();
				              		msg.what = ValraDexMessage.USER_LOGIN_ERROR;
				              		handler.sendMessage(msg);
				                }
				            }
				        }.start();
					}else{
						Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "请输入用户名密码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
}
