/*
 * Exercises the radar screen and the flight-path screen by fetching the same feed URLs the app
 * reads and comparing what the screens show with what the feeds return. openRadar starts the radar
 * from the main screen's menu and waits for markers. openPath taps a marker's info window,
 * round-trips the started intent through a Parcel as Android would, and waits for the path
 * polyline. Maps are read through the MapView's getMap, and since loading is asynchronous
 * throughout, each step waits with FlightListTest.waitFor. The last test calls TrackLoader
 * directly and also covers a flight with no path.
 */
package com.zalrolia.icnflight;

import static com.zalrolia.icnflight.FlightListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Marker;
import com.google.android.gms.maps.Polyline;
import com.google.android.gms.maps.model.LatLng;
import com.zalrolia.icnflight.loader.RadarLoader;
import com.zalrolia.icnflight.loader.TrackLoader;
import com.zalrolia.icnflight.model.AirportInfo;
import com.zalrolia.icnflight.model.FlightTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The radar of flights to and from ICN, and one flight's path. */
@RunWith(RobolectricTestRunner.class)
public class RadarTest {

	@Before
	public void server() throws Exception {
		TestServer.ensureRunning();
	}

	/**
	 * Reads the whole response as UTF-8: the \A delimiter matches only at the start of the input,
	 * so next() returns everything as one token, and an empty body throws NoSuchElementException.
	 */
	static String fetch(String url) throws Exception {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	static GoogleMap map(Activity activity) {
		return ((MapView) activity.findViewById(R.id.map_view)).getMap();
	}

	/** Menu Radar on the Arrival tab, then waits for the radar's markers. */
	static RadarActivity openRadar() throws Exception {
		ICNFlight main = Robolectric.buildActivity(ICNFlight.class).setup().get();
		// Here the item goes to the activity's onMenuItemSelected, not to a page fragment.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(1010));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RadarActivity.class.getName(), intent.getComponent().getClassName());
		RadarActivity radar = Robolectric.buildActivity(RadarActivity.class, intent).setup().get();
		// Returns only once the first load has put at least one marker on the map.
		waitFor(() -> !map(radar).getMarkers().isEmpty());
		return radar;
	}

	/** Taps the marker's info window and starts the next screen from the intent as Android passes it. */
	static FlightPathActivity openPath(RadarActivity radar, Marker marker) throws Exception {
		marker.showInfoWindow();
		Intent intent = shadowOf(radar).getNextStartedActivity();
		assertEquals(FlightPathActivity.class.getName(), intent.getComponent().getClassName());
		Parcel parcel = Parcel.obtain();
		// Writing the intent out and reading it back exercises FlightTracker's Parcelable code,
		// and the fields comparison below fails if any field is lost or read in the wrong order.
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent passed = Intent.CREATOR.createFromParcel(parcel);
		assertEquals(fields(intent.getParcelableExtra("flight")), fields(passed.getParcelableExtra("flight")));
		FlightPathActivity path = Robolectric.buildActivity(FlightPathActivity.class, passed).setup().get();
		waitFor(() -> !map(path).getPolylines().isEmpty());
		return path;
	}

	/**
	 * Joins every compared field into one string, so a single assertEquals shows both flights side
	 * by side; updatedAt is compared as milliseconds.
	 */
	static String fields(FlightTracker t) {
		return t.getId() + "," + t.getLatitude() + "," + t.getLongitude() + "," + t.getAltitude() + ","
				+ t.getSpeed() + "," + t.getHeading() + "," + t.getAircraft() + "," + t.getRegistration() + ","
				+ t.getUpdatedAt().getTime() + "," + t.getOrigin() + "," + t.getDestination() + "," + t.getFlightNo() + ","
				+ t.getSource();
	}

	static Bitmap bitmap(Activity activity, int id) {
		// Icons are compared pixel by pixel, so the drawable must be a BitmapDrawable; the cast
		// fails otherwise.
		return ((BitmapDrawable) activity.getResources().getDrawable(id)).getBitmap();
	}

	@Test
	public void radarShowsOneMarkerPerFlightToOrFromIcn() throws Exception {
		RadarActivity radar = openRadar();
		GoogleMap map = map(radar);
		// PlaneFinder's planes on a route through ICN, by flight code (the feeds always have a
		// flight elsewhere too, and HL1153 with no route)
		Map<String, JSONArray> icn = new HashMap<>();
		// Each entry in planes is an object keyed per aircraft whose values are arrays; index 11
		// holds the route and index 10 the code used as the marker title.
		JSONArray planes = new JSONObject(fetch("http://planefinder.net/endpoints/update.php")).getJSONArray("planes");
		for (int i = 0; i < planes.length(); i++) {
			for (Iterator<String> it = planes.getJSONObject(i).keys(); it.hasNext();) {
				JSONArray plane = planes.getJSONObject(i).getJSONArray(it.next());
				if (plane.optString(11).contains("ICN")) {
					icn.put(plane.getString(10), plane);
				}
			}
		}
		Set<String> titles = new HashSet<>();
		for (Marker marker : map.getMarkers()) {
			titles.add(marker.getTitle());
		}
		// Exactly the flights routed through ICN get markers, with none missing and none extra.
		assertEquals(icn.keySet(), titles);
		// Equal sizes rule out two markers that share a title.
		assertEquals(titles.size(), map.getMarkers().size());
		for (Marker marker : map.getMarkers()) {
			JSONArray plane = icn.get(marker.getTitle());
			assertEquals(plane.getString(1), marker.getSnippet());
			// A route ending in ICN gets the yellow marker and any other route the orange one,
			// e.g. ABC-ICN is yellow and ICN-ABC orange.
			int colour = plane.getString(11).endsWith("ICN") ? R.drawable.marker_flight_yellow
					: R.drawable.marker_flight_orange;
			assertTrue(marker.getTitle(), bitmap(radar, colour).sameAs(marker.getIcon().getBitmap()));
		}
		// There is no subtitle until a progress broadcast arrives.
		assertEquals(null, radar.getSupportActionBar().getSubtitle());

		Marker first = map.getMarkers().get(0);
		// Item 1002 reloads; the test waits until the first marker is a new object, so markers are
		// replaced rather than kept.
		radar.onOptionsItemSelected(new RoboMenuItem(1002));
		waitFor(() -> !map.getMarkers().isEmpty() && map.getMarkers().get(0) != first);

		// RadarLoader's progress broadcast reaches the radar's subtitle
		new RadarLoader(radar).loadInBackground();
		// The loader ran on the test thread and sent its progress broadcast, which reaches the
		// subtitle only once the main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("70%", radar.getSupportActionBar().getSubtitle());
	}

	@Test
	public void markerOpensThatFlightsPath() throws Exception {
		RadarActivity radar = openRadar();
		Marker marker = map(radar).getMarkers().get(0);
		FlightPathActivity path = openPath(radar, marker);
		FlightTracker tracker = path.getIntent().getParcelableExtra("flight");
		assertEquals("Flight path - " + marker.getTitle(), path.getTitle().toString());

		// The feed's plane data, looked up by the tracker's id, supplies the expected aircraft
		// text.
		JSONObject plane = new JSONObject(fetch("http://planefinder.net/endpoints/planeData.php?adshex="
				+ tracker.getId())).getJSONObject("plane");
		// Takes the raw feed text after the marker's title, up to the next quote, as a
		// dash-separated route; the first and last stops are origin and destination, e.g. A-B-C
		// gives A and C.
		String[] route = fetch("http://planefinder.net/endpoints/update.php").split(
				"\"" + marker.getTitle() + "\",\"")[1].split("\"")[0].split("-");
		assertEquals("Origin: " + route[0] + "\nDestination: " + route[route.length - 1] + "\nAircraft: "
				+ plane.getString("manufacturer") + " " + plane.getString("model"),
				((TextView) path.findViewById(R.id.details_view)).getText().toString());

		GoogleMap map = map(path);
		List<LatLng> points = map.getPolylines().get(0).getPoints();
		assertTrue(points.size() >= 6);
		// After the first point, points come in equal pairs (1 with 2, 3 with 4), each segment's
		// end repeated as the next one's start.
		for (int i = 1; i + 1 < points.size(); i += 2) {
			assertEquals(points.get(i), points.get(i + 1));
		}
		Marker aircraft = map.getMarkers().get(0);
		assertEquals(marker.getTitle(), aircraft.getTitle());
		assertEquals(marker.getSnippet(), aircraft.getSnippet());
		// The aircraft marker sits at the polyline's first point, within 0.05 degrees of the
		// tracker's position.
		assertEquals(points.get(0), aircraft.getPosition());
		assertEquals(tracker.getLatitude(), aircraft.getPosition().latitude, 0.05);
		assertEquals(tracker.getLongitude(), aircraft.getPosition().longitude, 0.05);
		// The path's marker is the radar icon rotated by the tracker's heading, compared pixel by
		// pixel.
		Bitmap icon = marker.getIcon().getBitmap();
		Matrix heading = new Matrix();
		heading.postRotate(tracker.getHeading());
		assertTrue(Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), heading, true)
				.sameAs(aircraft.getIcon().getBitmap()));

		CameraUpdate camera = map.getCamera();
		// Item 1003 sets a new camera update that targets the aircraft at the path's first point.
		path.onOptionsItemSelected(new RoboMenuItem(1003));
		assertNotSame(camera, map.getCamera());
		assertEquals(points.get(0), map.getCamera().getTarget());

		Polyline line = map.getPolylines().get(0);
		// Item 1002 reloads the path, and a new polyline object replaces the old one.
		path.onOptionsItemSelected(new RoboMenuItem(1002));
		waitFor(() -> map.getPolylines().get(0) != line);
	}

	@Test
	public void settingsSatelliteMapAndAutoRefresh() throws Exception {
		// Seeded before the radar opens: a satellite map and auto refresh with an interval of 30,
		// stored as a string.
		RuntimeEnvironment.getApplication().getSharedPreferences("ICNFPrefsFile", 0).edit()
				.putBoolean("satellite_map", true).putBoolean("radar_auto_refresh", true)
				.putString("radar_update_interval", "30").commit();
		RadarActivity radar = openRadar();
		GoogleMap map = map(radar);
		// Map type 2 is GoogleMap.MAP_TYPE_SATELLITE.
		assertEquals(2, map.getMapType());
		Marker first = map.getMarkers().get(0);
		// After 29 simulated seconds no reload has started; the 30th second starts one, so the
		// timer follows the saved interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertFalse(radar.getSupportLoaderManager().hasRunningLoaders());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> map.getMarkers().get(0) != first);

		FlightPathActivity path = openPath(radar, map.getMarkers().get(0));
		assertEquals(2, map(path).getMapType());
		Polyline line = map(path).getPolylines().get(0);
		// The path screen reloads on the same 30-second interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitFor(() -> map(path).getPolylines().get(0) != line);
	}

	@Test
	public void tracksFromBothFeedsAndTheirFailure() throws Exception {
		// an FR24 flight through ICN, as the zone feed gives it
		Matcher zone = Pattern.compile("\"(\\w+)\":\\[\"\\w+\",([-\\d.]+),([-\\d.]+),(?:[^,]*,){8}\"(\\w+)\",\"(\\w+)\"")
				.matcher(fetch("http://krk.fr24.com/zones/asia_all.js?callback=x")
						+ fetch("http://krk.fr24.com/zones/oceania_all.js?callback=x"));
		// The pattern captures the flight's key, latitude and longitude, skips eight fields and
		// captures the two codes compared with ICN; the loop takes the first flight in the two
		// zone feeds with ICN at either end, and find fails the test once none is left.
		do {
			assertTrue(zone.find());
		} while (!zone.group(4).equals("ICN") && !zone.group(5).equals("ICN"));
		FlightTracker tracker = new FlightTracker();
		tracker.setId(zone.group(1));
		tracker.setSource("FR24");
		// loadInBackground runs on the test thread and returns the loaded track directly.
		AirportInfo track = new TrackLoader(RuntimeEnvironment.getApplication(), tracker).loadInBackground();
		assertTrue("" + track.getAircraft(), ("" + track.getAircraft()).matches("(Boeing|Airbus) .+"));
		// Whichever end is ICN reads Seoul/Incheon: the origin when group 4 matched, otherwise the
		// destination.
		assertEquals("Seoul/Incheon", zone.group(4).equals("ICN") ? track.getOrigin() : track.getDestination());
		List<List<LatLng>> paths = track.getFlightGroups().getGroups();
		assertTrue(paths.size() >= 2);
		// The first group starts at the position the zone feed gave, within 0.05 degrees.
		assertEquals(Double.parseDouble(zone.group(2)), paths.get(0).get(0).latitude, 0.05);
		assertEquals(Double.parseDouble(zone.group(3)), paths.get(0).get(0).longitude, 0.05);
		// Each group is a two-point segment that starts where the previous one ended, so together
		// they form one line.
		for (int i = 0; i < paths.size(); i++) {
			assertEquals(2, paths.get(i).size());
			if (i > 0) {
				assertEquals(paths.get(i - 1).get(1), paths.get(i).get(0));
			}
		}

		// a flight the feed has no path for: the no-data toast, and the screen closes
		tracker.setId("000000");
		tracker.setSource("PF");
		tracker.setFlightNo("XX1");
		tracker.setUpdatedAt(new Date());
		FlightPathActivity path = Robolectric.buildActivity(FlightPathActivity.class,
				new Intent().putExtra("flight", tracker)).setup().get();
		// For this flight the path screen finds no data, so it shows the toast and finishes
		// itself, which isFinishing reports.
		waitFor(path::isFinishing);
		assertEquals("No flight information available", ShadowToast.getTextOfLatestToast());
	}
}
