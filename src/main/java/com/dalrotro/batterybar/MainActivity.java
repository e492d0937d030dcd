/*
 * Shows the launcher screen as a ViewPager of two list pages, which a FragmentPagerAdapter builds
 * when they are needed.
 */
package com.dalrotro.batterybar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dalrotro.batterybar.UI.aboutFragment;
import com.dalrotro.batterybar.UI.homeFrag;

/**
 * Launcher screen: the home page and the about page, side by side in a pager.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// FragmentPagerAdapter tags each page it adds with the pager id and the position, and
		// AppTest uses that tag to find the pages.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 gets the home page. Because the count is fixed at two, position 1
				// gets the about page.
				if (position == 0) {
					return homeFrag.newInstance("home");
				}
				return aboutFragment.newInstance("about");
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}
}
