package com.valradex.gh;

import static com.valradex.gh.Rows.text;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valradex.guahao.data.URLData;
import com.valradex.guahao.model.Doctor;
import com.valradex.guahao.model.DoctorScheduling;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.json.ToJsonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class OrdersTest extends AppTestBase {

	@Test
	public void ordersOnTheOrdersTab() throws Exception {
		String phone = newPhone();
		login(phone, account(phone));
		ValraDexAndroidMainActivity main = start(ValraDexAndroidMainActivity.class);
		ValraDexAndroidOrders orders = ordersTab(main);
		final ListView empty = (ListView) orders.findViewById(R.id.order_list);
		waitFor(() -> empty.getAdapter() != null);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.no_orders_text).getVisibility());

		// The same patient booked twice on one slot: the first is submitted, the second fails.
		Doctor doctor = JsonUtils.parseDoctorsDataListFromJson(HttpUtils.doGet(null,
				URLData.URL_NAMESPACE + URLData.URL_SCHEDULING, "?department_id=4&pn=0&rn=10")).getData().getScheduling().getData().get(0);
		DoctorScheduling slot = doctor.getDoctor_job_schedulings().get(0).getScheduling().get(0);
		Map<String, String> params = new HashMap<String, String>();
		params.put("register_object", ToJsonUtils.createOrderToJson(doctor.getDoctor_id(), doctor.getHospital_id(),
				doctor.getDepartment_id(), doctor.getParent_department_id(), slot.getDatestamp(), slot.getTime_type(), "咳嗽",
				null, ValraDexAndroidPreference.getAccountId(RuntimeEnvironment.getApplication())));
		params.put("patient_info", ToJsonUtils.patientInfoToJson("王五", "13800000003", "1", "40", null, null));
		for (int i = 0; i < 2; i++) {
			assertEquals("ok", JsonUtils.parseRegisterCreateNormalFromJson(HttpUtils.doPost(null, params,
					URLData.URL_NAMESPACE, URLData.URL_REGISTER_CREATE)).getErr());
		}

		main.findViewById(R.id.radio_btn_home).performClick();
		orders = ordersTab(main);
		final ListView list = (ListView) orders.findViewById(R.id.order_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View failed = Rows.row(main, list, 0);
		assertEquals("挂号失败", text(failed, R.id.order_status));
		View submitted = Rows.row(main, list, 1);
		assertEquals("王五", text(submitted, R.id.patient_name));
		assertEquals("医生：张明远", text(submitted, R.id.doctor_name));
		assertEquals("科室：呼吸科\t呼吸内科", text(submitted, R.id.department_name));
		assertEquals("医院：市第一人民医院", text(submitted, R.id.hospital_name));
		assertEquals("已提交", text(submitted, R.id.order_status));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.order_desc_tijiao),
				text(submitted, R.id.order_desc));

		// The location button opens the map at the order's hospital.
		submitted.findViewById(R.id.hospital_loc_btn).performClick();
		MyMapActivity map = next(MyMapActivity.class);
		assertEquals("市第一人民医院", ((TextView) map.findViewById(R.id.top_title)).getText().toString());

		// A long press cancels after the confirm dialog and the reloaded list shows it cancelled.
		Rows.longPress(main, list, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "取消挂号单成功".equals(toast()));
		waitFor(() -> "您已取消挂号".equals(text(Rows.row(main, list, 1), R.id.order_status)));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.order_desc_quxiao),
				text(Rows.row(main, list, 1), R.id.order_desc));
	}

	private static ValraDexAndroidOrders ordersTab(ValraDexAndroidMainActivity main) {
		main.findViewById(R.id.radio_btn_orders).performClick();
		return (ValraDexAndroidOrders) main.getLocalActivityManager().getCurrentActivity();
	}
}
