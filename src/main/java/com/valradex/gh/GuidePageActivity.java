/*
 * Fills the guide_page layout's pager with fragment pages created on demand by MyFragment, which
 * gets each page's index and this activity so a page can act on it.
 */
package com.valradex.gh;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.valradex.guahao.views.MyFragment;

/**
 * First-launch guide: two pages; the second one's button opens the main screen.
 */
public class GuidePageActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_page);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return MyFragment.newInstance(position, GuidePageActivity.this);
			}

			@Override
			public int getCount() {
				// The count is fixed at two, so getItem is only ever asked for positions 0 and 1.
				return 2;
			}
		});
	}
}
