/*
 * Supplies three meeting tabs to a ViewPager: overdue, today and tomorrow. It creates a new
 * fragment for a position when the pager asks for one, and titles each tab through
 * Utility.actionBarTitle using the adapter's context.
 */
package com.valvovia.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvovia.OverdueMeetingFragment;
import com.valvovia.TodaysMeetingFragment;
import com.valvovia.TomorrowMeetingFragment;
import com.valvovia.utilitypackage.Utility;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	Context ctx;

	/**
	 * This constructor leaves ctx null, and that null is then passed to actionBarTitle in
	 * getPageTitle.
	 */
	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public ViewPagerAdapter(Context context,FragmentManager fm) {
		super(fm);
		this.ctx=context;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions outside 0 to 2 return null; getCount keeps the pager within that range.
		Fragment fragment = null;
		if (position == 0)
			fragment = new OverdueMeetingFragment();


		else if (position == 1) {
			fragment = new TodaysMeetingFragment();

		} else if (position == 2) {
			fragment = new TomorrowMeetingFragment();

		}

		return fragment;

	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The titles follow the same order as the fragments in getItem.
		String title = null;
		if (position == 0)
			title = "Overdue";
		else if (position == 1)
			title = "Today's";
		else if (position == 2)
			title = "Tomorrow";
		return Utility.actionBarTitle(ctx,title);
	}

	@Override
	public int getCount() {
		// This count must match the three branches in getItem and getPageTitle.
		return 3;
	}
}
