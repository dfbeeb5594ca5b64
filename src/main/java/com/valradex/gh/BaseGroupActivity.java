package com.valradex.gh;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * Base of the main screen: each radio button embeds one activity's window in the container
 * returned by getContainer(). The content view must be set before onCreate runs here.
 */
public abstract class BaseGroupActivity extends ActivityGroup implements CompoundButton.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRadioBtns();
	}

	protected abstract ViewGroup getContainer();

	protected abstract void initRadioBtns();

	protected void initRadioBtn(int id) {
		((RadioButton) findViewById(id)).setOnCheckedChangeListener(this);
	}

	/**
	 * Starts the activity under the given id afresh, so a tab shows current data each time it is
	 * chosen, and puts its window into the container.
	 */
	protected void setContainerView(String id, Class<?> activity) {
		ViewGroup container = getContainer();
		container.removeAllViews();
		Intent intent = new Intent(this, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		View view = getLocalActivityManager().startActivity(id, intent).getDecorView();
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
