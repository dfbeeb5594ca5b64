/*
 * Checks that a later launch through StartApp.launch ends on the main screen with the home tab
 * embedded. The home tab should show nine department cells and 北京市 as the city from the location
 * lookup.
 */
package com.valradex.gh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.valradex.guahao.preference.ValraDexAndroidPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartAppTest extends AppTestBase {

	@Test
	public void laterLaunchReachesMainScreenWithDepartments() throws Exception {
		// Marks this run as not the first launch, so StartApp.launch is expected to reach the main
		// screen directly.
		ValraDexAndroidPreference.setFirstLaunch(RuntimeEnvironment.getApplication(), false);
		Activity main = StartApp.launch();
		// The tab's screen is embedded in the main screen's window.
		Activity home = ((ValraDexAndroidMainActivity) main).getLocalActivityManager().getCurrentActivity();
		assertTrue(home instanceof ValraDexAndroidHomeActivity);
		GridView grid = (GridView) home.findViewById(R.id.main_GridView);
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("北京市", ((TextView) home.findViewById(R.id.home_grid_head_city)).getText().toString());
	}
}
