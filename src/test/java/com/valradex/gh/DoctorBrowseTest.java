/*
 * Drives the doctor screens through Robolectric. Plain lists are built from an intent that carries
 * a Department, and tabbed lists come from DoctorListTestActivity after the department rows are
 * stored. Each test then checks rows, buttons and the activity that a click starts. Started
 * intents are read one at a time from the shadow application, and images are compared by the
 * resource id they were created from. Expected slot texts are built from today's date, so the
 * checks hold on any day. A PausedExecutorService holds background work back, so a click and a tab
 * switch can interleave.
 */
package com.valradex.gh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.valradex.guahao.data.URLData;
import com.valradex.guahao.db.DBService;
import com.valradex.guahao.model.Department;
import com.valradex.guahao.model.Doctor;
import com.valradex.guahao.model.DoctorDetailsData;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;

import java.time.LocalDate;

/** Jobs 3-7: home departments, doctor lists with and without tabs, doctor details and the map. */
public class DoctorBrowseTest extends AppTestBase {

	/** The doctor list of a list screen or tab, once its first page is shown. */
	private static ListView loaded(View screen) throws Exception {
		// The adapter is set once the first page is bound, so a non-null adapter marks the list as
		// loaded.
		ListView list = (ListView) screen.findViewById(R.id.doctor_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static ListView plainList(String department) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorListActivity.class);
		// Only the first argument varies between callers; the other Department arguments are
		// fixed.
		intent.putExtra("department", new Department(department, "", "", "0", "", "1"));
		return loaded(Robolectric.buildActivity(DoctorListActivity.class, intent).setup().get().getWindow().getDecorView());
	}

	/** The tabbed list of a top-level department, its child departments synced as the launch syncs them. */
	private static DoctorListTestActivity tabs(String department) {
		// Stores the full department list, as answered for last_update=0, before the activity is
		// built, so its setup finds the child departments in the database.
		new DBService(RuntimeEnvironment.getApplication()).addDepartmentsDataList(JsonUtils.parseDepartmentsDataListFromJson(
				HttpUtils.doGet(null, URLData.URL_NAMESPACE + URLData.URL_DEPARTMENT, "?last_update=0")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorListTestActivity.class);
		intent.putExtra("department", new Department(department, "", "", "0", "", "1"));
		return Robolectric.buildActivity(DoctorListTestActivity.class, intent).setup().get();
	}

	private static DoctorDetailsActivity loaded(DoctorDetailsActivity details) throws Exception {
		// The details screen hides its progress bar once the detail has been shown, which this
		// wait uses as the loaded signal.
		waitFor(() -> details.findViewById(R.id.progress_pb).getVisibility() == View.GONE);
		return details;
	}

	/** The details of the doctor in that row of the department's list. */
	private static DoctorDetailsActivity details(String department, int row) throws Exception {
		// With a null view, the row serves as both position and id.
		plainList(department).performItemClick(null, row, row);
		return loaded(next(DoctorDetailsActivity.class));
	}

	private static DoctorDetailsActivity reopen(DoctorDetailsActivity details) throws Exception {
		// A fresh activity from the same intent shows state that changed since the last build,
		// such as a login or a collected doctor.
		return loaded(Robolectric.buildActivity(DoctorDetailsActivity.class, details.getIntent()).setup().get());
	}



	private static int resource(android.graphics.drawable.Drawable drawable) {
		// Compares drawables by the resource id they were inflated from, because two drawables
		// from one resource are not equal objects.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static int photo(View row) {
		return resource(((ImageView) row.findViewById(R.id.doctor_image)).getDrawable());
	}

	private static Intent started(Class<?> form, int schedulingPosition) {
		// Each call consumes the oldest started intent, so successive calls walk through the
		// starts in order. A missing scheduling_position extra reads as -1.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(form.getName(), intent.getComponent().getClassName());
		assertEquals(schedulingPosition, intent.getIntExtra("scheduling_position", -1));
		return intent;
	}

	private static String doctor(Intent intent, String key) {
		// The extra is a serialized Doctor, and only its id is compared.
		return ((Doctor) intent.getSerializableExtra(key)).getDoctor_id();
	}

	/** A slot's text: date, weekday and time of day, that many days from today. */
	private static String slot(int days, String time) {
		LocalDate day = LocalDate.now().plusDays(days);
		// getDayOfWeek runs from 1 for Monday to 7 for Sunday, so subtracting 1 indexes the
		// seven-character string; for example, Wednesday gives 3 and picks index 2.
		return day.getMonthValue() + "月" + day.getDayOfMonth() + "日星期"
				+ "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1) + time;
	}

	private static String slotText(View row) {
		// Joined in the same order as slot(): date, then weekday, then time of day.
		return text(row, R.id.doctor_scheduling_time) + text(row, R.id.doctor_scheduling_time_week)
				+ text(row, R.id.doctor_scheduling_time_type);
	}

	/** Which of a list row's slot buttons (first, second, details) show. */
	private static String buttons(View row) {
		String shown = "";
		for (int id : new int[] { R.id.doctor_list_item_scheduling_one, R.id.doctor_list_item_scheduling_two,
				R.id.doctor_list_item_scheduling_all }) {
			// Any visibility other than VISIBLE, gone or invisible, counts as hidden; for example,
			// buttons one and two shown and details hidden gives "VV-".
			shown += row.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "-";
		}
		return shown;
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up share one timestamp and position, so the view sees a tap rather than a long
		// press or a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void homeOpensTheDepartmentsTabbedListThatPagesAndOpensDoctors() throws Exception {
		// With the first-launch flag cleared, the launch goes on to the main screen rather than
		// the guide.
		ValraDexAndroidPreference.setFirstLaunch(RuntimeEnvironment.getApplication(), false);
		ValraDexAndroidMainActivity main = (ValraDexAndroidMainActivity) StartApp.launch();
		// The main screen hosts its pages as embedded activities, so the grid sits in the current
		// child activity's views.
		GridView grid = (GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.main_GridView);
		assertEquals(R.drawable.huxi_bg, resource(grid.getChildAt(3).findViewById(R.id.department_grid_item_icon).getBackground()));
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		DoctorListTestActivity tabs = next(DoctorListTestActivity.class);
		assertEquals("呼吸科", text(tabs.getWindow().getDecorView(), R.id.top_title));
		TabWidget strip = tabs.getTabHost().getTabWidget();
		assertEquals(4, strip.getTabCount());
		assertEquals("慢阻肺门诊", text(strip.getChildTabViewAt(3), android.R.id.title));

		ListView all = loaded(tabs.getTabHost().getCurrentView());
		// The first visible row's photo must leave the placeholder before row 9 is checked, so row
		// 9 still holding the placeholder shows that photos load per row.
		waitFor(() -> photo(all.getChildAt(0)) != R.drawable.doctor);
		// A row not shown yet has the placeholder until its photo has loaded.
		assertEquals(R.drawable.doctor, photo(row(all, 9)));
		waitFor(() -> photo(row(all, 9)) != R.drawable.doctor);
		// Ten doctors and the footer, whose page holds the last three; then the footer goes.
		assertEquals(11, all.getAdapter().getCount());
		// The footer starts the next page; 10 rows plus a 3-doctor page make 13, and the footer is
		// removed, so the count is exactly 13.
		row(all, 10).performClick();
		waitFor(() -> all.getAdapter().getCount() == 13);
		assertEquals(0, all.getFooterViewsCount());
		// Position 12 is the last doctor of the second page, with id 13.
		all.performItemClick(null, 12, 12);
		assertEquals("13", doctor(started(DoctorDetailsActivity.class, -1), "doctor"));
		// Not logged in, the second slot button opens the logged-out form at slot position 1, and
		// the doctor travels under doctor_from_list.
		row(all, 0).findViewById(R.id.doctor_list_item_scheduling_two).performClick();
		assertEquals("1", doctor(started(FillOrderUnLoginActivity.class, 1), "doctor_from_list"));

		// A child department's tab: its three doctors, no footer.
		strip.getChildTabViewAt(3).performClick();
		ListView copd = loaded(tabs.getTabHost().getCurrentView());
		assertEquals(3, copd.getAdapter().getCount());
		copd.performItemClick(null, 1, 1);
		assertEquals("8", doctor(started(DoctorDetailsActivity.class, -1), "doctor"));

		// No doctors and no children: no tab strip, the empty text.
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		DoctorListTestActivity empty = next(DoctorListTestActivity.class);
		View content = empty.getTabHost().getCurrentView();
		assertEquals(View.GONE, loaded(content).getVisibility());
		assertEquals(View.VISIBLE, content.findViewById(R.id.no_doctor_textView).getVisibility());
		assertEquals(View.GONE, empty.getTabHost().getTabWidget().getVisibility());
	}

	@Test
	public void aTabsNextPageStaysInThatTabWhenAnotherTabOpensMeanwhile() throws Exception {
		DoctorListTestActivity tabs = tabs("4");
		ListView all = loaded(tabs.getTabHost().getCurrentView());
		// Queued tasks stay unrun until runAll, so the next-page request is still pending when the
		// other tab opens.
		PausedExecutorService tasks = paused();
		row(all, 10).performClick();
		tabs.getTabHost().getTabWidget().getChildTabViewAt(3).performClick();
		tasks.runAll();
		ListView copd = loaded(tabs.getTabHost().getCurrentView());
		waitFor(() -> all.getAdapter().getCount() == 13);
		// The tab's own three doctors without any footer, so the first tab's second page landed
		// only in its own list.
		assertEquals(3, copd.getAdapter().getCount() - copd.getFooterViewsCount());
	}

	@Test
	public void aFailedNextPageLeavesTheListsAsTheyWere() throws Exception {
		ListView plain = plainList("4");
		ListView tab = loaded(tabs("4").getTabHost().getCurrentView());
		PausedExecutorService tasks = paused();
		row(plain, 10).performClick();
		row(tab, 10).performClick();
		// Both pending page requests run while offline, and the main looper then gets time to show
		// any outcome.
		offline(tasks::runAll);
		StartApp.run(100);
		// Still ten doctors plus the footer in each list: the failed page changed neither list's
		// rows nor its footer.
		assertEquals(11, plain.getAdapter().getCount());
		assertEquals(11, tab.getAdapter().getCount());
	}

	@Test
	public void plainListPagesAndItsSlotButtonsBookTheShownSlots() throws Exception {
		// Logged in, the slot buttons open FillOrderLogonActivity instead of the logged-out form.
		String phone = newPhone();
		login(phone, account(phone));
		ListView doctors = plainList("4");
		assertEquals(11, doctors.getAdapter().getCount());
		row(doctors, 10).performClick();
		waitFor(() -> doctors.getAdapter().getCount() == 13);
		assertEquals(0, doctors.getFooterViewsCount());

		// Three slots or more: the first two and the details button; two slots; one; none.
		View three = row(doctors, 0), two = row(doctors, 1), one = row(doctors, 2);
		assertEquals("VVV", buttons(three));
		assertEquals("VV-", buttons(two));
		assertEquals("V--", buttons(one));
		// Row 10 is the doctor with no slots.
		assertEquals("---", buttons(row(doctors, 10)));
		// Each button's text is its slot: row 0 has tomorrow morning and the day after tomorrow's
		// afternoon, and row 1's second slot is three days out.
		assertEquals(slot(1, "上午"), text(three, R.id.doctor_list_item_scheduling_one));
		assertEquals(slot(2, "下午"), text(three, R.id.doctor_list_item_scheduling_two));
		assertEquals(slot(3, "上午"), text(two, R.id.doctor_list_item_scheduling_two));
		assertEquals(slot(2, "上午"), text(one, R.id.doctor_list_item_scheduling_one));
		three.findViewById(R.id.doctor_list_item_scheduling_all).performClick();
		assertEquals("1", doctor(started(DoctorDetailsActivity.class, -1), "doctor"));
		two.findViewById(R.id.doctor_list_item_scheduling_two).performClick();
		assertEquals("2", doctor(started(FillOrderLogonActivity.class, 1), "doctor"));

		// Department 14 has no doctors, so the list is hidden and the empty text shows.
		ListView empty = plainList("14");
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, empty.getRootView().findViewById(R.id.no_doctor_textView).getVisibility());
	}

	@Test
	public void detailsOfOneDepartmentShowPhotoAndSlotsAndCollectBehindLogin() throws Exception {
		DoctorDetailsActivity details = details("4", 0);
		View window = details.getWindow().getDecorView();
		// The loaded photo is a decoded bitmap 96 pixels wide, not the placeholder resource.
		assertEquals(96, ((BitmapDrawable) ((ImageView) window.findViewById(R.id.doctor_image)).getDrawable()).getBitmap().getWidth());
		assertEquals("张明远", text(window, R.id.doctor_name));
		assertEquals("14元", text(window, R.id.doctor_price));
		ListView slots = (ListView) details.findViewById(R.id.doctor_details_list);
		assertEquals(4, slots.getAdapter().getCount());
		assertEquals(slot(2, "下午"), slotText(row(slots, 2)));
		assertEquals("呼吸内科\t14元", text(row(slots, 2), R.id.doctor_scheduling_department_price));
		// Tapping row 0 expands the description to 100 lines, and tapping it again folds it back
		// to 3.
		row(slots, 0).performClick();
		assertEquals(100, ((TextView) window.findViewById(R.id.doctor_desc)).getMaxLines());
		row(slots, 0).performClick();
		assertEquals(3, ((TextView) window.findViewById(R.id.doctor_desc)).getMaxLines());

		// Slot rows sit one position after row 0, so position 2 books slot 1 and position 1,
		// below, books slot 0.
		slots.performItemClick(null, 2, 2);
		started(FillOrderUnLoginActivity.class, 1);
		// Logged out, collecting opens the login screen instead.
		details.findViewById(R.id.doctor_collection_btn).performClick();
		started(LoginActivity.class, -1);

		String phone = newPhone();
		login(phone, account(phone));
		details = reopen(details);
		// star_bg marks a doctor that is not yet collected; after collecting, a rebuilt screen
		// shows star_h_bg, and a second tap only toasts that the doctor is already collected.
		assertEquals(R.drawable.star_bg, resource(details.findViewById(R.id.doctor_collection_btn).getBackground()));
		details.findViewById(R.id.doctor_collection_btn).performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		details = reopen(details);
		assertEquals(R.drawable.star_h_bg, resource(details.findViewById(R.id.doctor_collection_btn).getBackground()));
		details.findViewById(R.id.doctor_collection_btn).performClick();
		assertEquals("您已收藏该医生", toast());
		((ListView) details.findViewById(R.id.doctor_details_list)).performItemClick(null, 1, 1);
		started(FillOrderLogonActivity.class, 0);
	}

	@Test
	public void detailsOfSeveralDepartmentsMergeSlotsAndBookEachInItsForm() throws Exception {
		DoctorDetailsActivity details = details("2", 0);
		// With more than one department, no single price is shown.
		assertEquals(View.INVISIBLE, details.findViewById(R.id.doctor_price).getVisibility());
		ListView slots = (ListView) details.findViewById(R.id.doctor_details_list);
		// Days 1 and 4 (mornings) in both departments, day 2 and day 3 (afternoons) in one each.
		assertEquals(5, slots.getAdapter().getCount());
		View merged = row(slots, 1), single = row(slots, 4);
		assertEquals("普通妇科\t14元", text(merged, R.id.doctor_scheduling_department_price));
		assertEquals("妇科内分泌\t20元", text(merged, R.id.doctor_scheduling_department_price_two));
		assertEquals(slot(3, "下午"), slotText(single));
		assertEquals("妇科内分泌\t20元", text(single, R.id.doctor_scheduling_department_price));
		assertEquals(View.GONE, single.findViewById(R.id.doctor_scheduling_department_price_two).getVisibility());

		// Even indexes book the merged row 1, which opens a multi-department form at slot 0; odd
		// indexes book the single-department row 4, which opens a one-department form at slot 1.
		// Logging in at index 2 switches to the logged-in forms.
		Class<?>[] forms = { FillOrderUnLoginMutiActivity.class, FillOrderUnLoginActivity.class,
				FillOrderLogonMutiActivity.class, FillOrderLogonActivity.class };
		for (int i = 0; i < forms.length; i++) {
			if (i == 2) {
				String phone = newPhone();
				login(phone, account(phone));
			}
			slots.performItemClick(null, i % 2 == 0 ? 1 : 4, 0);
			Intent form = started(forms[i], i % 2);
			if (i % 2 == 1) {
				// One department's slot books that department alone, at its place in that department's schedule.
				DoctorDetailsData detail = (DoctorDetailsData) form.getSerializableExtra(i == 1 ? "doctor_detail" : "doctor_details_data");
				assertEquals(1, detail.getDepartments().size());
				assertEquals("202", detail.getDepartments().get(0).getDepartment().getId());
			}
		}
	}

	@Test
	public void mapFromDetailsMarksTheHospitalAndItsMarkerNamesIt() throws Exception {
		ListView doctors = plainList("15");
		// Paused, the details request cannot finish before the clicks below.
		PausedExecutorService tasks = paused();
		doctors.performItemClick(null, 0, 0);
		DoctorDetailsActivity details = next(DoctorDetailsActivity.class);
		// Until the detail has come, the location icon and the distance open nothing.
		details.findViewById(R.id.imageView1).performClick();
		details.findViewById(R.id.doctor_distance).performClick();
		// Neither click started any activity while the detail was missing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		tasks.runAll();
		// started() consumes the map intent from the icon, so next() below takes the one from the
		// distance.
		loaded(details).findViewById(R.id.imageView1).performClick();
		started(MyMapActivity.class, -1);
		details.findViewById(R.id.doctor_distance).performClick();
		MyMapActivity map = next(MyMapActivity.class);
		assertEquals("市第一人民医院", text(map.getWindow().getDecorView(), R.id.top_title));
		View view = map.findViewById(R.id.my_map);
		// The map view has no size until layout, and a tap needs its real width and height.
		waitFor(() -> view.getHeight() > 0);
		// One pixel above the centre of the map view.
		tap(view, view.getWidth() / 2, view.getHeight() / 2 - 1);
		assertEquals("市第一人民医院", toast());
	}
}
