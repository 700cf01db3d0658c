/*
 * Preference click handler that puts all four list colour settings back to their default ARGB
 * values in the app's preferences file, then redraws the settings list.
 */
package com.zalrolia.icnflight.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

class ResetColorListener implements Preference.OnPreferenceClickListener {
	final SettingFragment fragment;

	ResetColorListener(SettingFragment aFragment) {
		fragment = aFragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Restore the default list colours
		SharedPreferences prefs = fragment.getActivity().getSharedPreferences(
				"ICNFPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("normal_color", 0xFFFFFFFF);
		edit.putInt("delay_color", 0xFFFF0000);
		edit.putInt("arrived_color", 0xFF66FF00);
		edit.putInt("warning_color", 0xFFFF7C00);
		// commit writes synchronously, so the rows redrawn next read the new values; returning
		// true marks the click as handled.
		edit.commit();
		fragment.listView.invalidateViews();
		return true;
	}
}
