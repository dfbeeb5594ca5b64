/*
 * Settings screen whose buttons open login, quick registration, the patient list, password change
 * and a browser screen, and log the user out. initView only finds views and wires click listeners.
 * onResume reads the login flag from preferences and shows one of two sets: the logged-in controls
 * (patient list, logout, change password) or the logged-out ones (login, register and their two
 * hint texts). Because this happens in onResume, the screen updates after returning from login.
 */
package com.valradex.gh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.log.IWLog;

public class ValraDexAndroidSetting extends BaseActivity {
	public static final String TAG = "ValraDexAndroidSetting";
	
	private TextView topTitle;
	private Button backBtn;
	
	private Button logoutBtn;
	private Button goLoginBtn;
	private Button goRegisterBtn;
	private Button goPatientBtn;//就诊人管理
	private Button goChangePasswordBtn;//修改登录密码
	private TextView loginHintText;
	private TextView registerHintText;
	private Button goAdviceAppsBtn;//推荐给朋友
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		this.initView();
	}
	
	private void initView() {
		
		this.topTitle = (TextView) findViewById(R.id.top_title);
		this.topTitle.setText("设置");
		
		this.backBtn = (Button) findViewById(R.id.back_btn);
		this.backBtn.setVisibility(View.GONE);
		
		this.goLoginBtn = (Button) findViewById(R.id.go_login_btn);
		this.goLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login opens on top of this screen, which stays open. Returning to it runs
				// onResume, which shows the logged-in controls if the flag was set.
				Intent goLoginIntent = new Intent(ValraDexAndroidSetting.this, LoginActivity.class);
				startActivity(goLoginIntent);
			}
		});
		
		this.goPatientBtn = (Button) findViewById(R.id.go_patient_btn);
		this.goPatientBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent goPatientIntent = new Intent(ValraDexAndroidSetting.this, PatientListActivity.class);
				startActivity(goPatientIntent);
			}
		});
		
		this.goRegisterBtn = (Button) findViewById(R.id.go_register_btn);
		this.goRegisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent goRegisterIntent = new Intent(ValraDexAndroidSetting.this, QuickRegisterActivity.class);
				startActivity(goRegisterIntent);
			}
		});
		
		this.logoutBtn = (Button) findViewById(R.id.logout_btn);
		this.logoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Logout sets the login flag to false and the account id to the empty string. It
				// then resets DataCenter.MAIN_PAGE_INDEX to 0 before opening the main activity;
				// this screen itself is not finished.
				ValraDexAndroidPreference.setLoginFlag(getApplicationContext(), false);
				ValraDexAndroidPreference.setAccountId(getApplicationContext(), "");
				DataCenter.MAIN_PAGE_INDEX = 0;
				Intent intent = new Intent(ValraDexAndroidSetting.this, ValraDexAndroidMainActivity.class);
				startActivity(intent);
			}
		});
		
		this.goChangePasswordBtn = (Button) findViewById(R.id.change_password_btn);
		this.goChangePasswordBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent goChangePasswordIntent = new Intent(ValraDexAndroidSetting.this, ChangePasswordActivity.class);
				startActivity(goChangePasswordIntent);
			}
		});
	
		// These two texts belong to the logged-out set and are toggled together with the login and
		// register buttons in onResume.
		this.loginHintText = (TextView) findViewById(R.id.textView1);
		this.registerHintText = (TextView) findViewById(R.id.textView2);
		
		goAdviceAppsBtn = (Button) findViewById(R.id.go_advice_apps_btn);
		goAdviceAppsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentAdviceApps = new Intent(ValraDexAndroidSetting.this, MyBrowserActivity.class);
				startActivity(intentAdviceApps);
			}
		});
	}
	
	@Override
	protected void onResume() {
		
		IWLog.i(TAG, "onResume()");
		
		// onCreate has already run by this point, so every view field used here is set. The
		// visibility follows the stored flag each time the screen returns to the foreground.
		if (ValraDexAndroidPreference.getLoginFlag(getApplicationContext())) {
			this.goLoginBtn.setVisibility(View.GONE);
			this.goRegisterBtn.setVisibility(View.GONE);
			this.loginHintText.setVisibility(View.GONE);
			this.registerHintText.setVisibility(View.GONE);
			
			this.goPatientBtn.setVisibility(View.VISIBLE);
			this.logoutBtn.setVisibility(View.VISIBLE);
			this.goChangePasswordBtn.setVisibility(View.VISIBLE);
		}else if (!ValraDexAndroidPreference.getLoginFlag(getApplicationContext())) {
			this.goPatientBtn.setVisibility(View.GONE);
			this.logoutBtn.setVisibility(View.GONE);
			this.goChangePasswordBtn.setVisibility(View.GONE);
			
			this.goLoginBtn.setVisibility(View.VISIBLE);
			this.goRegisterBtn.setVisibility(View.VISIBLE);
			this.loginHintText.setVisibility(View.VISIBLE);
			this.registerHintText.setVisibility(View.VISIBLE);
		}
		
		super.onResume();
	}
}
