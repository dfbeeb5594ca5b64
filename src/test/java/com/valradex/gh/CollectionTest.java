package com.valradex.gh;

import static com.valradex.gh.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valradex.guahao.data.URLData;
import com.valradex.guahao.model.Doctor;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.List;

public class CollectionTest extends AppTestBase {

	@Test
	public void collectedDoctorsOnTheCollectionTab() throws Exception {
		String phone = newPhone();
		login(phone, account(phone));
		// The user collects three doctors of 呼吸科 (3, 2 and 1 slots) on their details screens.
		List<Doctor> doctors = JsonUtils.parseDoctorsDataListFromJson(HttpUtils.doGet(null,
				URLData.URL_NAMESPACE + URLData.URL_SCHEDULING, "?department_id=4&pn=0&rn=10")).getData().getScheduling().getData();
		for (int i = 0; i < 3; i++) {
			final DoctorDetailsActivity details = Robolectric.buildActivity(DoctorDetailsActivity.class,
					new Intent().putExtra("doctor", doctors.get(i))).setup().get();
			waitFor(() -> details.findViewById(R.id.doctor_collection_btn).getVisibility() == View.VISIBLE);
			details.findViewById(R.id.doctor_collection_btn).performClick();
			waitFor(() -> "收藏成功".equals(toast()));
		}

		ValraDexAndroidMainActivity main = start(ValraDexAndroidMainActivity.class);
		main.findViewById(R.id.radio_btn_collection).performClick();
		final ValraDexAndroidCollection collection = (ValraDexAndroidCollection) main.getLocalActivityManager().getCurrentActivity();
		final ListView list = (ListView) collection.findViewById(R.id.collection_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		View first = Rows.row(main, list, 0);
		assertEquals("张明远", text(first, R.id.doctor_name));
		assertEquals("医院：市第一人民医院", text(first, R.id.hospital_name));
		assertEquals("擅长：" + doctors.get(0).getDoctor_good_at(), text(first, R.id.doctor_good_at));
		assertEquals(slot(1, "上午"), text(first, R.id.doctor_list_item_scheduling_one));
		assertEquals(slot(2, "下午"), text(first, R.id.doctor_list_item_scheduling_two));
		assertEquals(View.VISIBLE, first.findViewById(R.id.doctor_list_item_scheduling_all).getVisibility());
		assertEquals(View.GONE, Rows.row(main, list, 1).findViewById(R.id.doctor_list_item_scheduling_all).getVisibility());
		View third = Rows.row(main, list, 2);
		assertEquals(View.GONE, third.findViewById(R.id.doctor_list_item_scheduling_two).getVisibility());
		// The photo from the image host replaces the placeholder.
		final ImageView photo = (ImageView) first.findViewById(R.id.doctor_image);
		waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.doctor);

		// A tap opens the doctor's details from the collection.
		list.performItemClick(Rows.row(main, list, 1), 1, 1);
		final DoctorDetailsActivity details = next(DoctorDetailsActivity.class);
		waitFor(() -> "李慧敏".equals(text(details.getWindow().getDecorView(), R.id.doctor_name)));
		// The second slot button opens the logged-in order form on that slot.
		Rows.row(main, list, 0).findViewById(R.id.doctor_list_item_scheduling_two).performClick();
		Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FillOrderLogonActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(1, form.getIntExtra("scheduling_position", -1));
		assertEquals("张明远", text(Robolectric.buildActivity(FillOrderLogonActivity.class, form).setup().get().getWindow().getDecorView(), R.id.doctor_name).split("\t")[0]);

		// A long press deletes after the confirm dialog; the emptied list says so.
		for (int left = 2; left >= 0; left--) {
			Rows.longPress(main, list, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			final int count = left;
			waitFor(() -> list.getAdapter().getCount() == count);
			assertEquals("删除收藏医生成功", toast());
		}
		assertEquals(View.VISIBLE, collection.findViewById(R.id.no_collection_text).getVisibility());
	}

	/** A slot button's text: date, weekday and time of day of today plus the offset. */
	static String slot(int day, String time) {
		LocalDate date = LocalDate.now().plusDays(day);
		return date.getMonthValue() + "月" + date.getDayOfMonth() + "日星期" + "日一二三四五六".charAt(date.getDayOfWeek().getValue() % 7) + time;
	}
}
