/*
 * Robolectric tests that drive the login, quick-register, find-password, change-password and
 * settings screens against the stub clinic server set up in AppTestBase. Each step is checked by
 * the toast it shows, the login flag and account id in preferences, and the activity started next.
 * Every test makes fresh phones with newPhone and accounts with account, so server state left by
 * other tests cannot collide. Verification codes are read back through server.lastSms. Tests that
 * start a countdown cancel the screen's timer in finally, so its thread cannot outlive the test.
 */
package com.valradex.gh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valradex.guahao.data.URLData;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.http.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** Jobs 10-14: login, quick register, find password, change password, settings. */
public class AccountTest extends AppTestBase {



	/** Clicks the view and waits for the toast. */
	private static void click(Activity a, int id, String expectedToast) throws Exception {
		// Resetting first means only a toast from this click can match; an identical toast from an
		// earlier step would otherwise end the wait at once.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// If the text never matches, waitFor gives up after 200 rounds of 50 ms and fails with
		// "condition not reached" rather than showing the wrong text.
		waitFor(() -> expectedToast.equals(toast()));
	}

	private static boolean loggedIn() {
		return ValraDexAndroidPreference.getLoginFlag(app());
	}

	private static String accountId() {
		return ValraDexAndroidPreference.getAccountId(app());
	}

	/** Logs in and answers whether it worked; logs out again afterwards. */
	private boolean canLogin(String phone, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.user_name, phone);
		type(login, R.id.user_password, password);
		ShadowToast.reset();
		login.findViewById(R.id.user_login_btn).performClick();
		// Any toast, success or failure, ends the wait, because the outcome is read from
		// isFinishing and not from the text.
		waitFor(() -> toast() != null);
		boolean ok = login.isFinishing();
		// Clearing the flag lets later steps start logged out; the stored account id is left as it
		// is.
		ValraDexAndroidPreference.setLoginFlag(app(), false);
		return ok;
	}

	@Test
	public void loginChecksFieldsAndPasswordThenLogsIn() throws Exception {
		String phone = newPhone();
		// account answers the SMS code, which quick registration makes the password.
		String password = account(phone);
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.user_login_btn, "请输入用户名密码");
		// This number starts with 12, a prefix isMobileNO rejects, so the phone check fails while
		// both fields are filled.
		type(login, R.id.user_name, "12345678901");
		type(login, R.id.user_password, password);
		click(login, R.id.user_login_btn, "请输入正确手机号");
		type(login, R.id.user_name, phone);
		type(login, R.id.user_password, password + "x");
		click(login, R.id.user_login_btn, "您的用户名或者密码错误");
		type(login, R.id.user_password, password);
		// The lambda needs an effectively final variable, because login is reassigned further
		// down.
		LoginActivity first = login;
		// offline points the proxy at port 1, so the request fails; the screen reports it with the
		// same toast as a wrong password.
		offline(() -> click(first, R.id.user_login_btn, "您的用户名或者密码错误"));
		assertFalse(loggedIn());
		type(login, R.id.user_password, password);
		click(login, R.id.user_login_btn, "登陆成功");
		assertTrue(login.isFinishing());
		assertTrue(loggedIn());
		String id = accountId();
		assertFalse(id.isEmpty());
		// The next login screen offers the stored phone; its links open the other two screens.
		login = start(LoginActivity.class);
		assertEquals(phone, ((EditText) login.findViewById(R.id.user_name)).getText().toString());
		login.findViewById(R.id.go_find_password_btn).performClick();
		// The link closes the login screen and hands the typed phone on, as the find-password
		// field shows.
		assertTrue(login.isFinishing());
		FindPasswordActivity find = next(FindPasswordActivity.class);
		assertEquals(phone, ((EditText) find.findViewById(R.id.user_tel)).getText().toString());
		login = start(LoginActivity.class);
		login.findViewById(R.id.go_register_btn).performClick();
		next(QuickRegisterActivity.class);
	}

	@Test
	public void quickRegisterSendsCodeCountsDownAndRegisters() throws Exception {
		String taken = newPhone();
		account(taken);
		QuickRegisterActivity reg = start(QuickRegisterActivity.class);
		try {
			type(reg, R.id.pationt_tel_editText, taken);
			// The code request checks the server first, so an existing number gets no code.
			click(reg, R.id.get_auth_code_btn, "该手机号已经注册");
			String phone = newPhone();
			type(reg, R.id.pationt_tel_editText, phone);
			click(reg, R.id.complete_order_btn, "请输入验证码");
			type(reg, R.id.pationt_auth_code_editText, "123456");
			// A typed code is refused before any code has been requested, so this check runs
			// without the server.
			click(reg, R.id.complete_order_btn, "请获取验证码");
			click(reg, R.id.get_auth_code_btn, "验证码已发送,如60秒未收到,可请求重新发送");
			String code = server.lastSms(phone);
			final TextView time = (TextView) reg.findViewById(R.id.time_show_text);
			assertEquals(View.VISIBLE, time.getVisibility());
			// A second request during the countdown is refused, and the server keeps the first
			// code, as checked two lines down.
			click(reg, R.id.get_auth_code_btn, "您的验证码已发送，请勿重复操作。");
			waitFor(() -> "59".equals(time.getText().toString()));
			assertEquals(code, server.lastSms(phone));
			// This picks a code that surely differs from the real one: if the sent code is 000000,
			// 000001 is typed instead.
			type(reg, R.id.pationt_auth_code_editText, code.equals("000000") ? "000001" : "000000");
			click(reg, R.id.complete_order_btn, "验证码错误");
			// A check that gets no reply fails the same way.
			offline(() -> click(reg, R.id.complete_order_btn, "验证码错误"));
			type(reg, R.id.pationt_auth_code_editText, code);
			click(reg, R.id.complete_order_btn, "注册成功,您的手机号和验证码将作为登陆的用户名密码,密码可在设置里修改");
			assertTrue(reg.isFinishing());
			assertTrue(loggedIn());
			String id = accountId();
			// After registration the SMS code works as the password, and logging in yields the
			// same account id.
			assertTrue(canLogin(phone, code));
			assertEquals(id, accountId());
		} finally {
			reg.timer.cancel();
		}
	}

	@Test
	public void findPasswordChecksPhoneAndCodeThenSetsNewPassword() throws Exception {
		String phone = newPhone();
		String old = account(phone);
		assertTrue(canLogin(phone, old));
		String id = accountId();
		// With the stored id blanked, the later equality check shows that the reset stores the
		// account's id again.
		ValraDexAndroidPreference.setAccountId(app(), "");
		LoginActivity login = start(LoginActivity.class);
		// This unregistered number is carried to the find-password screen, so the first send is
		// refused.
		type(login, R.id.user_name, newPhone());
		login.findViewById(R.id.go_find_password_btn).performClick();
		FindPasswordActivity find = next(FindPasswordActivity.class);
		try {
			click(find, R.id.send_verify_code_btn, "该手机号尚未注册");
			type(find, R.id.user_tel, phone);
			click(find, R.id.send_verify_code_btn, "验证码已发送,如60秒未收到,可请求重新发送");
			String code = server.lastSms(phone);
			click(find, R.id.send_verify_code_btn, "您的验证码已发送，请勿重复操作。");
			type(find, R.id.verify_code, code.equals("000000") ? "000001" : "000000");
			click(find, R.id.user_update_password_btn, "验证码错误");
			offline(() -> click(find, R.id.user_update_password_btn, "验证码错误"));
			type(find, R.id.verify_code, code);
			// The code is right, but an empty new password is still refused.
			click(find, R.id.user_update_password_btn, "请输入新密码");
			type(find, R.id.new_password, "newpass1");
			click(find, R.id.user_update_password_btn, "找回密码成功");
			assertTrue(find.isFinishing());
			assertTrue(loggedIn());
			assertEquals(id, accountId());
			assertTrue(canLogin(phone, "newpass1"));
			assertFalse(canLogin(phone, old));
		} finally {
			find.timer.cancel();
		}
	}

	@Test
	public void findPasswordCountdownStopsWhenTheScreenCloses() throws Exception {
		String phone = newPhone();
		account(phone);
		ActivityController<FindPasswordActivity> find = Robolectric.buildActivity(FindPasswordActivity.class,
				new Intent(app(), FindPasswordActivity.class).putExtra("user_tel_input", phone)).setup();
		click(find.get(), R.id.send_verify_code_btn, "验证码已发送,如60秒未收到,可请求重新发送");
		TextView time = (TextView) find.get().findViewById(R.id.time_show_text);
		waitFor(() -> "59".equals(time.getText().toString()));
		find.get().findViewById(R.id.back_btn).performClick();
		find.pause().stop().destroy();
		// The first run lets pending work settle; if the text is unchanged after two more seconds,
		// the countdown has stopped.
		StartApp.run(100);
		String left = time.getText().toString();
		StartApp.run(2000);
		assertEquals(left, time.getText().toString());
	}

	/** Taps the settings tab of the main screen; answers the settings screen it embeds. */
	private static Activity settingTab(ValraDexAndroidMainActivity main) {
		((RadioButton) main.findViewById(R.id.radio_btn_setting)).performClick();
		// The settings screen is a child activity embedded through the main screen's
		// LocalActivityManager.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void settingsShowOneButtonSetPerStateAndLeadToTheirScreens() throws Exception {
		ActivityController<ValraDexAndroidMainActivity> controller = Robolectric
				.buildActivity(ValraDexAndroidMainActivity.class).setup();
		Activity setting = settingTab(controller.get());
		// These views show only when logged out; the second array shows only when logged in.
		int[] out = { R.id.go_login_btn, R.id.go_register_btn, R.id.textView1, R.id.textView2 };
		int[] in = { R.id.go_patient_btn, R.id.logout_btn, R.id.change_password_btn };
		assertVisible(setting, out, in);
		setting.findViewById(R.id.go_register_btn).performClick();
		assertEquals(QuickRegisterActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.go_login_btn).performClick();
		String phone = newPhone();
		String password = account(phone);
		LoginActivity login = next(LoginActivity.class);
		type(login, R.id.user_name, phone);
		type(login, R.id.user_password, password);
		click(login, R.id.user_login_btn, "登陆成功");
		// Back on the main screen, which shows home again; the user taps settings.
		controller.pause().resume();
		assertTrue(((RadioButton) controller.get().findViewById(R.id.radio_btn_home)).isChecked());
		setting = settingTab(controller.get());
		assertVisible(setting, in, out);

		setting.findViewById(R.id.go_patient_btn).performClick();
		assertEquals(PatientListActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.go_advice_apps_btn).performClick();
		MyBrowserActivity browser = next(MyBrowserActivity.class);
		assertEquals(URLData.URL_ADVICE_APPS,
				shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
		// The stub server's page at that URL is fetched directly to confirm it serves the expected
		// content.
		assertTrue(HttpUtils.doGet(null, URLData.URL_ADVICE_APPS, "").contains("推荐应用"));

		setting.findViewById(R.id.logout_btn).performClick();
		assertFalse(loggedIn());
		// Logout resets the stored account id to the empty string and starts the main screen
		// again.
		assertEquals("", accountId());
		assertVisible(settingTab(next(ValraDexAndroidMainActivity.class)), out, in);
	}

	/**
	 * Hidden views must be GONE; INVISIBLE would fail the second loop.
	 */
	private static void assertVisible(Activity a, int[] shown, int[] gone) {
		for (int id : shown) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		}
		for (int id : gone) {
			assertEquals(View.GONE, a.findViewById(id).getVisibility());
		}
	}

	@Test
	public void changePasswordFromSettingsChecksFieldsAndOldPassword() throws Exception {
		String phone = newPhone();
		String old = account(phone);
		// The helper waits until the login screen finishes, so the settings screen starts logged
		// in.
		login(phone, old);
		ValraDexAndroidSetting setting = start(ValraDexAndroidSetting.class);
		setting.findViewById(R.id.change_password_btn).performClick();
		ChangePasswordActivity change = next(ChangePasswordActivity.class);
		type(change, R.id.user_old_password, old);
		type(change, R.id.user_new_password, "abc123");
		// An empty confirmation is refused before any request is sent.
		click(change, R.id.user_change_password_btn, "请输入完整内容");
		type(change, R.id.user_confirm_new_password, "abc124");
		// A mismatched new password and confirmation are also caught before the server is asked.
		click(change, R.id.user_change_password_btn, "请输入相同的新密码和确认密码");
		type(change, R.id.user_confirm_new_password, "abc123");
		type(change, R.id.user_old_password, old + "x");
		click(change, R.id.user_change_password_btn, "密码修改失败");
		// On failure the screen stays open with its fields, so the next attempts reuse them.
		assertFalse(change.isFinishing());
		type(change, R.id.user_old_password, old);
		// A request that gets no reply fails the same way.
		offline(() -> click(change, R.id.user_change_password_btn, "密码修改失败"));
		assertFalse(change.isFinishing());
		click(change, R.id.user_change_password_btn, "密码修改成功");
		assertTrue(change.isFinishing());
		assertTrue(canLogin(phone, "abc123"));
		assertFalse(canLogin(phone, old));
	}

	@Test
	public void mobileNumbersAreThoseOfTheListedPrefixes() {
		String[] good = { "13012345678", "14712345678", "15912345678", "16612345678", "17012345678", "18012345678",
				"18412345678", "18512345678", "19912345678" };
		// Each bad number breaks one rule: length 0, 10 or 12, an unlisted prefix (154, 120), a
		// non-digit, or a leading space.
		String[] bad = { "", "1301234567", "130123456789", "15412345678", "12012345678", "18,12345678",
				"1301234567a", " 13012345678" };
		for (String n : good) {
			assertTrue(n, CommonUtils.isMobileNO(n));
		}
		for (String n : bad) {
			assertFalse(n, CommonUtils.isMobileNO(n));
		}
	}

	@Test
	public void codeRequestsGoOutOnlyForValidPhones() throws Exception {
		// A bad or empty number sends nothing at all.
		QuickRegisterActivity reg = start(QuickRegisterActivity.class);
		String phone = newPhone();
		// Replacing the leading 1 with 2 keeps eleven digits but fails the prefix rule.
		type(reg, R.id.pationt_tel_editText, "2" + phone.substring(1));
		ShadowToast.reset();
		reg.findViewById(R.id.get_auth_code_btn).performClick();
		// Half a second gives any request time to be made before the checks that none was.
		StartApp.run(500);
		assertNull(toast());
		assertNull(server.lastSms("2" + phone.substring(1)));
	}
}
