/*
 * Hosts the app's four tab pages. Checking a radio button swaps the container to the home,
 * collection, orders or settings page through setContainerView and records its index in
 * DataCenter.MAIN_PAGE_INDEX, which onResume reads to re-check the same tab. Collection and orders
 * open LoginActivity instead when the login flag is off. Creation also builds a hidden new-version
 * popup and starts a background version check whose handler shows that popup on the main thread.
 * When the device is online and activated, it also posts the stored location on another thread.
 */
package com.valradex.gh;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.data.ValraDexMessage;
import com.valradex.guahao.model.NewVersion;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.HashMap;
import java.util.Map;

public class ValraDexAndroidMainActivity extends BaseGroupActivity {
	
	public static final String TAG = "ValraDexAndroidMainActivity";
	
	/**
	 * Keys passed to setContainerView along with each page's activity class.
	 */
	private final static String MED_APP_ANDROID_MAIN_HOME = "ValraDexAndroidHomeActivity";
	private final static String MED_APP_ANDROID_MAIN_COLLECTION = "ValraDexAndroidCollection";
	private final static String MED_APP_ANDROID_MAIN_ORDERS = "ValraDexAndroidOrders";
	private final static String MED_APP_ANDROID_MAIN_SETTING = "ValraDexAndroidSetting";
	
	private Button sendNewVersionButton = null;
	private Button cancelNewVersionButton = null;
	
	/**
	 * Set by the version-check thread before it messages the handler; the handler and the download
	 * button read it afterwards.
	 */
	private NewVersion version = null;
	
	private View newVersionLayoutPopupWindow = null;
	private PopupWindow pwNewVersionLayout = null;
	private TextView alertTextView = null;
	
	/**
	 * Runs on the main thread, so the version thread shows the popup through it rather than
	 * directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ValraDexMessage.NEW_VERSION_FIND:
					IWLog.i(TAG,"version.getDetail()=" + version.getDetail());
					pwNewVersionLayout.setAnimationStyle(R.style.mypopwindow_anim_style);
					pwNewVersionLayout.showAtLocation(newVersionLayoutPopupWindow, Gravity.CENTER, 0, 0);
					IWLog.i(TAG,"version.getDetail()=" + version.getDetail());
					// Detail text from the parsed version fills the popup's message view.
					alertTextView.setText(version.getDetail());
					break;
			}
		}
    };
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	// requestWindowFeature has to come before setContentView, which it does here.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		// The layout is set before super.onCreate; getContainer and initRadioBtns look up their
		// views in it.
		setContentView(R.layout.main);
		
		// Reaching this screen clears the first-launch flag.
		ValraDexAndroidPreference.setFirstLaunch(getApplicationContext(), false);
		
		super.onCreate(savedInstanceState);
		
		((RadioButton) findViewById(R.id.radio_btn_home)).setChecked(true);
		
		newVersionLayoutPopupWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_version_layout, null, false);
		// The focusable popup fills the width and is only created here; it appears once a newer
		// version is found.
		pwNewVersionLayout = new PopupWindow(newVersionLayoutPopupWindow, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Giving the popup a background lets a touch outside it dismiss it.
		pwNewVersionLayout.setBackgroundDrawable(new BitmapDrawable());
		alertTextView = (TextView) newVersionLayoutPopupWindow.findViewById(R.id.alert_textView);
		
		cancelNewVersionButton = (Button) newVersionLayoutPopupWindow.findViewById(R.id.cancel_new_version_button);
		cancelNewVersionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwNewVersionLayout.dismiss();
			}
		});
		
		sendNewVersionButton = (Button) newVersionLayoutPopupWindow.findViewById(R.id.send_new_version_button);
		sendNewVersionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwNewVersionLayout.dismiss();
				// version is non-null here, since the popup is only shown after the check thread
				// has set it.
				String outerUrl = version.getDownload();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(outerUrl);
				intent.setData(uri); 
				intent.setDataAndType(uri, "text/html");
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				startActivity(intent);
			}
		});
		
		// Both network calls run on their own threads, so onCreate returns without waiting for
		// them.
		checkNewVersion();
		
		updGuahaoAddrMethod();//更新挂号地址
	}
    
    private void updGuahaoAddrMethod() {
    	
    	// Skipped when offline or when the activation tag is false.
    	if (CommonUtils.isNetworkConnected(getApplicationContext()) && ValraDexAndroidPreference.getActivateTag(getApplicationContext())) {
    		
    		new Thread() {
    			public void run() { 
    				
    				TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE); 
                	tm.getDeviceId(); 
                	Map<String, String> apiParmasActivateUpdAddr = new HashMap<String, String>();
                	apiParmasActivateUpdAddr.put("source", DataCenter.SOURCE);
                	apiParmasActivateUpdAddr.put("imei", DataCenter.IMEI);
                	apiParmasActivateUpdAddr.put("guid", ValraDexAndroidPreference.getActivateGuid(getApplicationContext()));
                	// Sent as latitude, longitude and address joined by commas, for example
                	// 31.2,121.5 followed by the stored address text.
                	apiParmasActivateUpdAddr.put("addrdetail", 
                			ValraDexAndroidPreference.getCurLat(getApplicationContext()) + "," 
                			+ ValraDexAndroidPreference.getCurLng(getApplicationContext()) + "," 
                			+ ValraDexAndroidPreference.getCurAddr(getApplicationContext()));
                	String getActivateUpdAddrJson = HttpUtils.doPost(ValraDexAndroidMainActivity.this, apiParmasActivateUpdAddr
                			, URLData.URL_JIHUO_GUAHAO_UPD_ADDR, "");
                	
                	// The reply is only logged; nothing here reads it.
                	IWLog.i(TAG, "getActivateUpdAddrJson:" + getActivateUpdAddrJson);
    			}
    		}.start();
    	}
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Back on the main screen, a finished booking's flow is closed.
		DataCenter.ORDER_FINISH = false;
		
		// Re-checks the tab recorded last time; an index outside 0 to 3 leaves the buttons as they
		// are.
		switch (DataCenter.MAIN_PAGE_INDEX) {
			case 0:
				((RadioButton) findViewById(R.id.radio_btn_home)).setChecked(true);
				break;
			case 1:
				((RadioButton) findViewById(R.id.radio_btn_collection)).setChecked(true);
				break;
			case 2:
				((RadioButton) findViewById(R.id.radio_btn_orders)).setChecked(true);
				break;
			case 3:
				((RadioButton) findViewById(R.id.radio_btn_setting)).setChecked(true);
				break;
		}
	}
	
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only the newly checked button acts; the unchecking of the old one is ignored.
        if (isChecked) {
        	Intent goLoginIntent  = null;
        	
            switch (button.getId()) {
                case R.id.radio_btn_home:
                    setContainerView(MED_APP_ANDROID_MAIN_HOME, ValraDexAndroidHomeActivity.class);
                    DataCenter.MAIN_PAGE_INDEX = 0;
                    break;
                case R.id.radio_btn_collection:
                	// Without login the index is left unchanged, so when LoginActivity closes,
                	// onResume re-checks the tab shown before.
                	if (ValraDexAndroidPreference.getLoginFlag(getApplicationContext())) {
                		setContainerView(MED_APP_ANDROID_MAIN_COLLECTION, ValraDexAndroidCollection.class);
                		DataCenter.MAIN_PAGE_INDEX = 1;
                	} else {
                		goLoginIntent = new Intent(this, LoginActivity.class);
                		startActivity(goLoginIntent);
                	}
                    
                    break;
                case R.id.radio_btn_orders:
                	if (ValraDexAndroidPreference.getLoginFlag(getApplicationContext())) {
                		setContainerView(MED_APP_ANDROID_MAIN_ORDERS, ValraDexAndroidOrders.class);
                    	DataCenter.MAIN_PAGE_INDEX = 2;
                	} else {
                		goLoginIntent = new Intent(this, LoginActivity.class);
                		startActivity(goLoginIntent);
                	}
                	
                    break;
                case R.id.radio_btn_setting:
                	// Settings needs no login, like home.
                	setContainerView(MED_APP_ANDROID_MAIN_SETTING, ValraDexAndroidSetting.class);
                	DataCenter.MAIN_PAGE_INDEX = 3;
                    break;					
            }
        }
    }

	@Override
	protected ViewGroup getContainer() {
		// Hands the base class the main layout's container group for the tab pages.
		return (ViewGroup) findViewById(R.id.med_activity_container);
	}

	@Override
	protected void initRadioBtns() {
		// Registers the four tab buttons, the same ids onCheckedChanged switches on.
		initRadioBtn(R.id.radio_btn_home);
        initRadioBtn(R.id.radio_btn_collection);
        initRadioBtn(R.id.radio_btn_orders);
        initRadioBtn(R.id.radio_btn_setting);
	}
	
	private void checkNewVersion() {
    	if (CommonUtils.isNetworkConnected(getApplicationContext())) {
    		
    		new Thread() {
    			public void run() { 
    				
    				String packageName = getApplicationContext().getPackageName();
        			// Kept as the version sent to the server if the package lookup fails.
        			String versionName = "0.0.0.0"; 
    				PackageInfo pi;
    				try {
    					pi = getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
    					versionName = pi.versionName;
    					IWLog.i(TAG, "versionName=" + versionName);
    				} catch (PackageManager.NameNotFoundException e) {
    					e.printStackTrace();
    				} 
        			
    				String getNewVersionJson = HttpUtils.doGet(getApplicationContext(), "http://updates.example/webservices/up2date.php?app=medappman&device=android&version=" + versionName, "");
                	// An empty reply, or one of eight characters or fewer, is treated as no update
                	// and ends the thread.
                	if (getNewVersionJson.equalsIgnoreCase("") || getNewVersionJson.length() <= 8) {
                		return;
                	}
                	
                	IWLog.i(TAG, "getNewVersionJson=" + getNewVersionJson);
                	
                	version = JsonUtils.parseNewVersionFromJson(getNewVersionJson);
                	
                	// Only a result of 1 triggers the popup; any other value leaves the screen
                	// unchanged.
                	if (version.getResult() == 1) {
                		Message msg = new Message();
                		msg.what = ValraDexMessage.NEW_VERSION_FIND;
                		handler.sendMessage(msg);
                	}
    			}
    		}.start();
    	}
	}
	
    
}
