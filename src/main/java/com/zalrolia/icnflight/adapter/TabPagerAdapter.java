/*
 * Keeps action bar tabs and ViewPager pages in step. The constructor installs this object as the
 * pager's adapter and page listener. Each addTab call then appends a TabInfo and an action bar tab
 * together, so list index and tab position stay equal. Swiping a page selects the tab at that
 * index, selecting a tab moves the pager, and pages are built from the TabInfo at their position.
 */
package com.zalrolia.icnflight.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener, ActionBar.TabListener {
	private final Context context;
	private final ActionBar actionBar;
	private final ViewPager viewPager;
	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

	public TabPagerAdapter(ActionBarActivity activity, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		context = activity;
		actionBar = activity.getSupportActionBar();
		viewPager = pager;
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Relies on page index equaling tab position, which addTab keeps by adding to both in the same
	 * call.
	 */
	@Override
	public void onPageSelected(int position) {
		// When swiping between pages, select the
		// corresponding tab.
		actionBar.getTabAt(position).select();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void addTab(ActionBar.Tab tab, Class<?> fragmentClass,
			Bundle args) {
		TabInfo info = new TabInfo(fragmentClass, args);
		tab.setTag(info);
		tab.setTabListener(this);
		tabs.add(info);
		actionBar.addTab(tab);
		// Tells the pager the page count grew, so the new tab gets a page.
		notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public String getFragmentClassName(int index) {
		return tabs.get(index).fragmentClass.getName();
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	/**
	 * Creates a fresh fragment from the stored class name and arguments. FragmentPagerAdapter
	 * calls this only when it holds no fragment for that position.
	 */
	@Override
	public Fragment getItem(int position) {
		TabInfo info = tabs.get(position);
		return Fragment.instantiate(context, info.fragmentClass.getName(),
				info.args);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The guard stops the selection loop: moving the pager fires onPageSelected, which
		// reselects this same tab, and the positions then already match.
		if (viewPager.getCurrentItem() != tab.getPosition()) {
			viewPager.setCurrentItem(tab.getPosition());
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction ft) {

	}
}
