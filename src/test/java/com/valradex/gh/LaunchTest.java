package com.valradex.gh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valradex.guahao.db.DBService;
import com.valradex.guahao.model.Department;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.DefaultExceptionHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Job 1: the launch (SplashActivity) and the first-launch guide. */
public class LaunchTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Launches the splash as the launcher does, with or without a location fix, and lets it sync and leave. */
	private SplashActivity launch(boolean fix) throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		if (fix) {
			StartApp.fix();
		}
		waitFor(() -> splash.isFinishing());
		return splash;
	}

	private List<Department> topDepartments() {
		return new DBService(app).getDepartmntDataList().getData().getDepartments();
	}

	@Test
	public void firstLaunchShowsGuideThenLaterLaunchOpensMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultExceptionHandler);
		GuidePageActivity guide = next(GuidePageActivity.class);
		StartApp.fix();
		waitFor(() -> splash.isFinishing() && ValraDexAndroidPreference.getActivateTag(app)
				&& !ValraDexAndroidPreference.getCurAddr(app).isEmpty());
		// First launch: the splash only finishes, the guide leads on.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(9, topDepartments().size());
		assertEquals(3, new DBService(app).getChildDepartmntDataList("4").getData().getDepartments().size());
		assertEquals("39.9163", ValraDexAndroidPreference.getCurLat(app));
		assertEquals("116.3972", ValraDexAndroidPreference.getCurLng(app));
		assertEquals("北京市", ValraDexAndroidPreference.getCurCity(app));
		assertEquals("null,null,东城区,北京市,北京市", ValraDexAndroidPreference.getCurAddr(app));
		String guid = ValraDexAndroidPreference.getActivateGuid(app);
		assertEquals(36, guid.length()); // the activation host's guid

		// The guide: page 0 without a button, page 1 with "go now".
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		StartApp.run(200);
		assertEquals(2, pager.getChildCount());
		View goNow = null;
		int shownButtons = 0;
		for (int i = 0; i < 2; i++) {
			View button = pager.getChildAt(i).findViewById(R.id.go_now_btn);
			boolean shown = button.getVisibility() == View.VISIBLE;
			assertEquals(shown ? R.drawable.splash_page_two : R.drawable.splash_page_one,
					shadowOf(((View) button.getParent()).getBackground()).getCreatedFromResId());
			goNow = shown ? button : goNow;
			shownButtons += shown ? 1 : 0;
		}
		assertEquals(1, shownButtons);
		goNow.performClick();
		assertTrue(guide.isFinishing());
		next(ValraDexAndroidMainActivity.class);

		// A later launch: no guide, the main screen after the sync; the device stays activated once.
		launch(true);
		next(ValraDexAndroidMainActivity.class);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(guid, ValraDexAndroidPreference.getActivateGuid(app));
	}

	@Test
	public void departmentsChangedSinceLastUpdateAreStoredOnce() throws Exception {
		// Only 14 and 28 (with 2801, 2802) changed after this time.
		ValraDexAndroidPreference.setLastUpdateTime(app, "1705000000");
		launch(false);
		assertEquals(2, topDepartments().size());
		String sent = ValraDexAndroidPreference.getLastUpdateTime(app);
		assertEquals(String.valueOf(System.currentTimeMillis() / 1000).substring(0, 7), sent.substring(0, 7));
		// Nothing changed since the time the last launch stored: the table stays.
		launch(false);
		assertEquals(2, topDepartments().size());
		// Everything again: departments sent twice replace their rows.
		ValraDexAndroidPreference.setLastUpdateTime(app, "");
		launch(false);
		assertEquals(9, topDepartments().size());
		assertEquals(2, new DBService(app).getChildDepartmntDataList("28").getData().getDepartments().size());
	}

	@Test
	public void locationStopsAfterTwelveSecondsWithoutFix() throws Exception {
		launch(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals(0, ShadowToast.shownToastCount());
		ValraDexAndroidPreference.setCurLat(app, "0");

		launch(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals("12秒内还没有定位成功，停止定位", toast());
		// Stopped: a later fix no longer reaches the preferences.
		StartApp.fix();
		StartApp.run(300);
		assertEquals("0", ValraDexAndroidPreference.getCurLat(app));
	}
}
