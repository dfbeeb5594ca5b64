package com.valradex.gh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.valradex.gh.host.HostShadows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ClinicServer;

/**
 * The app's start on its host, Robolectric: `mvn test -Dtest=StartApp` (see README). It starts the
 * servers' replacement and points the app at it through the JVM's HTTP proxy, installs the app as a
 * phone would (permissions, device id, location fix), and launches SplashActivity twice: a first
 * launch on fresh settings, which reaches the guide, and a later one, which reaches the main screen.
 * Each screen that comes up is written to target/screens/ as a PNG.
 * Settings (system properties): app.imei, app.lat, app.lng, app.city, app.district, app.province,
 * app.latestVersion (the newest version the update host knows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private static ClinicServer server;
	private static int shots = 0;
	private static boolean screens = false;

	@Test
	public void start() throws Exception {
		screens = true;
		install();
		Activity guide = launch();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		pager.setCurrentItem(1);
		run(500);
		screenshot(guide);
		// The user taps "go now" on the guide's last page, as on a phone's first launch.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View goNow = pager.getChildAt(i).findViewById(R.id.go_now_btn);
			if (goNow.getVisibility() == View.VISIBLE) {
				goNow.performClick();
			}
		}
		show(follow());
		launch();
	}

	/** Starts the servers' replacement once and sends the app's HTTP through it. */
	public static ClinicServer server() {
		if (server == null) {
			server = ClinicServer.start(0, System.getProperty("app.latestVersion", "1.0"));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}

	/** Installs the app as a phone would: permissions, a device id and the location answers. */
	public static void install() throws Exception {
		server();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(System.getProperty("app.imei", "860000000000001"));
		HostShadows.GeocoderShadow.set(System.getProperty("app.city", "北京市"),
				System.getProperty("app.district", "东城区"), System.getProperty("app.province", "北京市"));
	}

	/** The device's location fix. */
	public static void fix() {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(Double.parseDouble(System.getProperty("app.lat", "39.9163")));
		location.setLongitude(Double.parseDouble(System.getProperty("app.lng", "116.3972")));
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
	}

	/** Launches the launcher activity and follows what it starts; returns the last screen. */
	public static Activity launch() throws Exception {
		Activity last = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
		fix();
		for (int i = 0; i < 100 && (i < 20 || !last.isFinishing()); i++) {
			run(50);
			Activity next = follow();
			if (next != null) {
				last = show(next);
			}
		}
		return last;
	}

	/** Starts the activity the app asked for last; null when none was asked for. */
	public static Activity follow() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Lets a screen load, then writes its screenshot (in the start only). */
	static Activity show(Activity activity) throws Exception {
		if (screens) {
			run(1500);
			screenshot(activity);
		}
		return activity;
	}

	/** Runs the main looper as a phone does, the clock moving with real time. */
	public static void run(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static void screenshot(Activity activity) throws Exception {
		View view = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file.getAbsolutePath());
	}
}
