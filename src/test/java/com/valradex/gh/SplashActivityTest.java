/*
 * Checks that the splash screen starts and that its visible content frame holds exactly one root
 * view, the one inflated from its layout.
 */
package com.valradex.gh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;

public class SplashActivityTest extends AppTestBase {

	@Test
	public void splashStartsAndShowsItsLayout() {
		SplashActivity splash = start(SplashActivity.class);
		View content = splash.findViewById(android.R.id.content);
		assertNotNull(content);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(1, ((android.view.ViewGroup) content).getChildCount());
	}
}
