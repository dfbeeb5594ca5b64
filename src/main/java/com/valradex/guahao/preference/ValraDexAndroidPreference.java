/*
 * Stores app state such as first-run flags, login status, account id, phone number, activation
 * data, last update time, screen width and the current city, coordinates and address in the app's
 * default SharedPreferences. Each value has a key constant and a static setter and getter pair;
 * every setter opens an editor, puts one value and calls commit(), which writes synchronously
 * before returning, so a getter called right after sees the new value. Getters never fail on a
 * missing key: each returns a fixed default, noted at that getter, so callers must treat the
 * default as "not set yet".
 */
package com.valradex.guahao.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class ValraDexAndroidPreference {
	/**
	 * FIRST_LAUNCH and FIRST_ENTER_FLAG are separate keys with their own setters, so changing one
	 * leaves the other untouched.
	 */
	public static final String FIRST_LAUNCH = "first_launch";
	public static final String FIRST_ENTER_FLAG = "first_enter_flag";
	public static final String SCREEN_WIDTH = "screen_width";
	
	public static final String LAST_UPDATE_TIME = "last_update_time";

	public static final String LOGIN_FLAG = "login_flag";
	public static final String ACCOUNT_ID = "account_id";
	public static final String USER_TEL = "user_tel";
	
	public static final String ACTIVATE_TAG = "activate_tag";
	public static final String ACTIVATE_GUID = "activate_guid";
	
	public static final String CUR_CITY = "cur_city";
	/**
	 * Coordinates are stored as strings, not numbers; callers parse them when needed.
	 */
	public static final String CUR_LAT = "cur_lat";
	public static final String CUR_LNG = "cur_lng";
	public static final String CUR_ADDR = "cur_addr";
	
	public static void setFirstEnterFlag(Context context,boolean firstEnterFlag){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = settings.edit();
		ed.putBoolean(FIRST_ENTER_FLAG, firstEnterFlag);
		// commit() blocks the calling thread until the write finishes; each setter pays that cost
		// for a single value.
		ed.commit();	 
	}
	public static boolean getFirstEnterFlag(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true, so a fresh install reads as a first entry until
		// setFirstEnterFlag(context, false) is called.
		return settings.getBoolean(FIRST_ENTER_FLAG, true);
	}
	
	public static void setLastUpdateTime(Context context, String lastUpdateTime){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = settings.edit();
		ed.putString(LAST_UPDATE_TIME, lastUpdateTime);
		ed.commit();		
	}
	public static String getLastUpdateTime(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Empty string when no update time has been saved.
		return settings.getString(LAST_UPDATE_TIME, "");
	}
	
	public static void setLoginFlag(Context context,boolean loginFlag){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = settings.edit();
		ed.putBoolean(LOGIN_FLAG, loginFlag);
		ed.commit();	 
	}
	public static boolean getLoginFlag(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false: no stored flag means logged out.
		return settings.getBoolean(LOGIN_FLAG, false);
	}
	
	public static void setAccountId(Context context,String accountId){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = settings.edit();
		ed.putString(ACCOUNT_ID, accountId);
		ed.commit();	 
	}
	public static String getAccountId(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns the string "-1" rather than an empty string when no account is saved, so callers
		// compare against "-1" to detect a missing id.
		return settings.getString(ACCOUNT_ID, "-1");
	}
	
	
	public static void setCurCity(Context context,String curCity){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = settings.edit();
		ed.putString(CUR_CITY, curCity);
		ed.commit();	 
	}
	public static String getCurCity(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Empty string when no city has been stored.
		return settings.getString(CUR_CITY, "");
	}
	
	public static void setCurLat(Context context,String curLat){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = settings.edit();
		ed.putString(CUR_LAT, curLat);
		ed.commit();	 
	}
	public static String getCurLat(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to "0", so an unset latitude parses to 0 and cannot be told apart from a stored
		// zero.
		return settings.getString(CUR_LAT, "0");
	}
	
	public static void setCurLng(Context context,String curLng){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = settings.edit();
		ed.putString(CUR_LNG, curLng);
		ed.commit();	 
	}
	public static String getCurLng(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Same "0" default as getCurLat.
		return settings.getString(CUR_LNG, "0");
	}
	
	public static void setFirstLaunch(Context context,boolean firstLaunchFlag){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = settings.edit();
		ed.putBoolean(FIRST_LAUNCH, firstLaunchFlag);
		ed.commit();	 
	}
	public static boolean getFirstLaunch(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Like getFirstEnterFlag, defaults to true on a fresh install.
		return settings.getBoolean(FIRST_LAUNCH, true);
	}
	
	public static void setScreenWidth(Context context,int screenWidth){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = settings.edit();
		ed.putInt(SCREEN_WIDTH, screenWidth);
		ed.commit();	 
	}
	public static int getScreenWidth(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Width 0 means no width has been stored yet.
		return settings.getInt(SCREEN_WIDTH, 0);
	}
	public static void setUserTel(Context context,String userTel){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = settings.edit();
		ed.putString(USER_TEL, userTel);
		ed.commit();	 
	}
	public static String getUserTel(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Empty string when no number is saved.
		return settings.getString(USER_TEL, "");
	}
	
	public static void setActivateTag(Context context,boolean activateTag){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = settings.edit();
		ed.putBoolean(ACTIVATE_TAG, activateTag);
		ed.commit();	 
	}
	public static boolean getActivateTag(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// False until setActivateTag stores true.
		return settings.getBoolean(ACTIVATE_TAG, false);
	}
	
	public static void setActivateGuid(Context context,String guid){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = settings.edit();
		ed.putString(ACTIVATE_GUID, guid);
		ed.commit();	 
	}
	public static String getActivateGuid(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Empty string until an activation id is stored.
		return settings.getString(ACTIVATE_GUID, "");
	}
	
	public static void setCurAddr(Context context,String curAddr){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = settings.edit();
		ed.putString(CUR_ADDR, curAddr);
		ed.commit();	 
	}
	public static String getCurAddr(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getString(CUR_ADDR, "");
	}

}
