/*
 * An activity with only a log tag and no added behavior.
 */
package com.valradex.gh;

public class ValraDexAndroidPersonalCenter extends BaseActivity {

	public static final String TAG = "ValraDexAndroidPersonalCenter";
	
}
