package com.zalrolia.icnflight.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

/**
 * Shows android.preference preferences inside a support ListFragment, which the support library
 * has no preference fragment for. The screen is bound to the list through RefreshHandler, so
 * preferences added before the list exists appear once it does.
 */
@SuppressWarnings("deprecation")
public class PreferenceListFragment extends ListFragment {
	private PreferenceManager preferenceManager;
	private PreferenceScreen preferenceScreen;
	private final Handler handler = new RefreshHandler(this);
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferenceManager = new PreferenceManager(getActivity(), 100);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = getListView();
		handler.sendEmptyMessage(0);
	}

	public PreferenceManager getPreferenceManager() {
		return preferenceManager;
	}

	public void addPreferencesFromResource(int preferencesResId) {
		preferenceScreen = preferenceManager.inflateFromResource(getActivity(), preferencesResId, preferenceScreen);
		handler.sendEmptyMessage(0);
	}

	public Preference findPreference(CharSequence key) {
		return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
	}

	void refresh() {
		if (listView != null && preferenceScreen != null) {
			preferenceScreen.bind(listView);
			setListShown(true);
		}
	}
}
