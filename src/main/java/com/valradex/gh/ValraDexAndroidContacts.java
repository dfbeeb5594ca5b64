/*
 * Activity that adds nothing to BaseActivity beyond its log tag.
 */
package com.valradex.gh;

public class ValraDexAndroidContacts extends BaseActivity {
	
	public static final String TAG = "ValraDexAndroidContacts";
	
}
