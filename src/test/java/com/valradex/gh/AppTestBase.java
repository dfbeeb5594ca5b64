package com.valradex.gh;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valradex.guahao.cache.AsyncImageLoader;
import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ClinicServer;

/**
 * The host as the start sets it up (StartApp), plus the few steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static long phones = System.currentTimeMillis() % 10000000L;

	protected ClinicServer server;

	@Before
	public void installApp() throws Exception {
		StartApp.install();
		server = StartApp.server();
		DataCenter.MAIN_PAGE_INDEX = 0;
		DataCenter.ORDER_FINISH = false;
	}

	@After
	public void dropCrashHandler() {
		// The splash installs the app's crash handler, which ends the process; the test JVM stays.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Photos load on threads of their own and post to their screen: they end within the test that started them. */
	@After
	public void awaitPhotos() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() == AsyncImageLoader.class) {
				thread.join(10000);
			}
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (condition.call()) {
				return;
			}
			StartApp.run(50);
		}
		fail("condition not reached");
	}

	protected interface Step {
		void run() throws Exception;
	}

	/** Runs the step with every server out of reach: the app's requests fail. */
	protected static void offline(Step step) throws Exception {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The activity the app started last. */
	protected static <T extends Activity> T next(Class<T> expected) throws Exception {
		Activity activity = StartApp.follow();
		assertNotNull("no activity started", activity);
		return expected.cast(activity);
	}

	protected static <T extends Activity> T start(Class<T> activity) {
		return Robolectric.buildActivity(activity).setup().get();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** A list row, bound the way the list binds it. */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Holds the app's background tasks from now on until the test runs them (runAll). */
	protected static PausedExecutorService paused() {
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		return tasks;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A phone number no account has yet. */
	protected static String newPhone() {
		return "139" + String.format("%08d", ++phones % 100000000L);
	}

	/** An account made on the server as quick registration makes it; answers its password. */
	protected String account(String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		HttpUtils.doPost(null, params, URLData.URL_NAMESPACE, URLData.URL_VERIFY_SEND);
		String code = server.lastSms(phone);
		params.clear();
		params.put("phone_number", phone);
		params.put("verify_code", code);
		JsonUtils.parseRegisterFromJson(HttpUtils.doPost(null, params, URLData.URL_NAMESPACE, URLData.URL_USER_REGISTER));
		return code;
	}

	/** Logs in through the app's login screen. */
	protected void login(String phone, String password) throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		type(login, R.id.user_name, phone);
		type(login, R.id.user_password, password);
		login.findViewById(R.id.user_login_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}
}
