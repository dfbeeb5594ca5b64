/*
 * Static helpers for network checks, turning second-based timestamp strings into Chinese date,
 * weekday, half-day and gender labels, validating mainland mobile numbers, and reshaping doctor
 * data. The conversion flattens each department's scheduling list into MixScheduling slots, then
 * merges slots that share a date stamp and time type, so each date and half-day appears once with
 * all its departments and prices.
 */
package com.valradex.guahao.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valradex.guahao.model.DoctorData;
import com.valradex.guahao.model.DoctorDataMuti;
import com.valradex.guahao.model.DoctorDetailsDataDepartment;
import com.valradex.guahao.model.DoctorDetailsDataDepartmentsItem;
import com.valradex.guahao.model.DoctorDetailsDataMuti;
import com.valradex.guahao.model.DoctorDetailsDataParentDepartment;
import com.valradex.guahao.model.DoctorDetailsMuti;
import com.valradex.guahao.model.DoctorScheduling;
import com.valradex.guahao.model.MixScheduling;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	/** 检查网络的有效性 */
	public static boolean isNetworkConnected(Context context) {
		// A null context, or no active network, yields false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public static String getWeekOfDate(String timestampString) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		// Timestamps arrive as seconds; multiplying by 1000 gives the milliseconds Date expects. A
		// non-numeric string throws NumberFormatException.
		Long timestamp = Long.parseLong(timestampString) * 1000;
		Date date = new Date(timestamp);
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
		// directly: Wednesday is 4, giving index 3.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		System.out.println(weekDays[w]);
		return weekDays[w];
	}

	public static String TimeStamp2Date(String timestampString) {
		Long timestamp = Long.parseLong(timestampString) * 1000;
		// Formats in the device's default time zone, so one timestamp can show different days in
		// different zones.
		return new SimpleDateFormat("yyyy年MM月dd日")
				.format(new Date(timestamp));
	}

	public static String TimeStamp2Date2(String timestampString) {
		Long timestamp = Long.parseLong(timestampString) * 1000;
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(timestamp));
		// Calendar.MONTH starts at 0, hence the +1; there is no zero padding, so March 5 becomes
		// 3月5日.
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DAY_OF_MONTH);
		return String.valueOf(month) + "月" + String.valueOf(date) + "日";
	}

	public static String initTimeType(String timeType) {
		String timeTypeText = null;
		// 0 maps to morning and 1 to afternoon; any other number returns null.
		switch (Integer.parseInt(timeType)) {
		case 0:
			timeTypeText = "上午";
			break;
		case 1:
			timeTypeText = "下午";
			break;
		}
		return timeTypeText;
	}

	public static String initGenderType(String genderType) {
		String genderTypeText = null;
		// 1 and 2 map to the two gender labels; any other number returns null.
		switch (Integer.parseInt(genderType)) {
		case 1:
			genderTypeText = "男性";
			break;
		case 2:
			genderTypeText = "女性";
			break;
		}
		return genderTypeText;
	}
	
	// 匹配国内手机号
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits: 13, 14 or 16 to 19 followed by any digit, or 15 followed by
		// any digit but 4, then eight more digits.
		Pattern p = Pattern.compile("^((1[346-9][0-9])|(15[^4,\\D]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	// DoctorData转换成Muti类型的DoctorData
	public static DoctorDataMuti convertDoctorDataToDoctorDataMuti(DoctorData doctorData){
		DoctorDataMuti doctorDataMuti = new DoctorDataMuti();
		DoctorDetailsMuti doctorDetailsMuti = new DoctorDetailsMuti();
		DoctorDetailsDataMuti detail = new DoctorDetailsDataMuti();
		detail.setCollected(doctorData.getData().getDetail().getCollected());
		detail.setDistance(doctorData.getData().getDetail().getDistance());
		detail.setDoctor(doctorData.getData().getDetail().getDoctor());
		detail.setHospital(doctorData.getData().getDetail().getHospital());
		doctorDetailsMuti.setDetail(detail);
		doctorDataMuti.setData(doctorDetailsMuti);
		
		List<MixScheduling> mixSchedulings = new ArrayList<MixScheduling>();
		detail.setMixSchedulings(mixSchedulings);
		int i;
		for(i = 0; i < doctorData.getData().getDetail().getDepartments().size(); i++){
			DoctorDetailsDataParentDepartment parent_department = doctorData.getData().getDetail().getDepartments().get(i).getParent_department();
			DoctorDetailsDataDepartment sub_department =  doctorData.getData().getDetail().getDepartments().get(i).getDepartment();
			String price = doctorData.getData().getDetail().getDepartments().get(i).getPrice();
			// Every scheduling entry becomes its own slot with one-element department and price
			// lists, each list new per slot, so the merge below can append to one slot without
			// touching another.
			for(int j = 0; j < doctorData.getData().getDetail().getDepartments().get(i).getScheduling().size(); j++){
				MixScheduling mixScheduling = new MixScheduling();
				mixScheduling.setParent_department(parent_department);
				List<DoctorDetailsDataDepartment> departments = new ArrayList<DoctorDetailsDataDepartment>();
				departments.add(sub_department);
				mixScheduling.setDepartments(departments);
				mixScheduling.setDoctorScheduling(doctorData.getData().getDetail().getDepartments().get(i).getScheduling().get(j));
				List<String> prices = new ArrayList<String>();
				prices.add(price);
				mixScheduling.setPrice(prices);

				mixSchedulings.add(mixScheduling);
			}
		}
		/*
		 * 合并同一天，同一个时间的号源，分上下午
		 */
		//i要小于length－1， length-1都合并过了 
		for(i = 0; i < mixSchedulings.size() - 1; i++){
			//j要大于i　不然重复合并了 
			for(int j = mixSchedulings.size() - 1 ; j > i; j--){
				// Scanning j from the end down to i+1 means removing j never shifts an index still
				// to be visited. Example: slots [A Mon AM, B Tue AM, C Mon AM] give a match at
				// i=0, j=2, so slot 0 gets departments [A, C] and prices [pA, pC] and the list
				// becomes [A/C Mon AM, B Tue AM]. With several matches later ones are appended
				// first, so merged departments follow reverse list order. Both comparisons ignore
				// case.
				if(mixSchedulings.get(j).getDoctorScheduling().getDatestamp().equalsIgnoreCase(mixSchedulings.get(i).getDoctorScheduling().getDatestamp())
						&& mixSchedulings.get(j).getDoctorScheduling().getTime_type().equalsIgnoreCase(mixSchedulings.get(i).getDoctorScheduling().getTime_type())){
					mixSchedulings.get(i).getPrice().add(mixSchedulings.get(j).getPrice().get(0));
					mixSchedulings.get(i).getDepartments().add(mixSchedulings.get(j).getDepartments().get(0));
					mixSchedulings.remove(j);
				}
			}
		}
		detail.setMixSchedulings(mixSchedulings);
		
		return doctorDataMuti;
	}
}
