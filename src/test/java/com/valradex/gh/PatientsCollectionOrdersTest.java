package com.valradex.gh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.valradex.guahao.data.URLData;
import com.valradex.guahao.model.Doctor;
import com.valradex.guahao.model.DoctorScheduling;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.json.ToJsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Patients (from the settings), my collection and my orders (tabs of the main screen). */
public class PatientsCollectionOrdersTest extends AppTestBase {

	@Test
	public void addEditAndDeletePatientsFromSettings() throws Exception {
		String phone = newPhone();
		login(phone, account(phone));
		ValraDexAndroidMainActivity main = start(ValraDexAndroidMainActivity.class);
		main.findViewById(R.id.radio_btn_setting).performClick();
		View goPatients = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.go_patient_btn);
		// Two patients through the add screen, which checks name and number first.
		for (String name : new String[] { "张三", "李四" }) {
			goPatients.performClick();
			next(PatientListActivity.class).findViewById(R.id.add_new_patient_btn).performClick();
			AddNewPatientActivity add = next(AddNewPatientActivity.class);
			save(add, "", "", "请输入就诊人姓名");
			save(add, name, "1380000", "请输入正确手机号");
			offline(() -> save(add, name, "13800000009", "添加就诊人失败"));
			((RadioButton) add.findViewById(R.id.radiobutton_female)).setChecked(true);
			save(add, name, name.equals("张三") ? "13800000001" : "13800000002", "添加就诊人成功");
		}
		goPatients.performClick();
		ActivityController<PatientListActivity> screen = Robolectric.buildActivity(PatientListActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		PatientListActivity patients = screen.get();
		ListView list = patients.findViewById(R.id.patient_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// A tap opens the edit screen filled from the patient.
		screen.pause();
		list.performItemClick(row(patients, list, 1), 1, 1);
		UpdatePatientActivity update = next(UpdatePatientActivity.class);
		assertEquals("13800000002", text(update, R.id.patient_tel_text));
		assertEquals("女性", text(update, R.id.patient_gender_text));
		save(update, "李四", "", "请输入正确手机号");
		offline(() -> save(update, "李四四", "13800000002", "更改就诊人失败"));
		save(update, "李四四", "13800000002", "更改就诊人成功");

		// Back on the list, which reloads; a long press only asks to delete.
		screen.resume();
		waitFor(() -> "李四四".equals(text(row(patients, list, 1), R.id.patient_textView)));
		longPress(patients, list, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// A delete or a reload that gets no reply fails and leaves an empty list.
		offline(() -> {
			confirm();
			waitFor(() -> "删除就诊人失败".equals(toast()));
			screen.pause().resume();
			waitFor(() -> list.getAdapter().getCount() == 0);
		});
		screen.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 2);
		longPress(patients, list, 0);
		confirm();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除就诊人成功", toast());
	}

	/** Fills name and number and taps ok; the screen closes on success only. */
	private static void save(Activity screen, String name, String phone, String toast) throws Exception {
		((EditText) screen.findViewById(R.id.patient_name_text)).setText(name);
		((EditText) screen.findViewById(R.id.patient_tel_text)).setText(phone);
		screen.findViewById(R.id.add_patient_btn).performClick();
		waitFor(() -> toast.equals(toast()));
		assertEquals(toast.endsWith("成功"), screen.isFinishing());
	}

	@Test
	public void collectedDoctorsOnTheCollectionTab() throws Exception {
		String phone = newPhone();
		login(phone, account(phone));
		// The user collects three doctors (3, 2 and 1 slots) on their details screens.
		List<Doctor> doctors = doctors();
		// Without replies the details and the collection show nothing, and a collect fails.
		offline(() -> {
			Activity details = Robolectric.buildActivity(DoctorDetailsActivity.class, new Intent().putExtra("doctor", doctors.get(0)))
					.setup().get();
			Activity collection = start(ValraDexAndroidCollection.class);
			waitFor(() -> details.findViewById(R.id.progress_pb).getVisibility() == View.GONE
					&& collection.findViewById(R.id.no_collection_text).getVisibility() == View.VISIBLE);
		});
		for (int i = 0; i < 3; i++) {
			View collect = Robolectric.buildActivity(DoctorDetailsActivity.class, new Intent().putExtra("doctor", doctors.get(i)))
					.setup().get().findViewById(R.id.doctor_collection_btn);
			waitFor(() -> collect.getVisibility() == View.VISIBLE);
			if (i == 0) {
				offline(() -> {
					collect.performClick();
					waitFor(() -> "收藏失败".equals(toast()));
				});
			}
			ShadowToast.reset();
			collect.performClick();
			waitFor(() -> "收藏成功".equals(toast()));
		}
		ValraDexAndroidMainActivity main = start(ValraDexAndroidMainActivity.class);
		main.findViewById(R.id.radio_btn_collection).performClick();
		Activity collection = main.getLocalActivityManager().getCurrentActivity();
		ListView list = collection.findViewById(R.id.collection_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		View first = row(main, list, 0);
		assertEquals("张明远", text(first, R.id.doctor_name));
		assertTrue(text(first, R.id.doctor_list_item_scheduling_two).endsWith("下午"));
		assertEquals(View.VISIBLE, first.findViewById(R.id.doctor_list_item_scheduling_all).getVisibility());
		assertEquals(View.GONE, row(main, list, 1).findViewById(R.id.doctor_list_item_scheduling_all).getVisibility());
		assertEquals(View.GONE, row(main, list, 2).findViewById(R.id.doctor_list_item_scheduling_two).getVisibility());
		ImageView photo = row(main, list, 0).findViewById(R.id.doctor_image);
		waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.doctor);

		// A tap opens the details; a slot button opens the logged-in order form on that slot.
		list.performItemClick(row(main, list, 1), 1, 1);
		Activity details = next(DoctorDetailsActivity.class);
		waitFor(() -> "李慧敏".equals(text(details, R.id.doctor_name)));
		row(main, list, 0).findViewById(R.id.doctor_list_item_scheduling_two).performClick();
		FillOrderLogonActivity order = next(FillOrderLogonActivity.class);
		assertEquals(1, order.getIntent().getIntExtra("scheduling_position", -1));
		assertTrue(text(order, R.id.doctor_name).startsWith("张明远"));

		// A long press deletes after the confirm dialog; the emptied list says so.
		longPress(main, list, 0);
		offline(() -> {
			confirm();
			waitFor(() -> "删除收藏医生失败".equals(toast()));
		});
		for (int left = 2; left >= 0; left--) {
			longPress(main, list, 0);
			confirm();
			int count = left;
			waitFor(() -> list.getAdapter().getCount() == count);
		}
		assertEquals("删除收藏医生成功", toast());
		assertEquals(View.VISIBLE, collection.findViewById(R.id.no_collection_text).getVisibility());
	}

	@Test
	public void ordersOnTheOrdersTab() throws Exception {
		String phone = newPhone();
		login(phone, account(phone));
		ValraDexAndroidMainActivity main = start(ValraDexAndroidMainActivity.class);
		ListView none = ordersTab(main);
		waitFor(() -> none.getAdapter() != null);
		assertEquals(View.VISIBLE, ((View) none.getParent()).findViewById(R.id.no_orders_text).getVisibility());

		// The same patient booked twice on one slot: the first is submitted, the second fails.
		order("王五");
		order("王五");

		main.findViewById(R.id.radio_btn_home).performClick();
		ListView list = ordersTab(main);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("挂号失败", text(row(main, list, 0), R.id.order_status));
		View submitted = row(main, list, 1);
		assertEquals("医生：张明远", text(submitted, R.id.doctor_name));
		assertEquals("已提交", text(submitted, R.id.order_status));
		// The location button opens the map at the order's hospital.
		submitted.findViewById(R.id.hospital_loc_btn).performClick();
		assertEquals("市第一人民医院", text(next(MyMapActivity.class), R.id.top_title));

		// A long press cancels after the confirm dialog and the reloaded list shows it cancelled.
		longPress(main, list, 1);
		offline(() -> {
			confirm();
			waitFor(() -> "取消挂号单失败".equals(toast()));
			Activity bare = start(ValraDexAndroidOrders.class);
			waitFor(() -> bare.findViewById(R.id.no_orders_text).getVisibility() == View.VISIBLE);
		});
		longPress(main, list, 1);
		confirm();
		waitFor(() -> "您已取消挂号".equals(text(row(main, list, 1), R.id.order_status)));
		assertEquals("取消挂号单成功", toast());
	}

	@Test
	public void aCancelWhileTheListReloadsCancelsThePressedRow() throws Exception {
		String phone = newPhone();
		login(phone, account(phone));
		order("王五");
		order("赵六");
		ValraDexAndroidOrders orders = start(ValraDexAndroidOrders.class);
		ListView list = orders.findViewById(R.id.order_list);
		waitFor(() -> list.getAdapter() != null);
		// 赵六 (row 0) cancelled, the list reloads; a newer order comes first meanwhile. 王五, pressed on
		// row 1 before the reloaded rows show, is the one cancelled.
		PausedExecutorService tasks = paused();
		longPress(orders, list, 0);
		confirm();
		waitFor(() -> "取消挂号单成功".equals(toast()));
		order("孙七");
		tasks.runAll();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowToast.reset();
		confirm();
		waitFor(() -> toast() != null);
		assertEquals("取消挂号单成功", toast());
	}

	/** The patient's order on the first slot of the first doctor of 呼吸科, booked for the account. */
	private static void order(String patient) {
		Doctor doctor = doctors().get(0);
		DoctorScheduling slot = doctor.getDoctor_job_schedulings().get(0).getScheduling().get(0);
		Map<String, String> params = new HashMap<>();
		params.put("register_object", ToJsonUtils.createOrderToJson(doctor.getDoctor_id(), doctor.getHospital_id(),
				doctor.getDepartment_id(), doctor.getParent_department_id(), slot.getDatestamp(), slot.getTime_type(), "",
				null, ValraDexAndroidPreference.getAccountId(RuntimeEnvironment.getApplication())));
		params.put("patient_info", ToJsonUtils.patientInfoToJson(patient, "13800000003", "1", "40", null, null));
		HttpUtils.doPost(null, params, URLData.URL_NAMESPACE, URLData.URL_REGISTER_CREATE);
	}

	private static ListView ordersTab(ValraDexAndroidMainActivity main) {
		main.findViewById(R.id.radio_btn_orders).performClick();
		return main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.order_list);
	}

	/** The first doctors of 呼吸科. */
	private static List<Doctor> doctors() {
		return JsonUtils.parseDoctorsDataListFromJson(HttpUtils.doGet(null, URLData.URL_NAMESPACE + URLData.URL_SCHEDULING,
				"?department_id=4&pn=0&rn=10")).getData().getScheduling().getData();
	}

	/** The row at that position, after the screen's layout. */
	static View row(Activity screen, ListView list, int position) {
		View decor = screen.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 2400);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Touches the row, holds for two seconds and lifts. */
	static void longPress(Activity screen, ListView list, int position) {
		View row = row(screen, list, position);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, row.getLeft() + 10, row.getTop() + 10, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}


}
