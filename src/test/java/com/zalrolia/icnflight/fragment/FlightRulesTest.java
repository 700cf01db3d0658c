/*
 * Checks the rules behind the flight lists one at a time: when fragment arguments count as
 * changed, which row is the upcoming one, how an estimate past midnight colours the status field,
 * what the loader returns for search and history keys from the test server, and the request
 * signature.
 */
package com.zalrolia.icnflight.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrolia.icnflight.R;
import com.zalrolia.icnflight.TestServer;
import com.zalrolia.icnflight.adapter.DisplayMode;
import com.zalrolia.icnflight.adapter.FlightListAdapter;
import com.zalrolia.icnflight.loader.FlightListType;
import com.zalrolia.icnflight.loader.FlightLoader;
import com.zalrolia.icnflight.model.BoardingInfo;
import com.zalrolia.icnflight.model.FlightRecord;
import com.zalrolia.icnflight.util.RequestSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The rules the flight lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightRulesTest {

	static Bundle args(String date, String query) {
		Bundle b = new Bundle();
		b.putString("date", date);
		b.putString("query", query);
		return b;
	}

	static FlightRecord at(long time) {
		FlightRecord f = new FlightRecord();
		f.setDate(new Date(time));
		return f;
	}

	@Test
	public void argsChangeWithDateOrQuery() {
		ArrivalFragment f = new ArrivalFragment();
		// Null against null and equal strings count as unchanged; null against a value counts as a
		// change in either direction.
		assertFalse(f.hasArgsChanged(args("2026-1-1", null), args("2026-1-1", null)));
		assertFalse(f.hasArgsChanged(args("2026-1-1", "KE"), args("2026-1-1", "KE")));
		assertTrue(f.hasArgsChanged(args("2026-1-1", null), args("2026-1-2", null)));
		assertTrue(f.hasArgsChanged(args("2026-1-1", "KE"), args("2026-1-1", null)));
		assertTrue(f.hasArgsChanged(args("2026-1-1", null), args("2026-1-1", "KE")));
		assertTrue(f.hasArgsChanged(args("2026-1-1", "KE"), args("2026-1-1", "OZ")));
	}

	@Test
	public void upcomingIndexIsTheFirstFlightNotYetDue() {
		long now = System.currentTimeMillis();
		ArrivalFragment f = new ArrivalFragment();
		// The result is the first flight whose time is after now, here the one a minute ahead at
		// index 2; with none ahead, or an empty list, it is 0.
		assertEquals(2, f.findUpcomingIndex(Arrays.asList(at(now - 7200000), at(now - 60000), at(now + 60000))));
		assertEquals(0, f.findUpcomingIndex(Arrays.asList(at(now - 7200000), at(now - 60000))));
		assertEquals(0, f.findUpcomingIndex(new ArrayList()));
	}

	/** Status colour of an arrival due at 23:30 KST on 2026-12-18 with the given estimate. */
	static int colourWithEstimate(ActionBarActivity activity, String estimate) {
		// The flight-number field holds the day string and the memo holds the estimate, as the
		// rest of the tests also use them.
		BoardingInfo f = new BoardingInfo();
		f.setFlightNumber("2026-12-18");
		f.setDate(new Date(1797604200000L));
		f.setRemark("KE018");
		f.setDepartureTime("Korean Air");
		f.setAircraft("Los Angeles");
		f.setBoardingGroup("");
		f.setSeat("A");
		f.setUpdated("");
		f.setAirline("");
		f.setMemo(estimate);
		List list = new ArrayList(Arrays.asList(f));
		FlightListAdapter adapter = new FlightListAdapter(activity, list, DisplayMode.NORMAL);
		// A null convertView makes the adapter inflate a fresh row, whose status field carries the
		// colour the adapter worked out.
		TextView status = adapter.getView(0, null, new ListView(activity)).findViewById(R.id.statusField);
		return status.getCurrentTextColor();
	}

	@Test
	public void estimateAfterMidnightCountsAsTheNextDay() {
		ActionBarActivity activity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
		// 00:40 gets the same colour as 23:45, which is after the scheduled time, and not that of
		// 23:10, which is before it, so the early hour is read as the following day.
		assertEquals(-65536, colourWithEstimate(activity, "00:40"));
		assertEquals(-1, colourWithEstimate(activity, "23:10"));
		assertEquals(-65536, colourWithEstimate(activity, "23:45"));
	}

	/**
	 * Runs loadInBackground on the test thread with a null date and one key that picks search
	 * (query) or history (flight).
	 */
	static List<Object> load(FlightListType type, String key, String value) {
		Bundle args = new Bundle();
		args.putString("date", null);
		args.putString(key, value);
		return new FlightLoader(RuntimeEnvironment.getApplication(), type, args).loadInBackground();
	}

	@Test
	public void searchAndHistoryAskTheirTable() throws Exception {
		TestServer.ensureRunning();
		List<Object> found = load(FlightListType.DEP, "query", "KE1");
		assertFalse(found.isEmpty());
		for (Object f : found) {
			// Every search hit contains the query in getUpdated and names its list type in
			// getDestination.
			assertTrue(((FlightRecord) f).getUpdated().contains("KE1"));
			assertEquals("dep", ((FlightRecord) f).getDestination());
		}
		assertTrue(load(FlightListType.ARR, "query", "zz").isEmpty());

		// History of KE018 comes only from the arrival table: seven rows there, none on
		// departures.
		List<Object> history = load(FlightListType.ARR, "flight", "KE018");
		assertEquals(7, history.size());
		assertEquals("KE018", ((FlightRecord) history.get(0)).getRoute());
		assertEquals("arr", ((FlightRecord) history.get(0)).getDestination());
		assertTrue(load(FlightListType.DEP, "flight", "KE018").isEmpty());
	}

	@Test
	public void signatureIsTheSha1OfTheQueryAndPackage() {
		// The expected string pins the whole output: the query is kept and sig is appended, so
		// changing the query, the package name or the digest changes it.
		assertEquals("type=arr&date=2026-1-1&sig=dfd492424f4c82f91aec3de93998f4e956610c12",
				RequestSigner.sign(RuntimeEnvironment.getApplication(), "type=arr&date=2026-1-1"));
	}
}
