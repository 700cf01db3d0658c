/*
 * Runs the main activity against the test server and checks the watch list end to end: adding from
 * arrivals, the Watch tab and its menu, FlightDatabase keys, order and closing, update
 * notifications, the monitoring service, the reminder alarm, and what boot and package replacement
 * resume. Each test starts from a fresh database instance and activity. updated() is the sync
 * point: it waits for the serviceLastUpdate stamp an update writes and removes it, so each wait
 * needs a new update.
 */
package com.zalrolia.icnflight.watch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrolia.icnflight.*;
import com.zalrolia.icnflight.adapter.FlightDatabase;
import com.zalrolia.icnflight.loader.FlightUpdateTask;
import com.zalrolia.icnflight.model.BoardingInfo;
import com.zalrolia.icnflight.model.FlightRecord;
import com.zalrolia.icnflight.service.FlightMonitoringService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.*;

/** The watch list, its updates, the monitoring service, reminders, boot and upgrade. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WatchTest.TargetSdkServiceIntents.class)
public class WatchTest {
	static final long HOUR = 3600000L;
	/**
	 * Action of the reminder broadcast; assertResumed matches and cancels alarms by it.
	 */
	static final String REMINDER = "com.zalrolia.icnflight.receiver.ReminderReceiver.REMINDER_ACTION";
	private ActivityController<ICNFlight> controller;
	private ICNFlight activity;
	private FlightDatabase db;
	private SharedPreferences prefs;
	private ListFragment arrivals;
	private NotificationManager notifications;
	private AlarmManager alarms;

	/**
	 * Robolectric rejects every implicit service intent; Android does so only from target SDK 21,
	 * and this app targets 19, where the boot receiver's start by action is allowed.
	 */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class TargetSdkServiceIntents extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent service) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
				super.validateServiceIntent(service);
		}
	}

	/**
	 * The day goes into the flight-number field, as in the notification key "arr|day|route" built
	 * below.
	 */
	static FlightRecord record(String route, String date, long time) {
		BoardingInfo f = new BoardingInfo();
		f.setRoute(route);
		f.setFlightNumber(date);
		f.setAircraft("Tokyo");
		f.setDate(new Date(time));
		f.setAirline("");
		return f;
	}

	@Before
	public void start() throws Exception {
		TestServer.ensureRunning();
		// Dropping the singleton makes getInstance build a new instance for this activity rather
		// than return one kept from an earlier test.
		FlightDatabase.clearInstance();
		controller = Robolectric.buildActivity(ICNFlight.class).setup();
		activity = controller.get();
		db = FlightDatabase.getInstance(activity).open();
		prefs = activity.getSharedPreferences("ICNFPrefsFile", 0);
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Page 0 holds arrivals; the wait ends once its first list is set.
		arrivals = page(0);
		FlightListTest.waitFor(() -> arrivals.getListAdapter() != null);
	}

	/** LocalBroadcastManager outlives the test: unregister this activity's watch list. */
	@After
	public void finish() {
		controller.pause().stop().destroy();
		db.close();
	}

	ListFragment page(int position) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; a page not
		// yet created gives null.
		return (ListFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** Opens the Watch tab and waits for its first load and the update that load starts. */
	ListFragment watchTab() throws Exception {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
		// Idling the looper creates the Watch page and starts its load.
		shadowOf(Looper.getMainLooper()).idle();
		updated();
		return page(3);
	}

	/** Waits for an update's stamp, clears it, and waits for the Watch tab to reload. */
	void updated() throws Exception {
		FlightListTest.waitFor(() -> prefs.contains("serviceLastUpdate"));
		// Without removing the stamp, the next updated() would pass at once instead of waiting for
		// a fresh update.
		prefs.edit().remove("serviceLastUpdate").commit();
		shadowOf(Looper.getMainLooper()).idle();
		ListFragment watch = page(3);
		// No running loader means the reload after the update is done; a null page means there is
		// no Watch tab to wait for.
		FlightListTest.waitFor(() -> watch == null || !watch.getLoaderManager().hasRunningLoaders());
	}

	static View expand(ListFragment list, int position) {
		// An item click expands the row; a new getView with no convertView then returns it in its
		// expanded state.
		list.getListView().performItemClick(null, position, position);
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	static FlightRecord item(ListFragment list, int position) {
		return (FlightRecord) list.getListAdapter().getItem(position);
	}

	FlightRecord arrival(String route) {
		// Scans arrivals from the top until the route matches; the route must be in the list.
		for (int i = 0;; i++)
			if (item(arrivals, i).getRoute().equals(route))
				return item(arrivals, i);
	}

	@Test
	public void addListDeleteAndClear() throws Exception {
		for (int i = 0; i < 2; i++) {
			// The toast names only the first route of a comma-joined route list.
			expand(arrivals, i).findViewById(R.id.addWatchField).performClick();
			assertEquals(item(arrivals, i).getRoute().split(",")[0] + " added to watch list",
					ShadowToast.getTextOfLatestToast());
		}
		ListFragment watch = watchTab();
		assertEquals(2, watch.getListAdapter().getCount());
		// Settings opened and left: the restarted Watch tab still follows deletes
		watch.onOptionsItemSelected(new RoboMenuItem(1006));
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop().restart().resume();
		View row = expand(watch, 0);
		// Expanded watch rows show the type field.
		assertEquals(View.VISIBLE, row.findViewById(R.id.typeField).getVisibility());
		// On a watch row the same button removes the flight, leaving the second one added.
		row.findViewById(R.id.addWatchField).performClick();
		FlightListTest.waitFor(() -> watch.getListAdapter().getCount() == 1);
		assertEquals(item(arrivals, 1).getRoute(), item(watch, 0).getRoute());
		watch.onOptionsItemSelected(new RoboMenuItem(1009));
		FlightListTest.waitFor(() -> watch.getListAdapter().getCount() == 0);
		assertEquals(0, db.countFlights());
	}

	@Test
	public void addButtonHiddenAfterADayAndListCappedAtFive() throws Exception {
		Date scheduled = item(arrivals, 0).getDate();
		// Moving the first arrival's time back shows the cut-off: 25 hours past hides the add
		// button, 23 hours past shows it.
		item(arrivals, 0).setDate(new Date(System.currentTimeMillis() - 25 * HOUR));
		assertEquals(View.GONE, expand(arrivals, 0).findViewById(R.id.addWatchField).getVisibility());
		item(arrivals, 0).setDate(new Date(System.currentTimeMillis() - 23 * HOUR));
		View row = arrivals.getListAdapter().getView(0, null, arrivals.getListView());
		assertEquals(View.VISIBLE, row.findViewById(R.id.addWatchField).getVisibility());
		// Restores the time so the following adds see the list as loaded.
		item(arrivals, 0).setDate(scheduled);
		// Six adds on rows 1 to 6: five fit, and the sixth is refused with the toast and not
		// stored.
		for (int i = 1; i < 7; i++)
			expand(arrivals, i).findViewById(R.id.addWatchField).performClick();
		assertEquals("Your watch list is full (at most 5 flights)", ShadowToast.getTextOfLatestToast());
		assertEquals(5, db.countFlights());
	}

	@Test
	public void refreshStoresAnswersNotifiesAndCloses() throws Exception {
		prefs.edit().putBoolean("gateChange", true).commit();
		ListFragment watch = watchTab();
		FlightRecord changed = arrival("KE906");
		// The planted values differ from the server's answer, so the refresh reports both a status
		// and a gate change for KE906.
		changed.setUpdated("Old");
		changed.setCodeshare("Z9");
		db.insertFlight(changed);
		db.insertFlight(arrival("LJ242"));

		// Menu id 1002 starts a refresh; the wait ends once the stamp is written and both rows are
		// listed.
		watch.onOptionsItemSelected(new RoboMenuItem(1002));
		FlightListTest.waitFor(() -> prefs.contains("serviceLastUpdate") && watch.getListAdapter().getCount() == 2);
		// Notification ids are hash codes of "arr|day|route", with "G" appended for the gate
		// notice.
		String key = "arr|" + changed.getFlightNumber() + "|KE906";
		var shadow = shadowOf(notifications);
		assertEquals(2, shadow.size());
		assertNotNull(shadow.getNotification(key.hashCode()));
		assertNotNull(shadow.getNotification((key + "G").hashCode()));
		// LJ242 is no longer among the open flights, so the refresh closed it.
		for (Object open : db.getFlights(true))
			assertNotEquals("LJ242", ((FlightRecord) open).getRoute());
		assertNotEquals("Old", ((FlightRecord) db.getFlights(false).get(1)).getOrigin());
		FlightListTest.waitFor(() -> ((TextView) watch.getView().findViewById(R.id.lastupdate)).getText().toString()
				.equals("Last update: " + prefs.getString("serviceLastUpdate", "")));
	}

	@Test
	public void onlyChangedStatusOrGateNotifies() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
		day.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
		FlightRecord f = arrival("EK322");
		// A day three days ahead, formatted at GMT+09:00 in the same yyyy-M-d form as the stored
		// day strings.
		f.setFlightNumber(day.format(new Date(System.currentTimeMillis() + 72 * HOUR)));
		String key = "arr|" + f.getFlightNumber() + "|EK322";
		db.insertFlight(f);
		prefs.edit().putBoolean("gateChange", true).commit();
		// A first update brings the stored row in line with the server, so each round starts from
		// no change.
		new FlightUpdateTask(activity).execute();
		updated();
		// { status changed, gate changed }; with a status change the gate setting is off
		for (int[] change : new int[][] { { 0, 0 }, { 0, 1 }, { 1, 0 } }) {
			// Each round rereads the row the last update stored, then plants only the change under
			// test.
			f = (FlightRecord) db.getFlights(false).get(0);
			if (change[0] == 1) {
				// Case {1,0} plants a new estimate and also sets codeshare Z9, so a gate change is
				// present but must not notify.
				f.setMemo("00:01");
				prefs.edit().putBoolean("gateChange", false).commit();
			}
			// Z9 goes in for the cases that sum to 1, {0,1} and {1,0}; {0,0} writes the codeshare
			// back unchanged.
			f.setCodeshare(change[0] + change[1] == 1 ? "Z9" : f.getCodeshare());
			db.updateFlight(f);
			// Cancelling first leaves only this round's notices to count.
			notifications.cancelAll();
			new FlightUpdateTask(activity).execute();
			updated();
			var shadow = shadowOf(notifications);
			assertEquals(change[0] == 1, shadow.getNotification(key.hashCode()) != null);
			assertEquals(change[1] == 1, shadow.getNotification((key + "G").hashCode()) != null);
			for (Notification n : shadow.getAllNotifications())
				assertTrue(shadowOf(n).getContentText().toString()
						.startsWith("EK322 " + (change[0] == 1 ? "Status" : "Gate") + " changed to"));
		}
	}

	@Test
	public void storeKeysQueriesAndClosing() {
		long now = System.currentTimeMillis();
		FlightRecord later = record("KE704", "2030-1-2", now + 2 * HOUR), soon = record("KE704", "2030-1-1", now + HOUR),
				far = record("OZ104", "2030-1-1", now + 10 * HOUR);
		// later is inserted twice; a count of 3 shows that a repeat of the same route and day adds
		// no row, while KE704 on two days makes two rows.
		for (FlightRecord f : new FlightRecord[] { later, soon, far, later })
			db.insertFlight(f);
		assertEquals(3, db.countFlights());
		// Rows come in schedule order, soon first at one hour.
		assertEquals("2030-1-1", ((FlightRecord) db.getFlights(false).get(0)).getFlightNumber());
		// Within four hours are soon and later, not far at ten hours.
		assertEquals(2, db.getRemindableFlights(now + 4 * HOUR).size());
		db.markReminded(soon);
		assertEquals("2030-1-2", ((FlightRecord) db.getRemindableFlights(now + 4 * HOUR).get(0)).getFlightNumber());
		String[] statuses = { "Delayed", "Landed", "Departed", "Cancelled" };
		FlightRecord[] rows = { later, later, soon, far };
		// Delayed keeps a flight open; Landed, Departed and Cancelled each close one, so the open
		// count goes 3, 2, 1, 0.
		for (int i = 0; i < 4; i++) {
			rows[i].setAirline(statuses[i]);
			db.updateFlight(rows[i]);
			assertEquals(statuses[i], 3 - i, db.getFlights(true).size());
		}
		// Closed flights are not remindable, so later drops out too.
		assertEquals(0, db.getRemindableFlights(now + 4 * HOUR).size());
		db.deleteFlight(soon);
		assertEquals(2, db.countFlights());
		// With soon deleted, later at two hours comes before far at ten although its day string
		// sorts after far's, so ordering is by time.
		assertEquals("2030-1-2", ((FlightRecord) db.getFlights(false).get(0)).getFlightNumber());
	}

	String serviceLabel(ListFragment watch) {
		// A fresh menu each call, so the title of item 1008, the start/stop item, reflects the
		// service state at that moment.
		RoboMenu menu = new RoboMenu(activity);
		watch.onCreateOptionsMenu(menu, null);
		return menu.findItem(1008).getTitle().toString();
	}

	@Test
	public void menuStartsAndStopsMonitoringService() throws Exception {
		prefs.edit().putString("update", "5").commit();
		ListFragment watch = watchTab();
		assertEquals("Start monitoring", serviceLabel(watch));
		watch.onOptionsItemSelected(new RoboMenuItem(1008));
		Intent started = shadowOf(activity).getNextStartedService();
		assertTrue(prefs.getBoolean("service", false));
		// Robolectric only records started services, so the service is built from the recorded
		// intent and given one start command.
		var service = Robolectric.buildService(FlightMonitoringService.class, started).create().startCommand(0, 1);
		updated();
		assertEquals(9999, shadowOf(service.get()).getLastForegroundNotificationId());
		var alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// The next update alarm is about five minutes ahead, within one second.
		assertEquals(5 * 60000, alarm.getTriggerAtMs() - SystemClock.elapsedRealtime(), 1000);
		alarm.operation.send();
		updated();

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = started.getComponent();
		// Listing the service as running is what flips the menu label to stop.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		assertEquals("Stop monitoring", serviceLabel(watch));
		watch.onOptionsItemSelected(new RoboMenuItem(1008));
		assertEquals(started.getComponent(), shadowOf(activity).getNextStoppedService().getComponent());
		assertFalse(prefs.getBoolean("service", true));
		service.destroy();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void reminderSettingArmsAlarmThatRemindsOnce() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ((ListFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
		// Tapping the reminder item turns the setting on and arms an alarm repeating every fifteen
		// minutes.
		MenuScreensTest.tap(list, "reminder");
		assertTrue(prefs.getBoolean("reminder", false));
		var alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());

		// KE704 is three hours ahead and OZ104 five; the first round shows only KE704 is reminded.
		db.insertFlight(record("KE704,DL7840", "2030-1-1", System.currentTimeMillis() + 3 * HOUR));
		db.insertFlight(record("OZ104", "2030-1-1", System.currentTimeMillis() + 5 * HOUR));
		// Round 1 expects one notice; round 0 fires the same alarm again and expects none, as
		// KE704 is already reminded.
		for (int round = 1; round >= 0; round--) {
			notifications.cancelAll();
			alarm.operation.send();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(round, shadowOf(notifications).size());
			for (Notification n : shadowOf(notifications).getAllNotifications())
				assertTrue(shadowOf(n).getContentText().toString().startsWith("KE704 scheduled at"));
		}
		MenuScreensTest.tap(list, "reminder");
		assertFalse(prefs.getBoolean("reminder", true));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	/**
	 * Robolectric registers manifest receivers with their actions only, so a PACKAGE_REPLACED with
	 * its package: data goes, as on Android, to the receivers the manifest resolves it to.
	 */
	void deliver(Intent intent) throws Exception {
		for (ResolveInfo r : activity.getPackageManager().queryBroadcastReceivers(intent, 0))
			((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(activity, intent);
	}

	void assertResumed(boolean service, boolean reminder) {
		shadowOf(Looper.getMainLooper()).idle();
		// Consumes the next started service, if any, and checks that it resolves to
		// FlightMonitoringService.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(service, started != null && activity.getPackageManager().resolveService(started, 0)
				.serviceInfo.name.equals(FlightMonitoringService.class.getName()));
		var alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(reminder, alarm != null && REMINDER.equals(shadowOf(alarm.operation).getSavedIntent().getAction()));
		// Cancelling with an equal PendingIntent clears the reminder alarm, so the next check
		// starts with none scheduled.
		alarms.cancel(PendingIntent.getBroadcast(activity, 0, new Intent(REMINDER), 0));
	}

	@Test
	public void bootOrOwnUpgradeResumesServiceAndReminder() throws Exception {
		prefs.edit().putBoolean("service", true).putBoolean("reminder", true).commit();
		// Boot with resumeServiceAtBoot unset resumes the reminder only.
		activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertResumed(false, true);
		prefs.edit().putBoolean("resumeServiceAtBoot", true).commit();
		activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertResumed(true, true);
		// Another package's replacement resumes nothing; only the app's own does.
		deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")));
		assertResumed(false, false);
		deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + activity.getPackageName())));
		assertResumed(true, true);
	}
}
