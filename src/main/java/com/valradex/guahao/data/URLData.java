/*
 * Holds string constants for the server endpoints. Most are relative paths meant to follow the
 * shared namespace prefix. A few are full addresses that are used on their own, some already
 * carrying a query string.
 */
package com.valradex.guahao.data;

public class URLData {

	/**
	 * Ends with a slash, and the relative paths below start without one, so concatenating them
	 * gives a single separator, as in the namespace followed by "user/login".
	 */
	public static String URL_NAMESPACE = "http://hr.clinic.example/api/"; 

 	/**
	 * 获得医院列表和科室列表
	 */
	public static String URL_DEPARTMENT = "department";
	
	/**
	 * 就诊安排
	 */
	public static String URL_SCHEDULING = "scheduling";
	/**
	 * Begins with a slash, unlike the other relative paths, so it cannot follow the namespace
	 * directly without doubling the separator.
	 */
	public static String URL_DETAIL = "/detail";
	
	/**
	 * 登陆
	 */
	public static String URL_USER_LOGIN = "user/login";
	
	/**
	 * 从网络获得收藏列表
	 */
	public static String URL_COLLECTION_OBJECTS = "collection/objects";

	/**
	 * 收藏医生
	 */
	public static String URL_COLLECTION_CREATE = "collection/create";	

	/**
	 * 患者列表
	 */
	public static String URL_PATIENT_OBJECTS = "patient/objects";			
	
	/**
	 * 获取短信验证码
	 */
	public static String URL_VERIFY_SEND = "verify/send";	

	/**
	 * 注册用户
	 */
	public static String URL_USER_REGISTER = "user/register";	

	/**
	 * 获得我的订单
	 */
	public static String URL_REGISTER_OBJECTS = "register/objects";		
	
	/**
	 * 预约用户
	 */
	public static String URL_REGISTER_CREATE = "register/create";	

	/**
	 * 创建病人记录
	 */
	public static String URL_PATIENT_CREATE = "patient/create";	
	
	/**
	 * 更新病人记录
	 */
	public static String URL_PATIENT_UPDATE = "patient/update";		

	/**
	 * 检查验证码
	 */
	public static String URL_VERIFY_CHECK = "verify/check";		
	
	/**
	 * Relative path, joined to the namespace like the documented entries.
	 */
	public static String URL_PATIENT_DELETE = "patient/delete";	
	
	/**
	 * 取消预约
	 */
	public static String URL_ORDER_DELETE = "register/cancel";		
	
	/**
	 * 删除收藏
	 */
	public static String URL_COLLECTION_DELETE = "collection/delete";		

	/**
	 * Relative, like the namespace-based entries around it.
	 */
	public static String URL_USER_CHANGE_PASSWORD = "user/change_password";	

	public static String URL_USER_UPDATE = "user/update";	
	
	/**
	 * 忘记密码 获取验证码
	 */
	public static String URL_VERIFY_SEND_FOR_FIND_PASSWORD = "verify/send_for_find_password";		
	
	/**
	 * 查看账户是否存在
	 */
	public static String URL_CHECK_PHONE = "http://hr.clinic.example/api/user/check?phone";
	
	
	/**
	 * A full address ending in a slash, so an image file identifier is appended directly after it.
	 */
	public static String URL_IMAGE_SHOW = "http://img.clinic.example/open/image/file/";
	
	/**
	 * 推荐应用页
	 */
	public static String URL_ADVICE_APPS = "http://hr.clinic.example/apps.html";
	
	
	/**
	 * 兄弟产品激活代码
	 */
	public static String URL_JIHUO = "http://activation.partner.example/api/m.php?action=jihuo_guohao";
	/**
	 * Points to the same script as the entry above but with a different action value; both already
	 * contain a query string, so further parameters must be added with '&'.
	 */
	public static String URL_JIHUO_GUAHAO_UPD_ADDR = "http://activation.partner.example/api/m.php?action=jihuo_guohao_updAddrdetail";
	
}
