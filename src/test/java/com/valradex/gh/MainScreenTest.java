/*
 * Tests of the main screen and its four tabs, driven through Robolectric and the shared `server`
 * and helpers of AppTestBase. A later launch should go from the splash to the main screen with the
 * home tab embedded, and the device address should reach the server. Each radio button should swap
 * the embedded tab activity and set DataCenter.MAIN_PAGE_INDEX: home 0, collection 1, orders 2,
 * settings 3. Collection and orders should start LoginActivity until the user logs in. On resume,
 * the tab named by MAIN_PAGE_INDEX should be chosen again. A separate update host decides whether
 * a new-version popup appears and what its buttons do.
 */
package com.valradex.gh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.preference.ValraDexAndroidPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ClinicServer;

/** Job 2: the main screen (ValraDexAndroidMainActivity) with its four tabs. */
public class MainScreenTest extends AppTestBase {

	/**
	 * The Robolectric application whose preferences and record of started activities the
	 * assertions read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the activity the main screen's LocalActivityManager currently shows, which is the
	 * embedded tab screen, so a tab switch is checked by its class.
	 */
	private static Activity tab(Activity main) {
		return ((ValraDexAndroidMainActivity) main).getLocalActivityManager().getCurrentActivity();
	}

	private static RadioButton radio(Activity main, int id) {
		return (RadioButton) main.findViewById(id);
	}

	@Test
	public void laterLaunchShowsHomeAndSendsTheAddress() throws Exception {
		// Marks this run as not the first launch, so the test expects the splash to lead straight
		// to the main screen.
		ValraDexAndroidPreference.setFirstLaunch(app, false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		StartApp.fix();
		// Continues only once the splash is finishing, the device is activated and a current
		// address is stored, since `next` then expects the main screen as the started activity.
		waitFor(() -> splash.isFinishing() && ValraDexAndroidPreference.getActivateTag(app)
				&& !ValraDexAndroidPreference.getCurAddr(app).isEmpty());
		Activity main = next(ValraDexAndroidMainActivity.class);
		assertTrue(tab(main) instanceof ValraDexAndroidHomeActivity);
		String guid = ValraDexAndroidPreference.getActivateGuid(app);
		// The address is posted asynchronously, so the test waits for the server to record it
		// under this device's guid before comparing the exact comma-joined string.
		waitFor(() -> server.addressOf(guid) != null);
		assertEquals("39.9163,116.3972,null,null,东城区,北京市,北京市", server.addressOf(guid));
		radio(main, R.id.radio_btn_setting).performClick();
		assertTrue(tab(main) instanceof ValraDexAndroidSetting);
		assertEquals(3, DataCenter.MAIN_PAGE_INDEX);
		radio(main, R.id.radio_btn_home).performClick();
		assertTrue(tab(main) instanceof ValraDexAndroidHomeActivity);
		assertEquals(0, DataCenter.MAIN_PAGE_INDEX);
	}

	@Test
	public void collectionAndOrdersNeedLoginAndResumeShowsTheChosenTab() throws Exception {
		// The tabs' list loads are held: the test is about the tabs, and no load may post after it.
		paused();
		// Keeps the controller so the test can pause and resume the screen, as happens when it
		// returns from the login screen.
		ActivityController<ValraDexAndroidMainActivity> controller =
				Robolectric.buildActivity(ValraDexAndroidMainActivity.class).setup();
		Activity main = controller.get();
		Activity home = tab(main);
		for (int id : new int[] { R.id.radio_btn_collection, R.id.radio_btn_orders }) {
			radio(main, id).performClick();
			// `getNextStartedActivity` consumes the recorded intent, so each loop pass checks only
			// its own click; the home tab and index 0 must stay unchanged.
			assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			assertEquals(home, tab(main));
			assertEquals(0, DataCenter.MAIN_PAGE_INDEX);
		}
		// Back from the login screen, logged in: the tab of MAIN_PAGE_INDEX (home) is chosen again.
		controller.pause();
		String phone = newPhone();
		// Logs in while the screen is paused, so the resume below runs with a logged-in account.
		login(phone, account(phone));
		controller.resume();
		assertTrue(radio(main, R.id.radio_btn_home).isChecked());
		assertFalse(radio(main, R.id.radio_btn_orders).isChecked());
		assertTrue(tab(main) instanceof ValraDexAndroidHomeActivity);

		radio(main, R.id.radio_btn_collection).performClick();
		assertTrue(tab(main) instanceof ValraDexAndroidCollection);
		assertEquals(1, DataCenter.MAIN_PAGE_INDEX);
		// A booking sends the user to the orders tab.
		controller.pause();
		// Sets the index as a booking would; the resume must then check the orders radio and embed
		// the orders tab without asking for login.
		DataCenter.MAIN_PAGE_INDEX = 2;
		controller.resume();
		assertTrue(radio(main, R.id.radio_btn_orders).isChecked());
		assertTrue(tab(main) instanceof ValraDexAndroidOrders);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The main screen against an update host whose newest version is latest; answers its popup once shown. */
	private PopupWindow popupFor(String latest) throws Exception {
		// Port 0 lets the system pick a free port; `latest` is the newest version this host
		// reports.
		ClinicServer updates = ClinicServer.start(0, latest);
		// Routes the app's HTTP through the update host's port; the finally block restores the
		// shared server's port, otherwise later requests would go to the stopped update host.
		System.setProperty("http.proxyPort", String.valueOf(updates.port()));
		try {
			start(ValraDexAndroidMainActivity.class);
			// With version 1.0 no popup is expected, so the code cannot wait for one; it runs
			// StartApp for a fixed 1500 instead, and the latest popup is then expected to be null.
			if (latest.equals("1.0")) {
				StartApp.run(1500);
			} else {
				waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
						&& shadowOf(app).getLatestPopupWindow().isShowing());
			}
			return shadowOf(app).getLatestPopupWindow();
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			updates.stop();
		}
	}

	@Test
	public void newVersionPopupOffersTheDownload() throws Exception {
		// The app is version 1.0: nothing newer, no popup.
		assertNull(popupFor("1.0"));
		PopupWindow popup = popupFor("1.1");
		assertTrue(popup.isShowing());
		assertEquals("发现新版本 1.1，建议立即更新。",
				((TextView) popup.getContentView().findViewById(R.id.alert_textView)).getText().toString());
		popup.getContentView().findViewById(R.id.cancel_new_version_button).performClick();
		assertFalse(popup.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Starts a second main screen with its own popup; tapping download should close it and
		// open the version's download URL in a browsable VIEW intent.
		popup = popupFor("1.2");
		popup.getContentView().findViewById(R.id.send_new_version_button).performClick();
		assertFalse(popup.isShowing());
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("http://updates.example/download/medappman-1.2.apk", browser.getData().toString());
	}
}
