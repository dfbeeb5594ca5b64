/*
 * Checks what happens when an exception escapes a background thread after the splash has started.
 * The process ends with exit status 10, the current pid is marked killed, the crash toast shows
 * and one new crash report reaches the test server. A replacement SecurityManager catches the exit
 * status, and the finally block restores the old manager before any assertion runs. The report's
 * fields must carry the message and cause, the app name and version, the device, and a timestamp
 * memo.
 */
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
		// The count before the crash, so the new report is the one at index reports whatever
		// earlier runs left on the server.
		int reports = server.crashReports().size();
		// A one-element array, because the anonymous manager can only change captured locals
		// through a mutable holder.
		int[] exit = { 0 };
		SecurityManager old = System.getSecurityManager();
		// The handler ends the process with System.exit: the test JVM refuses it and notes the status.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			// Every other permission is allowed, so the run keeps working while this manager is
			// installed; only exits are refused.
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException();
			}
		});
		try {
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("boom", new IllegalArgumentException("the cause"));
			});
			crashing.start();
			// Bounded so that a handler that never returns cannot hang the run; the assertions
			// below then fail instead.
			crashing.join(20000);
		} finally {
			System.setSecurityManager(old);
		}
		assertEquals(10, exit[0]);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.crash_exception_word), toast());
		waitFor(() -> server.crashReports().size() > reports);
		Map<String, String> report = server.crashReports().get(reports);
		// The field starts with the message followed by a newline, and must also include the
		// cause's class and message.
		assertTrue(report.get("exception").startsWith("boom\n"));
		assertTrue(report.get("exception").contains("IllegalArgumentException: the cause"));
		assertEquals("com.valradex.gh 1.0 " + Build.MODEL + " 860000000000001",
				report.get("appname") + " " + report.get("appversion") + " " + report.get("device") + " " + report.get("imei"));
		assertTrue(report.get("osversion").startsWith("Product Model: " + Build.MODEL + ","));
		// The memo must match four-digit, two-digit and two-digit numbers joined by hyphens, then
		// three spaces, then three two-digit numbers joined by colons.
		assertTrue(report.get("memo").matches("\\d{4}-\\d\\d-\\d\\d   \\d\\d:\\d\\d:\\d\\d"));
	}
}
