/*
 * Handles uncaught exceptions by posting a crash report, showing a toast, then ending the process.
 * uncaughtException calls sendCrashReport, which gathers the trace and device details and posts
 * them from a background thread only if a network is available, and handleException, which shows
 * the toast from its own Looper thread; the three-second sleep gives both threads time to run
 * before the process is killed.
 */
package com.valradex.guahao.utils.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.valradex.gh.R;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Context act = null; // 程序Context对象
	
	public DefaultExceptionHandler(Context act) {
		this.act = act;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		sendCrashReport(ex);
		handleException();
		try {
			// If the sleep is interrupted the handler kills the process at once.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
		// 杀死该应用进程
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);		
	}
	
	private void sendCrashReport(Throwable ex) {
		StringBuffer exceptionStr = new StringBuffer();
		exceptionStr.append(ex.getMessage() + "\n");
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		// Each cause in the chain is printed into the cause section; the thrown exception's own
		// frames follow it.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result = info.toString();
		printWriter.close();
		exceptionStr.append("\n==========cause========\n" +result + "\n=============exception==============\n");
				
		final StackTraceElement[] elements = ex.getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			exceptionStr.append(elements[i].toString() + "\n");
		}
		IWLog.i("exceptionStr", "exceptionStr = " + exceptionStr);		
		
		
		final String exception = String.valueOf(exceptionStr);
		final String appname = act.getPackageName();
		
		final String osversion = "Product Model: " + Build.MODEL + ","
				+ Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
		final String device = Build.MODEL;
		TelephonyManager telephonyManager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		// Read on the crashing thread before the upload thread starts, like the other values that
		// thread captures as finals.
		final String imei = telephonyManager.getDeviceId();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		final String memo = sDateFormat.format(new Date());
		
		// With no network the report is only logged and never sent.
		if (CommonUtils.isNetworkConnected(act)) {
            new Thread() {
                public void run() {
					Map<String, String> apiParmasExceptionReport = new HashMap<String, String>();
					apiParmasExceptionReport.put("exception", exception);
					apiParmasExceptionReport.put("appname", appname);
					try{
						apiParmasExceptionReport.put("appversion", act.getPackageManager().getPackageInfo(appname, 0).versionName);//版本号
					} catch(PackageManager.NameNotFoundException e){
						// If the package lookup fails, the report still goes out with version
						// 0.0.0.0.
						apiParmasExceptionReport.put("appversion", "0.0.0.0");//版本号
						e.printStackTrace();
				    }
					apiParmasExceptionReport.put("osversion", osversion);
					apiParmasExceptionReport.put("device", device);
					apiParmasExceptionReport.put("memo", memo);
					apiParmasExceptionReport.put("imei", imei);
                    String url = "http://www.crashreport.example/webservices/android/report_crash.php";
                    String response = HttpUtils.doPost(act, apiParmasExceptionReport, url, "");
                    IWLog.i("crash req", "crash req =" + response);
                } 
			}.start();
		}		
	}	
	
	private void handleException(){
		new Thread() {
			 public void run() {
				 // Toast needs a Looper on the thread that shows it, so this thread prepares one
				 // and then loops to keep the toast alive until the process is killed.
				 Looper.prepare(); 
				 Toast.makeText(act, R.string.crash_exception_word, Toast.LENGTH_LONG)
						.show();
				 Looper.loop(); 
			 }
		}.start();
	}
}
