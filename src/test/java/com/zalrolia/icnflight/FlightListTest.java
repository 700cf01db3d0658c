package com.zalrolia.icnflight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalrolia.icnflight.fragment.FlightBaseFragment;
import com.zalrolia.icnflight.loader.FlightListType;
import com.zalrolia.icnflight.loader.FlightLoader;
import com.zalrolia.icnflight.model.BoardingInfo;
import com.zalrolia.icnflight.model.DelayInfo;
import com.zalrolia.icnflight.model.FlightRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * The day's lists against the server stand-in, as ICNFlight joins them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlightListTest.RecordingWebView.class)
public class FlightListTest {
	private ICNFlight activity;

	/** Keeps the last WebView that loaded a page, so a test can finish its page load. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		static WebView last;
		@RealObject WebView webView;

		@Implementation
		protected void loadUrl(String url) {
			super.loadUrl(url);
			last = webView;
		}
	}

	@Before
	public void start() throws Exception {
		TestServer.ensureRunning();
		activity = Robolectric.buildActivity(ICNFlight.class).setup().get();
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	FlightBaseFragment loaded(int position) throws Exception {
		activity.getSupportActionBar().getTabAt(position).select();
		final ListFragment page = (ListFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		waitFor(() -> page.getListAdapter() != null && page.getListAdapter().getCount() > 0);
		return (FlightBaseFragment) page;
	}

	static FlightRecord item(ListFragment page, int position) {
		return (FlightRecord) page.getListAdapter().getItem(position);
	}

	/** The row at position after a tap on it. */
	static View tap(ListFragment page, int position) {
		ListView list = page.getListView();
		list.performItemClick(null, position, position);
		return page.getListAdapter().getView(position, null, list);
	}

	static int find(ListFragment page, Predicate<FlightRecord> test) {
		for (int i = 0; i < page.getListAdapter().getCount(); i++) {
			if (test.test(item(page, i))) return i;
		}
		throw new AssertionError("no such row");
	}

	static String today() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
		format.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
		return format.format(new Date());
	}

	@Test
	public void listsTheDayWithTheUpcomingFlightSelected() throws Exception {
		int[] counts = { 16, 16, 8 };
		for (int tab = 0; tab < 3; tab++) {
			FlightBaseFragment page = loaded(tab);
			assertEquals(counts[tab], page.getListAdapter().getCount());
			int upcoming = 0;
			while (upcoming < counts[tab] && item(page, upcoming).getDate().getTime() < System.currentTimeMillis()) upcoming++;
			assertEquals(upcoming == counts[tab] ? 0 : upcoming, page.getListView().getSelectedItemPosition());
			assertEquals(today(), item(page, 0).getFlightNumber());
			// the fast scroller's hour label for the last row is that row's hour
			SectionIndexer sections = (SectionIndexer) page.getListAdapter();
			SimpleDateFormat hour = new SimpleDateFormat("HH");
			hour.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
			int last = counts[tab] - 1;
			assertEquals(hour.format(item(page, last).getDate()),
					sections.getSections()[sections.getSectionForPosition(last)]);
		}
	}

	@Test
	public void expandedRowShowsDetailsAndLogosUntilTappedAgain() throws Exception {
		FlightBaseFragment arrivals = loaded(0);
		int p = find(arrivals, f -> f.getUpdated().contains(",") && !((BoardingInfo) f).getBoardingGroup().equals(""));
		View row = tap(arrivals, p);
		TextView gate = row.findViewById(R.id.gateField);
		assertEquals(activity.getString(R.string.gate) + " " + item(arrivals, p).getCodeshare(), gate.getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.beltField)).getText().toString().startsWith(activity.getString(R.string.belt)));
		assertTrue(((TextView) row.findViewById(R.id.oriField)).getText().toString().startsWith(item(arrivals, p).getAircraft()));
		final ViewGroup logos = row.findViewById(R.id.airlineDetails);
		assertEquals(2, logos.getChildCount());
		waitFor(() -> ((ImageView) logos.getChildAt(0).findViewById(R.id.airlineImage)).getDrawable() != null);

		assertNull(tap(arrivals, p).findViewById(R.id.addWatchField));
	}

	@Test
	public void anAnswerBrokenMidwayGivesNoRows() throws Exception {
		String row = "{\"date\":\"" + today() + "\",\"time\":0,\"flight\":\"KE1\",\"ori\":\"NRT\",\"airline\":\"Korean Air\","
				+ "\"hall\":\"A\",\"belt\":\"1\",\"status\":\"\",\"statid\":\"0\",\"aircraft\":\"B777\",\"citycode\":\"NRT\","
				+ "\"via\":\"\",\"gate\":\"1\",\"atime\":\"\",\"slave\":\"KE1\",\"statusEng\":\"\"}";
		final byte[] body = ("[" + row + ",{\"date\":\"" + today() + "\"}]").getBytes("utf-8");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		FlightLoader loader = new FlightLoader(activity, FlightListType.ARR, new Bundle());
		Field endpoint = FlightLoader.class.getDeclaredField("endpointUrl");
		endpoint.setAccessible(true);
		endpoint.set(loader, "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/");
		try {
			assertEquals(0, loader.fetchFlights().size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void anotherDateFromTheFourDateList() throws Exception {
		final FlightBaseFragment arrivals = loaded(0);
		arrivals.getView().findViewById(R.id.date_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, dialog.getListView().getCount());
		final String day = dialog.getListView().getItemAtPosition(0).toString();
		shadowOf(dialog).clickOnItem(0);
		waitFor(() -> item(arrivals, 0).getFlightNumber().equals(day));
		assertEquals(day, ((TextView) arrivals.getView().findViewById(R.id.date)).getText().toString());
	}

	@Test
	public void searchListsMatchesAndClosingBringsTheDayBack() throws Exception {
		final FlightBaseFragment departures = loaded(1);
		activity.getSupportActionBar().getTabAt(1).select();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(1001));

		search.setQuery("ke", true);
		waitFor(() -> departures.getListAdapter().getCount() < 16);
		for (int i = 0; i < departures.getListAdapter().getCount(); i++) {
			assertTrue(item(departures, i).getUpdated().matches("(.*,)?KE.*"));
		}

		search.setQuery("zz", true);
		waitFor(() -> activity.getString(R.string.noresult).equals(ShadowToast.getTextOfLatestToast()));

		departures.onClose();
		waitFor(() -> departures.getListAdapter().getCount() == 16);
	}

	@Test
	public void refreshShowsTheNewAnswer() throws Exception {
		final FlightBaseFragment arrivals = loaded(0);
		final TextView stamp = arrivals.getView().findViewById(R.id.lastupdate);
		Object adapter = arrivals.getListAdapter();
		assertEquals("Cebu", item(arrivals, 0).getAircraft());
		activity.getSharedPreferences("ICNFPrefsFile", 0).edit().putString("lang", "kr").commit();
		stamp.setText("");
		arrivals.onOptionsItemSelected(new RoboMenuItem(1002));
		waitFor(() -> stamp.getText().toString().startsWith(activity.getString(R.string.last_update)));
		assertTrue(adapter == arrivals.getListAdapter());
		assertEquals("세부", item(arrivals, 0).getAircraft());
	}

	@Test
	public void historyButtonOpensTheFlightsHistory() throws Exception {
		FlightBaseFragment departures = loaded(1);
		String flight = item(departures, 0).getRoute();
		tap(departures, 0).findViewById(R.id.historyField).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
		final ListFragment page = (ListFragment) history.getSupportFragmentManager().findFragmentById(android.R.id.content);
		waitFor(() -> page.getListAdapter() != null);
		assertEquals(7, page.getListAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			assertEquals(flight, item(page, i).getRoute());
		}
		assertEquals(today(), item(page, 6).getFlightNumber());
	}

	@Test
	public void detailsButtonShowsTheDetailsPageInADialog() throws Exception {
		FlightBaseFragment arrivals = loaded(0);
		int p = find(arrivals, f -> !f.getStatus().equals("0"));
		View details = tap(arrivals, p).findViewById(R.id.detailsField);
		assertEquals(View.VISIBLE, details.getVisibility());
		details.performClick();
		String url = shadowOf(RecordingWebView.last).getLastLoadedUrl();
		assertEquals("http://flight.service.example/icn/detail.php?id=" + item(arrivals, p).getStatus(), url);
		shadowOf(RecordingWebView.last).getWebViewClient().onPageFinished(RecordingWebView.last, url);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void longPressSharesTheFlight() throws Exception {
		FlightBaseFragment arrivals = loaded(0);
		ListView list = arrivals.getListView();
		list.getChildAt(0).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, menu.getListView().getCount());
		shadowOf(menu).clickOnItem(0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		FlightRecord flight = item(arrivals, list.getFirstVisiblePosition());
		assertEquals(flight.getRoute(), share.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(flight.getRoute()) && text.contains(flight.getAircraft()));
	}

	@Test
	public void checkInFromTheContextMenuAndFromTheRow() throws Exception {
		FlightBaseFragment departures = loaded(1);
		ListView list = departures.getListView();
		int p = find(departures, f -> ((DelayInfo) f).isDelayed());
		String carrier = item(departures, p).getRoute().substring(0, 2);
		list.setSelection(p);
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(p - list.getFirstVisiblePosition()).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, menu.getListView().getCount());
		shadowOf(menu).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://flights.example/icn/checkin.php?airline=" + carrier,
				shadowOf(activity).getNextStartedActivity().getDataString());

		View checkin = tap(departures, p).findViewById(R.id.checkinField);
		assertEquals(View.VISIBLE, checkin.getVisibility());
		checkin.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://flight.service.example/icn/checkin.php?airline=" + carrier, browser.getDataString());
		assertFalse(((DelayInfo) item(departures, find(departures, f -> !((DelayInfo) f).isDelayed()))).isDelayed());
	}
}
