/*
 * Launcher: four tabs (arrivals, departures, cargo and the watch list) in a ViewPager kept in step
 * with the action bar tabs by TabPagerAdapter. It holds what the tab fragments share across
 * recreation (the search text and the orientation lock), shows the progress spinner for the page
 * on screen, and opens the other screens.
 */
package com.zalrolia.icnflight;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;

import com.zalrolia.icnflight.adapter.TabPagerAdapter;
import com.zalrolia.icnflight.fragment.ArrivalFragment;
import com.zalrolia.icnflight.fragment.CargoFragment;
import com.zalrolia.icnflight.fragment.DepartureFragment;
import com.zalrolia.icnflight.fragment.WatchFragment;

public class ICNFlight extends ActionBarActivity {
	private ViewPager viewPager;
	private TabPagerAdapter tabsAdapter;
	private boolean orientationLocked = false;
	/**
	 * Search text of the tab on screen, put back into its SearchView after recreation.
	 */
	private String tabKey;
	/**
	 * Page whose row opened a details page; set while that page loads.
	 */
	private int savedScreen = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		viewPager = (ViewPager) findViewById(R.id.pager);
		tabsAdapter = new TabPagerAdapter(this, viewPager);
		tabsAdapter.addTab(actionBar.newTab().setText(R.string.tab_arrival), ArrivalFragment.class, null);
		tabsAdapter.addTab(actionBar.newTab().setText(R.string.tab_departure), DepartureFragment.class, null);
		tabsAdapter.addTab(actionBar.newTab().setText(R.string.tab_cargo), CargoFragment.class, null);
		tabsAdapter.addTab(actionBar.newTab().setText(R.string.tab_watch), WatchFragment.class, null);

		if (savedInstanceState != null) {
			tabKey = savedInstanceState.getString("tabKey");
			orientationLocked = savedInstanceState.getBoolean("orientationLocked");
			savedScreen = savedInstanceState.getInt("savedScreen", -1);
			viewPager.setCurrentItem(savedInstanceState.getInt("tab"));
		}
		showWatchIfAsked(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showWatchIfAsked(intent);
	}

	/**
	 * Notifications open the app with "toWatch" to show the watch list.
	 */
	private void showWatchIfAsked(Intent intent) {
		if (intent != null && intent.getBooleanExtra("toWatch", false)) {
			viewPager.setCurrentItem(3);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tabKey", tabKey);
		outState.putBoolean("orientationLocked", orientationLocked);
		outState.putInt("savedScreen", savedScreen);
		outState.putInt("tab", viewPager.getCurrentItem());
	}

	public String getTabKey() {
		return tabKey;
	}

	public void setTabKey(String key) {
		tabKey = key;
	}

	public boolean isOrientationLocked() {
		return orientationLocked;
	}

	/**
	 * Locking keeps the current orientation, so a search is not lost to a rotation.
	 */
	public void setOrientationLocked(boolean locked) {
		orientationLocked = locked;
		if (!locked) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * A page's loader reports here; only the page on screen drives the spinner, and not while a
	 * details page it opened is still loading.
	 */
	public void hideLoading(String fragmentClassName, boolean visible) {
		if (savedScreen == -1 && fragmentClassName.equals(tabsAdapter.getFragmentClassName(viewPager.getCurrentItem()))) {
			setSupportProgressBarIndeterminateVisibility(visible);
		}
	}

	/**
	 * Remembers the page on screen while the named part loads a details page for it.
	 */
	public void saveCurrentScreen(String name, boolean loading) {
		savedScreen = loading ? viewPager.getCurrentItem() : -1;
	}

	/**
	 * The details page has loaded: its dialog is shown over the page that asked for it.
	 */
	public void setTaskFinished(String name, boolean finished) {
		if (finished && savedScreen != -1) {
			viewPager.setCurrentItem(savedScreen);
			savedScreen = -1;
		}
	}

	public void openAirline() {
		startActivity(new Intent(this, AirlineActivity.class));
	}

	public void openSettings() {
		startActivity(new Intent(this, SettingActivity.class));
	}

	public void openRadar() {
		startActivity(new Intent(this, RadarActivity.class));
	}

	public void openMap() {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("geo:37.4602,126.4407?q=Incheon+International+Airport")));
	}

	public void showAbout() {
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		new AlertDialog.Builder(this).setTitle(R.string.about)
				.setMessage(getString(R.string.about_text, getString(R.string.app_name), version))
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
