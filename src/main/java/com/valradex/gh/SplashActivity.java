/*
 * Runs the splash screen: it records the device ID and screen size, starts a one-off location fix
 * with a 12-second cutoff, and downloads department data before moving on. The background threads
 * for departments and activation write only to preferences, the database and DataCenter, then hand
 * control back through the main-thread handler. Message 1 is the single signal to leave. It stores
 * the launch time and then opens the main screen, unless this is a first launch, where the guide
 * page opened in onCreate takes over.
 */
package com.valradex.gh;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.db.DBService;
import com.valradex.guahao.model.DepartmentsDataList;
import com.valradex.guahao.model.ResponseMessage;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.common.DefaultExceptionHandler;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements AMapLocationListener,Runnable{
	
	public static final String TAG = "SplashActivity";
	
	private DBService dbService;
	
	Timer timer = new Timer();

    /**
     * Sends message 1, the same leave signal that initDepartments sends.
     */
    TimerTask task = new TimerTask() {

        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Built during construction on the main thread, so messages sent from the download thread are
     * handled on the UI thread, where starting activities is allowed.
     */
    Handler  handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 1:  
                ValraDexAndroidPreference.setFirstEnterFlag(getApplicationContext(), false);
            	// Keeps the first ten digits of the millisecond clock, giving whole seconds:
            	// "1234567890123" becomes "1234567890". initDepartments sends this value as
            	// last_update on the next launch.
            	ValraDexAndroidPreference.setLastUpdateTime(getApplicationContext(), String.valueOf(System.currentTimeMillis()).substring(0,10));
            	// On a first launch the guide page was already started in onCreate, so the splash
            	// only closes itself.
            	if(!ValraDexAndroidPreference.getFirstLaunch(getApplicationContext())){
            		startActivity(new Intent(SplashActivity.this,ValraDexAndroidMainActivity.class));
            		overridePendingTransition(R.anim.fade, R.anim.hold);
            	    finish();
            	}else{
            		finish();
            	}
                break;  
            }  
            super.handleMessage(msg);  
        }  
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the guide page on top but keeps going, so the location, metric and department
		// setup below still runs on a first launch.
		if(ValraDexAndroidPreference.getFirstLaunch(getApplicationContext())){
		  startActivity(new Intent(SplashActivity.this,GuidePageActivity.class));
		}
        setContentView(R.layout.splash);
        
        //设置默认的未捕获异常处理
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getApplicationContext()));
        
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    	// Stored globally so that the activation request in onResume can send it.
    	String  imei = tm.getDeviceId();
    	DataCenter.IMEI = imei;
    	
	   	 //初始化定位
	    mAMapLocManager = LocationManagerProxy.getInstance(SplashActivity.this);
	    //每隔固定时间发起一次定位请求，定位成功或超时后调用stopLocation()取消
	    mAMapLocManager.requestLocationUpdates(
	    		"lbs", 5000, 10, this);
	    //12秒后检查定位是否超时
	    handler.postDelayed(this,3*4000); 
        // Starts the department download; its thread ends by sending message 1.
        initView();
            
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Activation runs on every resume until one succeeds and sets the activate tag, and only
		// while the network is connected.
		if(CommonUtils.isNetworkConnected(getApplicationContext())&&!ValraDexAndroidPreference.getActivateTag(getApplicationContext())){
			new Thread(){
				@Override
				public void run() {
					TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
					tm.getDeviceId();
					Map<String,String> apiParmasActivate = new HashMap<String,String>();
					apiParmasActivate.put("source", DataCenter.SOURCE);
					apiParmasActivate.put("imei", DataCenter.IMEI);
					
					String getActivateJson = HttpUtils.doPost(SplashActivity.this, apiParmasActivate, URLData.URL_JIHUO,"");
					
					IWLog.i(TAG, "getActivateJson:"+getActivateJson);
					
					ResponseMessage responseMessage  = JsonUtils.parseResponseMessageFromJson(getActivateJson);
					// Only a parsed reply with a true result marks the install activated; the
					// reply's msg is kept as the activation GUID.
					if(responseMessage != null && responseMessage.isResult()){
						ValraDexAndroidPreference.setActivateTag(getApplicationContext(), true);
						ValraDexAndroidPreference.setActivateGuid(getApplicationContext(),responseMessage.getMsg());
					}
				}
			}.start();
		}
	}
	
	/**
	 * <br>功能简述:初始化View
	 */
	private void initView(){
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
		int screenHeight = metric.heightPixels;   // 屏幕高度（像素）
		DataCenter.SCREEN_WIDTH = screenWidth;
		DataCenter.SCREEN_HEIGHT = screenHeight;
		// Only the width is saved to preferences; the height is kept in DataCenter alone.
		ValraDexAndroidPreference.setScreenWidth(getApplicationContext(), screenWidth);
		
		initDepartments();
	}
	
	/**
	 * <br>功能简述:初始化科室信息
	 */
	private void initDepartments(){
		if(CommonUtils.isNetworkConnected(getApplicationContext())){
			new Thread(){
				@Override
				public void run() {
					String lastUpdateTime = ValraDexAndroidPreference.getLastUpdateTime(getApplicationContext());
					IWLog.i(TAG, "initDepartmentsJson url :"+URLData.URL_NAMESPACE+URLData.URL_DEPARTMENT+lastUpdateTime);
					// Asks only for departments changed since the saved seconds value, for example
					// ?last_update=1234567890.
					String initDepartmentsJson = HttpUtils.doGet(SplashActivity.this, URLData.URL_NAMESPACE+URLData.URL_DEPARTMENT,"?last_update="+lastUpdateTime);
					
					IWLog.i(TAG, "initDepartmentsJson:"+initDepartmentsJson);
					
					DepartmentsDataList departmentsDataList  = JsonUtils.parseDepartmentsDataListFromJson(initDepartmentsJson);
					// Writes to the database only when at least one department came back; an empty
					// or unparsable reply leaves stored data as it is.
					if(departmentsDataList!=null&&departmentsDataList.getData()!=null&&departmentsDataList.getData().getDepartments().size()>0){
						dbService = new DBService(getApplicationContext());
						dbService.addDepartmentsDataList(departmentsDataList);
					}
					
					//进入下一个界面
					Message message=new Message();  
					message.what=1;  
					handler.sendMessage(message);  
				}
			}.start();
			
		}else{
			//进入下一个界面
			Message message=new Message();  
			message.what=1;  
			handler.sendMessage(message);  
		}
	}

     
    /**
     * Set in onCreate and cleared by stopLocation; null means no updates are active.
     */
    private LocationManagerProxy mAMapLocManager = null;


	/**
	 * 销毁定位
	 */
	private void stopLocation(){
	    // Nulling the field afterwards turns a second call, from the timeout or a later fix, into
	    // a no-op.
	    if(mAMapLocManager != null){
		     mAMapLocManager.removeUpdates(this);
		     mAMapLocManager.destory(); 
	    }
		mAMapLocManager = null;
	}
	
	/**
	 * Fixes arrive through the AMapLocation overload, so the plain Android callbacks are empty.
	 */
	@Override
	public void onLocationChanged(Location location) {}


	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	
    /**
     * Stays null until the first fix; run() reads it to decide whether the 12-second limit passed
     * without a fix.
     */
    private AMapLocation aMapLocation;// 用于判断定位超时
    
	@Override
	public void run() {
		// Runs on the UI thread 12 seconds after onCreate. If a fix already arrived, location was
		// stopped then and nothing is done here.
		if (aMapLocation == null) {
    		Toast.makeText(this,"12秒内还没有定位成功，停止定位", Toast.LENGTH_SHORT).show();
    		stopLocation();//销毁掉定位
    		return;
    	}
	}

	/**
	 * Stores the first non-null fix and stops updates, so only one location per launch reaches
	 * preferences.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if(aLocation!=null){
		aMapLocation = aLocation;
		Double geoLat = aLocation.getLatitude();
        Double geoLng = aLocation.getLongitude();
        String city = aLocation.getCity(); 
        aLocation.getExtras();
        String result = "定位成功:(" + geoLng + "," + geoLat + ")";
        ValraDexAndroidPreference.setCurLat(getApplicationContext(), String.valueOf(geoLat));
        ValraDexAndroidPreference.setCurLng(getApplicationContext(), String.valueOf(geoLng));
        ValraDexAndroidPreference.setCurCity(getApplicationContext(), city);
        // Leaves the first two slots as the literal text "null", for example district D, city C
        // and province P give "null,null,D,C,P".
        String addr = "null,null,"+aLocation.getDistrict()+","+aLocation.getCity()+","+aLocation.getProvince();
        ValraDexAndroidPreference.setCurAddr(getApplicationContext(), addr);
        IWLog.i(TAG, result);
        //停止定位  
        stopLocation();
		}
	}
}
