/*
 * Sets up a screen with its own top bar, whose back button just finishes the activity, and loads a
 * fixed address from URLData into the WebView.
 */
package com.valradex.gh;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.valradex.guahao.data.URLData;

/**
 * Shows the recommended apps page.
 */
public class MyBrowserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_browser);
		((TextView) findViewById(R.id.top_title)).setText("推荐给朋友");
		((Button) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to whichever screen started this one.
				finish();
			}
		});
		((WebView) findViewById(R.id.web_view)).loadUrl(URLData.URL_ADVICE_APPS);
	}
}
