package com.valradex.gh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Process;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.Map;

public class CrashReportTest extends AppTestBase {

	@Test
	@SuppressWarnings("removal")
	public void uncaughtExceptionIsReportedToastedAndEndsTheProcess() throws Exception {
		start(SplashActivity.class);
		final int[] exitStatus = { -1 };
		SecurityManager old = System.getSecurityManager();
		// The handler ends the process with System.exit: the test JVM refuses it and keeps the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		int reports = server.crashReports().size();
		try {
			Thread crashing = new Thread() {
				@Override
				public void run() {
					throw new IllegalStateException("boom", new IllegalArgumentException("the cause"));
				}
			};
			crashing.start();
			crashing.join(20000);
		} finally {
			System.setSecurityManager(old);
		}
		assertEquals(10, exitStatus[0]);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		waitFor(() -> server.crashReports().size() > reports);
		Map<String, String> report = server.crashReports().get(reports);
		assertTrue(report.get("exception").startsWith("boom\n"));
		assertTrue(report.get("exception").contains("IllegalArgumentException: the cause"));
		assertTrue(report.get("exception").contains("CrashReportTest"));
		assertEquals("com.valradex.gh", report.get("appname"));
		assertEquals(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.valradex.gh", 0).versionName,
				report.get("appversion"));
		assertEquals("Product Model: " + Build.MODEL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE, report.get("osversion"));
		assertEquals(Build.MODEL, report.get("device"));
		assertTrue(report.get("memo").matches("\\d{4}-\\d\\d-\\d\\d   \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("860000000000001", report.get("imei"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.crash_exception_word), toast());
	}
}
