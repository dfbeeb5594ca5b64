package com.valradex.gh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.model.Department;
import com.valradex.guahao.model.Doctor;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.json.ToJsonUtils;
import com.valradex.guahao.views.OrderSuccessShowDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/** Jobs 8 and 9: booking logged in and out, from list slot buttons, detail slots and collection slot buttons. */
public class BookingTest extends AppTestBase {

	/** The countdown timers of the quick registration screens a test opened. */
	private final List<Timer> countdowns = new ArrayList<>();

	/** A countdown runs on its own thread; like its screen, it must not outlive the test. */
	@After
	public void endCountdowns() {
		for (Timer countdown : countdowns) {
			countdown.cancel();
		}
	}

	/** A slot's date and half-day, as the forms, the success dialog and My orders show it. */
	private static String slot(int day, int type) {
		long stamp = LocalDate.now().plusDays(day).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		return CommonUtils.TimeStamp2Date(String.valueOf(stamp)) + CommonUtils.initTimeType(String.valueOf(type));
	}

	private static String texts(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	private static void has(Activity a, String... parts) {
		has(texts(a.getWindow().getDecorView()), parts);
	}

	private static void has(String all, String... parts) {
		for (String part : parts) {
			assertTrue(part + " not in " + all, all.contains(part));
		}
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the quick registration the form asked for; its countdown ends with the test. */
	private QuickRegisterCreateWithNewAccountActivity quickRegistration() {
		QuickRegisterCreateWithNewAccountActivity quick = open(QuickRegisterCreateWithNewAccountActivity.class).get();
		countdowns.add(quick.timer);
		return quick;
	}

	/** Starts the activity the app asked for last, keeping its controller. */
	private static <T extends Activity> ActivityController<T> open(Class<T> c) {
		Intent intent = started();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup();
	}

	private static AdapterView<?> loaded(Activity a, int id) throws Exception {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}


	private static void book(AdapterView<?> list, int button) {
		row(list, 0).findViewById(button).performClick();
	}

	/** The doctor list of a top-level department, started as the home grid starts it. */
	private static ActivityController<DoctorListTestActivity> doctors(String id, String name) {
		return Robolectric.buildActivity(DoctorListTestActivity.class, new Intent(app(), DoctorListTestActivity.class)
				.putExtra("department", new Department(id, name, "", "0", "", "1"))).setup();
	}



	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void submit(Activity form, String name, String tel) {
		type(form, R.id.patient_name_text, name);
		type(form, R.id.patient_tel_text, tel);
		click(form, R.id.fill_order_logon_go_next_btn);
	}

	private static void goOn(Activity form, String name) {
		type(form, R.id.pationt_name_editText, name);
		click(form, R.id.fill_order_un_login_go_next_btn);
	}

	private void register(Activity quick, String phone) throws Exception {
		type(quick, R.id.pationt_tel_editText, phone);
		click(quick, R.id.get_auth_code_btn);
		toastSeen("验证码已发送");
		type(quick, R.id.pationt_auth_code_editText, server.lastSms(phone));
		click(quick, R.id.complete_order_btn);
	}

	/** Asks the quick registration for a code, then at once again: the second ask is refused. */
	private static void sendCodeTwice(Activity quick, String phone) throws Exception {
		type(quick, R.id.pationt_tel_editText, phone);
		click(quick, R.id.get_auth_code_btn);
		toastSeen("验证码已发送");
		click(quick, R.id.get_auth_code_btn);
		assertEquals("您的验证码已发送，请勿重复操作。", toast());
	}

	private static void toastSeen(String start) throws Exception {
		waitFor(() -> String.valueOf(toast()).startsWith(start));
	}

	/** Waits for the success dialog, answers its texts and taps its button. */
	private static String success() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderSuccessShowDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		String shown = texts(dialog.getWindow().getDecorView());
		dialog.findViewById(R.id.order_finish_btn).performClick();
		return shown;
	}

	private static void pick(Activity a, int position) {
		((Spinner) a.findViewById(R.id.department_sel_spinner)).setSelection(position);
		StartApp.run(200);
	}

	private static String myOrders() throws Exception {
		return myOrders(start(ValraDexAndroidOrders.class));
	}

	private static String myOrders(Activity orders) throws Exception {
		AdapterView<?> list = loaded(orders, R.id.order_list);
		String s = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s += texts(row(list, i));
		}
		return s;
	}

	private static void post(String path, String... params) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		HttpUtils.doPost(null, map, URLData.URL_NAMESPACE, path);
	}

	private static String get(String path) {
		return HttpUtils.doGet(null, URLData.URL_NAMESPACE + path, "");
	}

	@Test
	public void bookingLoggedInFromListSlotAppearsInMyOrders() throws Exception {
		String phone = newPhone();
		login(phone, account(phone));
		ActivityController<DoctorListTestActivity> list = doctors("15", "眼科");
		book(loaded(list.get(), R.id.doctor_list), R.id.doctor_list_item_scheduling_two);
		FillOrderLogonActivity form = open(FillOrderLogonActivity.class).get();
		loaded(form, R.id.patient_list_grid);
		has(form, "高明", slot(3, 0), "14元");
		submit(form, "", "");
		assertEquals("请输入就诊人姓名", toast());
		submit(form, "张三", "12345678901");
		assertEquals("请输入正确手机号", toast());
		// Without replies the form shows no saved patients and the order fails.
		offline(() -> {
			FillOrderLogonActivity bare = Robolectric.buildActivity(FillOrderLogonActivity.class, form.getIntent()).setup().get();
			loaded(bare, R.id.patient_list_grid);
			submit(bare, "张三", newPhone());
			waitFor(() -> "预约挂号失败".equals(toast()));
		});
		submit(form, "张三", newPhone());
		has(success(), "高明", "预约时间:" + slot(3, 0), "挂号费用:14元");
		assertTrue(form.isFinishing());
		// Back on the list, the finished booking closes it; the main screen below shows its orders tab.
		list.pause().resume();
		assertTrue(list.get().isFinishing());
		assertFalse(DataCenter.ORDER_FINISH);
		assertEquals(2, DataCenter.MAIN_PAGE_INDEX);
		has(myOrders(), "医生：高明", "时间：" + slot(3, 0), "张三");
	}

	@Test
	public void bookingLoggedOutFromDetailAndListSlotsLogsInAndAppearsInMyOrders() throws Exception {
		ActivityController<ValraDexAndroidMainActivity> main = Robolectric.buildActivity(ValraDexAndroidMainActivity.class).setup().pause().stop();
		AdapterView<?> doctors = loaded(doctors("15", "眼科").get(), R.id.doctor_list);
		doctors.performItemClick(row(doctors, 0), 0, 0);
		ActivityController<DoctorDetailsActivity> details = open(DoctorDetailsActivity.class);
		loaded(details.get(), R.id.doctor_details_list).performItemClick(null, 2, 2);
		ActivityController<FillOrderUnLoginActivity> form = open(FillOrderUnLoginActivity.class);
		has(form.get(), slot(3, 0), "14元");
		goOn(form.get(), "");
		assertEquals("请输入姓名", toast());
		goOn(form.get(), "李四");
		QuickRegisterCreateWithNewAccountActivity quick = quickRegistration();
		type(quick, R.id.pationt_auth_code_editText, "1");
		click(quick, R.id.complete_order_btn);
		assertEquals("请先点击获取验证码", toast());
		String phone = newPhone();
		sendCodeTwice(quick, phone);
		click(quick, R.id.complete_order_btn);
		toastSeen("验证码错误");
		type(quick, R.id.pationt_auth_code_editText, server.lastSms(phone));
		click(quick, R.id.complete_order_btn);
		has(success(), "高明", "预约时间:" + slot(3, 0));
		assertTrue(ValraDexAndroidPreference.getLoginFlag(app()));
		String aid = ValraDexAndroidPreference.getAccountId(app());
		// Coming back, the form closes; the details start the (singleTask) main screen: it comes back on its orders tab.
		form.pause().resume();
		assertTrue(form.get().isFinishing());
		details.pause().resume();
		Intent back = started();
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		main.newIntent(back).restart().start().resume();
		has(myOrders(main.get().getLocalActivityManager().getCurrentActivity()), "医生：高明", "时间：" + slot(3, 0), "李四");
		// The booking flow ended there: the next doctor list stays open.
		assertFalse(DataCenter.ORDER_FINISH);
		// Logged out, a list slot booked with the same phone ("registered") books for that account.
		ValraDexAndroidPreference.setLoginFlag(app(), false);
		ValraDexAndroidPreference.setAccountId(app(), "");
		book(loaded(doctors("1", "男科").get(), R.id.doctor_list), R.id.doctor_list_item_scheduling_one);
		FillOrderUnLoginActivity again = open(FillOrderUnLoginActivity.class).get();
		has(again, "谢文斌", slot(3, 0), "9元");
		goOn(again, "郑八");
		quick = quickRegistration();
		assertEquals(phone, text(quick, R.id.pationt_tel_editText));
		register(quick, phone);
		has(success(), "谢文斌");
		assertEquals(aid, ValraDexAndroidPreference.getAccountId(app()));
		has(myOrders(), "医生：谢文斌", "郑八", "李四");
	}

	@Test
	public void mergedSlotsBookTheSpinnersDepartmentAndPrice() throws Exception {
		AdapterView<?> doctors = loaded(doctors("2", "妇科").get(), R.id.doctor_list);
		doctors.performItemClick(row(doctors, 0), 0, 0);
		AdapterView<?> slots = loaded(open(DoctorDetailsActivity.class).get(), R.id.doctor_details_list);
		// Logged out, the first row (day 1 morning) is held in 普通妇科 (14) and 妇科内分泌 (20).
		slots.performItemClick(null, 1, 1);
		FillOrderUnLoginMutiActivity unLogin = open(FillOrderUnLoginMutiActivity.class).get();
		StartApp.run(200);
		has(unLogin, "普通妇科|", "|14|", slot(1, 0));
		pick(unLogin, 1);
		has(unLogin, "妇科内分泌|", "|20|");
		goOn(unLogin, "孙七");
		// The tabbed quick registration, started with the same extras, registers and books.
		Intent extras = started();
		QuickRegisterCreateWithNewAccountMainActivity quick = Robolectric.buildActivity(QuickRegisterCreateWithNewAccountMainActivity.class,
				extras.setClass(app(), QuickRegisterCreateWithNewAccountMainActivity.class)).setup().get();
		String known = newPhone();
		account(known);
		type(quick, R.id.pationt_tel_editText, known);
		click(quick, R.id.get_auth_code_btn);
		toastSeen("该手机号已经注册，请您登陆。");
		String phone = newPhone();
		sendCodeTwice(quick, phone);
		// A minute later the button sends a new code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		register(quick, phone);
		waitFor(() -> quick.isFinishing());
		assertEquals("注册成功", toast());
		assertTrue(ValraDexAndroidPreference.getLoginFlag(app()));
		// Logged in now, a merged row opens the logged-in form; its spinner picks 妇科内分泌 again.
		slots.performItemClick(null, 3, 3);
		FillOrderLogonMutiActivity logon = open(FillOrderLogonMutiActivity.class).get();
		loaded(logon, R.id.patient_list_grid);
		has(logon, "14元");
		assertEquals("主任医师|" + slot(4, 0), text(logon, R.id.doctor_title) + "|" + text(logon, R.id.patient_time_text));
		pick(logon, 1);
		has(logon, "20元");
		submit(logon, "孙七", newPhone());
		has(success(), "挂号费用:20元", "就诊科室:妇科妇科内分泌", slot(4, 0));
		// A merged row held by 妇科内分泌 alone opens the single-department form on that department.
		slots.performItemClick(null, 4, 4);
		has(open(FillOrderLogonActivity.class).get(), "妇科内分泌", "20元", slot(3, 1));
		String orders = myOrders();
		has(orders, "时间：" + slot(1, 0), "时间：" + slot(4, 0));
		assertFalse(orders, orders.contains("普通妇科"));
	}

	@Test
	public void leavingQuickBookingStopsItsCountdownAndShowsNoDialog() throws Exception {
		book(loaded(doctors("1", "男科").get(), R.id.doctor_list), R.id.doctor_list_item_scheduling_one);
		goOn(open(FillOrderUnLoginActivity.class).get(), "郑八");
		ActivityController<QuickRegisterCreateWithNewAccountActivity> quick = open(QuickRegisterCreateWithNewAccountActivity.class);
		TextView time = quick.get().findViewById(R.id.time_show_text);
		String phone = newPhone();
		type(quick.get(), R.id.pationt_tel_editText, phone);
		click(quick.get(), R.id.get_auth_code_btn);
		waitFor(() -> "59".equals(time.getText().toString()));
		// The user completes and leaves at once: the booking goes through, but the closed screen
		// shows no dialog and its countdown stops.
		type(quick.get(), R.id.pationt_auth_code_editText, server.lastSms(phone));
		click(quick.get(), R.id.complete_order_btn);
		click(quick.get(), R.id.back_btn);
		quick.pause().stop().destroy();
		waitFor(() -> ValraDexAndroidPreference.getLoginFlag(app()));
		StartApp.run(100);
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		String left = time.getText().toString();
		StartApp.run(2000);
		assertEquals(left, time.getText().toString());
	}

	@Test
	public void collectionSlotBooksForThePickedOrTheNewPatient() throws Exception {
		String phone = newPhone();
		login(phone, account(phone));
		String aid = ValraDexAndroidPreference.getAccountId(app());
		post(URLData.URL_COLLECTION_CREATE, "doctor_id", "17", "hospital_id", "1", "department_id", "0", "parent_department_id", "15", "aid", aid);
		post(URLData.URL_PATIENT_CREATE, "params", ToJsonUtils.createPatientToJson("周一", "13900000001", "1", "30", aid));
		post(URLData.URL_PATIENT_CREATE, "params", ToJsonUtils.createPatientToJson("吴二", "13900000002", "2", "40", aid));
		AdapterView<?> collection = loaded(start(ValraDexAndroidCollection.class), R.id.collection_list);
		book(collection, R.id.doctor_list_item_scheduling_one);
		FillOrderLogonActivity form = open(FillOrderLogonActivity.class).get();
		AdapterView<?> grid = loaded(form, R.id.patient_list_grid);
		has(form, "高明", slot(1, 0));
		assertEquals("吴二|", texts(row(grid, 1)));
		// A picked patient fills the form and is booked under its own id, even with its phone changed here.
		grid.performItemClick(null, 1, 1);
		assertEquals("13900000002|40", text(form, R.id.patient_tel_text) + "|" + text(form, R.id.patient_age_text));
		assertTrue(((RadioButton) form.findViewById(R.id.radiobutton_female)).isChecked());
		submit(form, "吴二", "13900000009");
		success();
		String patients = URLData.URL_PATIENT_OBJECTS + "?aid=" + aid;
		assertEquals(2, JsonUtils.parsePatientListFromJson(get(patients)).getData().size());
		// "Add new" clears the form: a new patient, even under a saved patient's name.
		book(collection, R.id.doctor_list_item_scheduling_two);
		form = open(FillOrderLogonActivity.class).get();
		loaded(form, R.id.patient_list_grid).performItemClick(null, 0, 0);
		click(form, R.id.add_new_patient_btn);
		assertEquals("", text(form, R.id.patient_name_text) + text(form, R.id.patient_tel_text) + text(form, R.id.patient_age_text));
		submit(form, "周一", "13900000003");
		success();
		assertEquals(3, JsonUtils.parsePatientListFromJson(get(patients)).getData().size());
		has(myOrders(), "吴二", "时间：" + slot(3, 0));
		// The collection item wins over the details' data; without it the form reads the details.
		book(collection, R.id.doctor_list_item_scheduling_one);
		Intent intent = started().putExtra("doctor_details_data", JsonUtils.parseDoctorDataFromJson(get(URLData.URL_SCHEDULING
				+ URLData.URL_DETAIL + "?doctor_id=16&hospital_id=1&parent_department_id=2&department_id=202")).getData().getDetail());
		assertTrue(text(Robolectric.buildActivity(FillOrderLogonActivity.class, intent).setup().get(), R.id.doctor_name).startsWith("高明"));
		intent.removeExtra("doctor_collection_item");
		assertTrue(text(Robolectric.buildActivity(FillOrderLogonActivity.class, intent).setup().get(), R.id.doctor_name).startsWith("何丽"));
	}

	@Test
	public void logonFormsBookTheNamedSavedPatientAlsoBeforeTheListCameAndOnlyDialogOnAnOpenForm() throws Exception {
		String phone = newPhone();
		login(phone, account(phone));
		String aid = ValraDexAndroidPreference.getAccountId(app());
		post(URLData.URL_PATIENT_CREATE, "params", ToJsonUtils.createPatientToJson("周一", "13900000001", "1", "30", aid));
		post(URLData.URL_PATIENT_CREATE, "params", ToJsonUtils.createPatientToJson("吴二", "13900000002", "2", "40", aid));
		AdapterView<?> doctors = loaded(doctors("2", "妇科").get(), R.id.doctor_list);
		doctors.performItemClick(row(doctors, 0), 0, 0);
		AdapterView<?> slots = loaded(open(DoctorDetailsActivity.class).get(), R.id.doctor_details_list);
		// 吴二 picked, then 周一 typed: 周一 is booked, on a merged row (1) and a single one (4).
		for (int position : new int[] { 1, 4 }) {
			slots.performItemClick(null, position, position);
			Activity form = StartApp.follow();
			loaded(form, R.id.patient_list_grid).performItemClick(null, 1, 1);
			submit(form, "周一", "13900000001");
			success();
		}
		String orders = myOrders();
		assertFalse(orders, orders.contains("吴二"));
		// Sent before the patients have come, the orders go through too.
		PausedExecutorService tasks = paused();
		for (int position : new int[] { 3, 4 }) {
			slots.performItemClick(null, position, position);
			submit(StartApp.follow(), "郑八", "13900000008");
			success();
		}
		// A form left while its order is sent books it and shows no dialog.
		for (int position : new int[] { 2, 3 }) {
			slots.performItemClick(null, position, position);
			Activity form = StartApp.follow();
			submit(form, "郑八", "13900000008");
			form.finish();
			ShadowToast.reset();
			toastSeen("预约挂号成功");
			assertFalse(ShadowDialog.getLatestDialog() instanceof OrderSuccessShowDialog);
		}
	}

	@Test
	public void mergedFormLoggedOutOpensOnAListDoctorAndBooksItsFirstDepartment() throws Exception {
		Doctor doctor = JsonUtils.parseDoctorsDataListFromJson(get(URLData.URL_SCHEDULING + "?department_id=2&pn=0&rn=10"))
				.getData().getScheduling().getData().get(0);
		FillOrderUnLoginMutiActivity form = Robolectric.buildActivity(FillOrderUnLoginMutiActivity.class, new Intent(app(),
				FillOrderUnLoginMutiActivity.class).putExtra("doctor_from_list", doctor).putExtra("scheduling_position", 1)).setup().get();
		StartApp.run(200);
		has(form, "林雅琴", "普通妇科|", slot(2, 1));
		goOn(form, "孙七");
		register(quickRegistration(), newPhone());
		has(success(), "林雅琴", "就诊科室:妇科普通妇科", slot(2, 1));
	}
}
