package com.valradex.guahao.data;

/**
 * 数据中心类
 */
public class DataCenter {

	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	// menu 页
	public static int MAIN_PAGE_INDEX = 0;
	
	// 预约完成标志
	public static boolean ORDER_FINISH = false;
	
	// 应用渠道
	public static String SOURCE = "xiaomi";
		
	// valradex 兄弟产品渠道ID
	public static String appid = "101";

	// app版本 用于medapp兄弟产品sdk数据传输
	public static String appvertion = "1.0.20140507.0";

		
	// SDK版本 用于medapp兄弟产品sdk更新
	public static String vertion = "2.2";
	
	
	// valraDex 兄弟产品sdk终端标识
	public static String IMEI = "";
}
