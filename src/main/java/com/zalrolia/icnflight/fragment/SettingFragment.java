/*
 * Settings screen backed by the app's shared preferences file. onCreate loads the preference
 * layout, fills the update-interval choices and labels the language entry with the stored
 * language. It also enables the dependent entries to match their switches and registers itself as
 * change listener on the language, reminder and radar auto-refresh entries. Each change notifies
 * the backup service, then updates a title, an enabled state or the reminder alarm, and every
 * change is accepted.
 */
package com.zalrolia.icnflight.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.zalrolia.icnflight.R;
import com.michaelnovakjr.numberpicker.NumberPickerPreference;

@SuppressWarnings("deprecation")
public class SettingFragment extends PreferenceListFragment implements Preference.OnPreferenceChangeListener {

	private BackupManager backupManager; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before addPreferencesFromResource so the entries read and write the same file
		// that other code opens by this name.
		getPreferenceManager().setSharedPreferencesName("ICNFPrefsFile");
		addPreferencesFromResource(R.xml.setting);

		SharedPreferences prefs = getActivity().getSharedPreferences(
				"ICNFPrefsFile", Context.MODE_PRIVATE);
		backupManager = new BackupManager(getActivity());

		// A missing language code or one that matches none of the cases below falls through to the
		// English title.
		String lang = prefs.getString("lang", "en");
		ListPreference l_lang = (ListPreference) findPreference("lang");

		ListPreference l_update = (ListPreference) findPreference("update");
		String[] values;
		String[] display_values;
		if ("1.1.0".contains("Pro")) {
			values = new String[] { "1", "3", "5", "10", "15", "30" };
			display_values = new String[] { "1", "3", "5", "10", "15", "30" };
		} else {
			values = new String[] { "5", "10", "15", "30" };
			display_values = new String[] { "5", "10", "15", "30" };
		}
		// Entries and entry values are the same strings, so the list shows the stored values
		// directly.
		l_update.setEntries(display_values);
		l_update.setEntryValues(values);
		l_update.setDefaultValue("10");

		if ("1.1.0".contains("Pro")) {
			CheckBoxPreference timeChange = (CheckBoxPreference) findPreference("timeChange");
			CheckBoxPreference bayChange = (CheckBoxPreference) findPreference("bayChange");
			timeChange.setEnabled(true);
			bayChange.setEnabled(true);
		}

		if (lang.equals("tc"))
			l_lang.setTitle(getString(R.string.tc));
		else if (lang.equals("sc"))
			l_lang.setTitle(getString(R.string.sc));
		else if (lang.equals("jp"))
			l_lang.setTitle(getString(R.string.jp));
		else if (lang.equals("kr"))
			l_lang.setTitle(getString(R.string.kr));
		else
			l_lang.setTitle(getString(R.string.en));

		l_lang.setOnPreferenceChangeListener(this);

		// The reminder time picker is usable only while reminders are on; onPreferenceChange keeps
		// this in step when the checkbox flips.
		NumberPickerPreference time = (NumberPickerPreference) findPreference("reminder_time");
		if (prefs.getBoolean("reminder", false)) {
			time.setEnabled(true);
		} else {
			time.setEnabled(false);
		}

		CheckBoxPreference remind = (CheckBoxPreference) findPreference("reminder");
		remind.setOnPreferenceChangeListener(this);

		findPreference("radar_auto_refresh").setOnPreferenceChangeListener(this);
		// Likewise, the radar update interval is enabled only while radar auto refresh is on.
		findPreference("radar_update_interval").setEnabled(prefs.getBoolean("radar_auto_refresh", false));

		Preference resetColor = findPreference("reset_color");
		resetColor.setOnPreferenceClickListener(new ResetColorListener(this));

	}

	/**
	 * Called before the new value is stored, so the branches read newValue rather than the
	 * preferences; returning true lets each change be saved.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Signals the backup service on every change, including changes that none of the branches
		// below handle.
		backupManager.dataChanged();

		if (preference.getKey().equals("lang")) {
			if (newValue.equals("tc"))
				preference.setTitle(getString(R.string.tc));
			else if (newValue.equals("sc"))
				preference.setTitle(getString(R.string.sc));
			else if (newValue.equals("jp"))
				preference.setTitle(getString(R.string.jp));
			else if (newValue.equals("kr"))
				preference.setTitle(getString(R.string.kr));
			else
				preference.setTitle(getString(R.string.en));
		} else if (preference.getKey().equals("c2dm")) {

		} else if (preference.getKey().equals("reminder")) {
			// Turning reminders on schedules a repeating broadcast that starts now, repeats every
			// fifteen minutes and wakes the device; turning them off cancels it.
			if ((Boolean) newValue) {
				NumberPickerPreference time = (NumberPickerPreference) findPreference("reminder_time");
				time.setEnabled(true);
				Intent i = new Intent("com.zalrolia.icnflight.receiver.ReminderReceiver.REMINDER_ACTION");
				PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, i, 0);
				AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
				am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
								// 15 min interval
				                  SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_FIFTEEN_MINUTES,
				                  pi);
			} else {
				NumberPickerPreference time = (NumberPickerPreference) findPreference("reminder_time");
				time.setEnabled(false);
				Intent i = new Intent("com.zalrolia.icnflight.receiver.ReminderReceiver.REMINDER_ACTION");
				// This PendingIntent equals the scheduled one because the action and request code
				// 0 match, which is what lets cancel find that alarm.
				PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, i, 0);
				AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
				am.cancel(pi);
			}

		}else if (preference.getKey().equals("radar_auto_refresh")) {
			if ((Boolean) newValue) {
				Preference li = findPreference("radar_update_interval");
				li.setEnabled(true);
			} else {
				Preference li = findPreference("radar_update_interval");
				li.setEnabled(false);
			}

		}

		return true;
	}

}
