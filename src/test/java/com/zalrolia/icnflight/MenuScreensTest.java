/*
 * Drives the screens reached from the Arrival tab's options menu and checks what each one saves or
 * shows. Each test starts from a freshly built ICNFlight and the preferences file it reads. open
 * picks a menu item on the first pager page, checks which activity the started intent names,
 * builds that activity from the intent and returns the ListView of the fragment in its content
 * frame. tap and dialog then act on preference rows as a user would, and idle flushes the main
 * looper after each step so that click handlers and dialogs have run before assertions read prefs
 * or views.
 */
package com.zalrolia.icnflight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalrolia.icnflight.fragment.AirlineFragment;
import com.zalrolia.icnflight.model.FlightRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Settings, airline information, airport map and about, opened from a flight tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	private ICNFlight activity;
	/**
	 * This is the file the app reads, so tests can seed values before opening a screen and read
	 * back what taps saved.
	 */
	private SharedPreferences prefs;

	@Before
	public void start() throws Exception {
		// ensureRunning starts the local server on port 80 only when nothing listens there yet, so
		// repeated calls across tests reuse one process.
		TestServer.ensureRunning();
		activity = Robolectric.buildActivity(ICNFlight.class).setup().get();
		prefs = activity.getSharedPreferences("ICNFPrefsFile", 0);
	}

	/**
	 * Runs the tasks queued on the main looper; clicks, dialog callbacks and delivered results
	 * only take effect then.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Fragment page(ICNFlight activity, int position) {
		// This is the tag format the support FragmentPagerAdapter gives each page, so position 0
		// is the Arrival page; the result is null if that page was never added.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** Chooses the menu item on the Arrival tab and builds the screen it starts. */
	<T extends ActionBarActivity> ListView open(int item, Class<T> screen) {
		// The item goes to the page fragment rather than to the activity, so the fragment's own
		// menu handling is what starts the screen.
		page(activity, 0).onOptionsItemSelected(new RoboMenuItem(item));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T host = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		// The started screen's ListFragment sits in android.R.id.content; its list holds the rows
		// the tests read.
		return ((ListFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
	}

	/**
	 * Returns the adapter index of the first Preference with a matching key and skips items that
	 * are not preferences; an unknown key fails the test instead of returning -1.
	 */
	static int position(ListView list, String key) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) return i;
		}
		throw new AssertionError("no row " + key);
	}

	/** Scrolls to a setting's row on the screen and taps it; returns its preference. */
	public static Preference tap(ListView list, String key) {
		int i = position(list, key);
		// A row only exists as a child view while it is in view, so the list scrolls to it first;
		// the child index is the position minus the first visible position, e.g. position 12 with
		// 9 first visible gives child 3.
		list.setSelection(i);
		idle();
		View row = list.getChildAt(i - list.getFirstVisiblePosition());
		// Only rows a user could reach are tapped, so a row that is hidden or not laid out fails
		// here.
		assertTrue(key + " is not on the screen", row != null && row.isShown());
		list.performItemClick(row, i, list.getAdapter().getItemId(i));
		idle();
		return (Preference) list.getAdapter().getItem(i);
	}

	static AlertDialog dialog(Preference preference) {
		// Valid only after the row was tapped, since it returns the dialog the preference showed
		// then; the cast fails for preferences without a dialog.
		return (AlertDialog) ((DialogPreference) preference).getDialog();
	}

	@Test
	public void settingsSaveAndListsFollowTheLanguage() throws Exception {
		ListView list = open(1006, SettingActivity.class);
		assertEquals(18, list.getAdapter().getCount());

		tap(list, "gateChange");
		assertTrue(prefs.getBoolean("gateChange", false));

		Preference lang = tap(list, "lang");
		// Item 1 of the language list is stored as kr, and the row's title then shows that
		// language's name.
		shadowOf(dialog(lang)).clickOnItem(1);
		idle();
		assertEquals("kr", prefs.getString("lang", null));
		assertEquals("한국어", lang.getTitle());

		// Read before reminder is switched on, so the hours row starts disabled and depends on
		// that switch.
		Preference hours = (Preference) list.getAdapter().getItem(position(list, "reminder_time"));
		assertFalse(hours.isEnabled());
		tap(list, "reminder");
		assertTrue(prefs.getBoolean("reminder", false));
		assertTrue(hours.isEnabled());
		tap(list, "reminder_time");
		// The hours dialog's custom frame holds the NumberPicker as its first child; with no saved
		// hours it opens at 4.
		NumberPicker picker = (NumberPicker) ((ViewGroup) dialog(hours).findViewById(android.R.id.custom)).getChildAt(0);
		assertEquals(4, picker.getValue());
		picker.setValue(7);
		// The value is saved through the positive button, as when a user confirms the dialog.
		dialog(hours).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(7, prefs.getInt("reminder_time", 0));

		// A new main screen reads the saved kr language, so its first arrival record's getAircraft
		// value is the Korean text.
		ICNFlight again = Robolectric.buildActivity(ICNFlight.class).setup().get();
		final ListFragment arrivals = (ListFragment) page(again, 0);
		// Rows load asynchronously, so the test waits until the adapter is set before it reads row
		// 0.
		FlightListTest.waitFor(() -> arrivals.getListAdapter() != null);
		FlightRecord first = (FlightRecord) arrivals.getListAdapter().getItem(0);
		assertEquals("세부", first.getAircraft());
	}

	@Test
	public void settingsRulesOnTheScreen() throws Exception {
		// The values are seeded before the screen opens, so the checks below see the screen
		// reflecting saved values; commit writes them synchronously.
		prefs.edit().putString("lang", "jp").putBoolean("radar_auto_refresh", true).putInt("delay_color", 5).commit();
		ListView list = open(1006, SettingActivity.class);
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

		// The saved language titles its row, the saved switches decide what is enabled.
		assertEquals("日本語", ((Preference) list.getAdapter().getItem(position(list, "lang"))).getTitle());
		Preference interval = (Preference) list.getAdapter().getItem(position(list, "radar_update_interval"));
		// Enabled because radar_auto_refresh was saved as true; tapping the switch turns it off,
		// disables this row and saves false.
		assertTrue(interval.isEnabled());
		tap(list, "radar_auto_refresh");
		assertFalse(interval.isEnabled());
		assertFalse(prefs.getBoolean("radar_auto_refresh", true));

		// The reminder sets its alarm when switched on and cancels it when switched off.
		tap(list, "reminder");
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		tap(list, "reminder");
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		// Switching reminder off also disables the hours row again.
		assertFalse(((Preference) list.getAdapter().getItem(position(list, "reminder_time"))).isEnabled());

		// Pro-only choices stay off; the update interval offers 5 to 30 minutes.
		tap(list, "bayChange");
		assertFalse(prefs.getBoolean("bayChange", true));
		AlertDialog update = dialog(tap(list, "update"));
		// Four choices; item 3, the last, saves the string 30, so the interval is stored as a
		// string, not an int.
		assertEquals(4, update.getListView().getAdapter().getCount());
		shadowOf(update).clickOnItem(3);
		idle();
		assertEquals("30", prefs.getString("update", null));

		// Resetting overwrites every colour with its ARGB default, including delay_color, which
		// was seeded as 5.
		tap(list, "reset_color");
		assertEquals(0xFFFFFFFF, prefs.getInt("normal_color", 0));
		assertEquals(0xFFFF0000, prefs.getInt("delay_color", 0));
		assertEquals(0xFF66FF00, prefs.getInt("arrived_color", 0));
		assertEquals(0xFFFF7C00, prefs.getInt("warning_color", 0));
	}

	@Test
	public void airlineInfoListsAndExpandsARow() throws Exception {
		final ListView list = open(1003, AirlineActivity.class);
		// The airline list loads in the background; more than one item means data rows have
		// arrived besides the header.
		FlightListTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		assertEquals(1, list.getHeaderViewsCount());
		// The count includes the one header, so 18 airline rows follow it and position 1 is the
		// first airline.
		assertEquals(19, list.getAdapter().getCount());
		// getView without a convert view builds the row fresh, in its current collapsed or
		// expanded state.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("KE", ((TextView) row.findViewById(R.id.codeField)).getText().toString());
		assertEquals("Korean Air", ((TextView) row.findViewById(R.id.airlineField)).getText().toString());
		assertEquals("1588-2001", ((TextView) row.findViewById(R.id.enquiryField)).getText().toString());
		// A collapsed row has no urlField at all, not merely an empty one.
		assertNull(row.findViewById(R.id.urlField));
		final ImageView logo = (ImageView) row.findViewById(R.id.airlineImage);
		// The logo loads asynchronously after the row is built.
		FlightListTest.waitFor(() -> logo.getDrawable() != null);

		// Tapping the same row expands it, and tapping it again collapses it.
		list.performItemClick(row, 1, 0);
		row = list.getAdapter().getView(1, null, list);
		assertEquals("http://www.koreanair.com", ((TextView) row.findViewById(R.id.urlField)).getText().toString());
		list.performItemClick(row, 1, 0);
		assertNull(list.getAdapter().getView(1, null, list).findViewById(R.id.urlField));
	}

	@Test
	public void airlineRowsExpandOneAtATimeAndEmptyAnswersToast() throws Exception {
		final ListView list = open(1003, AirlineActivity.class);
		FlightListTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Taps the header, then row 1, then row 2; only the row tapped last stays expanded.
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(1), 1, 0);
		list.performItemClick(list.getChildAt(2), 2, 0);
		assertNull(list.getAdapter().getView(1, null, list).findViewById(R.id.urlField));
		assertEquals("http://flyasiana.com",
				((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.urlField)).getText().toString());

		AirlineFragment fragment = (AirlineFragment) ((ActionBarActivity) list.getContext()).getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		// An empty result shows the nodata toast while a network is up, and require_internet once
		// the active network is removed, so the message depends on connectivity.
		fragment.showAirlines(null, new ArrayList());
		assertEquals(activity.getString(R.string.nodata), ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		fragment.showAirlines(null, new ArrayList());
		assertEquals(activity.getString(R.string.require_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mapOpensTheAirportInAMapsApp() {
		// The map item starts a geo VIEW intent for an outside maps app rather than a screen of
		// this app.
		page(activity, 0).onOptionsItemSelected(new RoboMenuItem(1004));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("geo", intent.getData().getScheme());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		page(activity, 0).onOptionsItemSelected(new RoboMenuItem(1007));
		// The about item shows a dialog instead of starting a screen; its message puts name and
		// version on separate lines.
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("ICN Flight\nVersion 1.1.0", shadowOf(about).getMessage().toString());
	}
}
