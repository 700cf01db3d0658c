/*
 * Loads a flight's map track in the background for a support-library loader. fetchTrack picks one
 * of two HTTP GET requests by the tracker's source and parses the JSON reply into an AirportInfo
 * with aircraft, origin and destination. Each pair of consecutive track points is added as a
 * two-point group to its flight groups. The track field caches the result: onStartLoading delivers
 * it and forces a load when it is missing or the content changed, while onForceLoad, a cancel and
 * onReset each clear it.
 */
package com.zalrolia.icnflight.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.zalrolia.icnflight.model.AirportInfo;
import com.zalrolia.icnflight.model.FlightTracker;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the flight track from one of two services, chosen by the source of the tracker.
 */
public class TrackLoader extends AsyncTaskLoader<AirportInfo> {

	/**
	 * Supplies the id and source for both requests, and, for the second service, the origin and
	 * destination names.
	 */
	private FlightTracker tracker;
	/**
	 * Last delivered track; null forces a load on the next start, and a null result from
	 * fetchTrack keeps it null, so each later start loads again.
	 */
	private AirportInfo track;

	public TrackLoader(Context context, FlightTracker ft) {
		super(context);
		this.tracker = ft;
	}

	private AirportInfo fetchFr24Track() {
		AirportInfo airport = new AirportInfo();

		ArrayList<NameValuePair> qs = new ArrayList<NameValuePair>();
		// Fields are the tracker id as f, a fixed callback name and the current time in
		// milliseconds as _.
		qs.add(new BasicNameValuePair("f", tracker.getId()));
		qs.add(new BasicNameValuePair("callback", "flight_data_service_cb"));
		qs.add(new BasicNameValuePair("_", Long.toString(System
				.currentTimeMillis())));

		InputStream is = null;
		StringBuilder sb = null;
		String result = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(
					"http://krk.fr24.com/_external/planedata_json.1.4.php?"
							+ URLEncodedUtils.format(qs, "utf-8"));
			httpget.addHeader("Accept-Encoding", "gzip");
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			is.close();
			result = sb.toString();

			// Strip the JSONP callback wrapper
			result = result.substring(result.indexOf("(") + 1,
					result.lastIndexOf(")"));

			// The slice keeps the text between the first ( and the last ), so cb({"a":1}) gives
			// {"a":1}; a body with no parentheses makes substring throw, and an empty track is
			// returned.
			JSONObject json_data = new JSONObject(result);
			airport.setAircraft(json_data.getString("aircraft"));
			airport.setDestination(json_data.getString("to_city"));
			airport.setOrigin(json_data.getString("from_city"));
			// Each position array is read as latitude at index 0 and longitude at index 1.
			airport.setOriginLocation(new LatLng(json_data.getJSONArray("from_pos")
					.getDouble(0), json_data.getJSONArray("from_pos")
					.getDouble(1)));
			airport.setDestinationLocation(new LatLng(json_data
					.getJSONArray("to_pos").getDouble(0), json_data
					.getJSONArray("to_pos").getDouble(1)));

			// The trail is a flat array of three values per point
			JSONArray coordsArray = json_data.getJSONArray("trail");

			// Each step joins point i-3 with point i, reading the first two values of each triple
			// as latitude and longitude; for length 9 the segments 0 to 3 and 3 to 6 are drawn.
			for (int i = 3; i < coordsArray.length(); i = i + 3) {
				ArrayList<LatLng> coords = new ArrayList<LatLng>();
				coords.add(new LatLng(coordsArray.getDouble(i - 3), coordsArray
						.getDouble(i - 2)));
				coords.add(new LatLng(coordsArray.getDouble(i), coordsArray
						.getDouble(i + 1)));

				// Each segment is its own group, so neighbouring segments share an end point
				// instead of forming one polyline.
				airport.getFlightGroups().addGroup(coords);
			}

		} catch (Exception e) {
			// On error an empty track is returned, not whatever was filled in so far.
			Log.e("log_tag", "Error getting data " + e.toString());
			e.printStackTrace();
			airport = new AirportInfo();
		}

		return airport;
	}

	private AirportInfo fetchPlaneFinderTrack() {
		AirportInfo airport = new AirportInfo();

		ArrayList<NameValuePair> qs = new ArrayList<NameValuePair>();
		// The tracker's id is sent as the ADS-B hex code, and it also keys the "paths" object.
		qs.add(new BasicNameValuePair("adshex", tracker.getId()));
		// isFAA is fixed at 0, and both _ and ts carry the current time in milliseconds.
		qs.add(new BasicNameValuePair("isFAA", "0"));
		qs.add(new BasicNameValuePair("_", Long.toString(System
				.currentTimeMillis())));
		qs.add(new BasicNameValuePair("ts", Long.toString(System
				.currentTimeMillis())));

		InputStream is = null;
		StringBuilder sb = null;
		String result = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(
					"http://planefinder.net/endpoints/planeData.php?"
							+ URLEncodedUtils.format(qs, "utf-8"));
			httpget.addHeader("Accept-Encoding", "gzip");
			httpget.addHeader("X-Requested-With", "XMLHttpRequest");
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			is.close();
			result = sb.toString();

			JSONObject json_data = new JSONObject(result);

			JSONObject plane = json_data.getJSONObject("plane");

			airport.setAircraft(plane.getString("manufacturer") + " "
					+ plane.getString("model"));
			// Origin and destination come from the tracker, not from the reply, which is read here
			// only for the aircraft make and model and the paths.
			airport.setOrigin(tracker.getOrigin());
			airport.setDestination(tracker.getDestination());

			// paths maps the hex id to an array of path objects; if the id is missing this throws
			// and an empty track is returned.
			JSONArray pathArray = json_data.getJSONObject("paths").getJSONArray(
					tracker.getId());

			for (int k = 0; k < pathArray.length(); k++) {
				JSONObject currPath = pathArray.getJSONObject(k);
				JSONArray coordsArray = currPath.getJSONArray("points");

				// Points are arrays holding latitude then longitude, joined one to the next within
				// each path. A path of n points gives n-1 groups, a path with fewer than two gives
				// none, and points from different paths are never joined.
				for (int i = 1; i < coordsArray.length(); i++) {
					ArrayList<LatLng> coords = new ArrayList<LatLng>();
					coords.add(new LatLng(coordsArray.getJSONArray(i - 1)
							.getDouble(0), coordsArray.getJSONArray(i - 1)
							.getDouble(1)));
					coords.add(new LatLng(coordsArray.getJSONArray(i)
							.getDouble(0), coordsArray.getJSONArray(i)
							.getDouble(1)));
					airport.getFlightGroups().addGroup(coords);
				}
			}

		} catch (Exception e) {
			Log.e("log_tag", "Error getting data " + e.toString());
			e.printStackTrace();
			// As with the first service, a failure drops any groups added so far and returns a new
			// empty AirportInfo.
			airport = new AirportInfo();
		}

		return airport;
	}

	@Override
	protected void onForceLoad() {
		// Clearing the cache before a forced load means a restart during that load finds no track
		// and forces another load instead of showing the old one.
		if (track != null)
			track = null;
		super.onForceLoad();
	}

	/**
	 * Caches the track even while stopped; it reaches the base class only when the loader is
	 * started.
	 */
	public void setTrack(AirportInfo track) {
		this.track = track;

		if (isStarted()) {
			super.deliverResult(track);
		}
	}

	@Override
	public void onCanceled(AirportInfo track) {
		dispatchTrack(track);
	}

	/**
	 * Unlike the other loaders, a canceled result also clears the cached track, so the next start
	 * forces a fresh load.
	 */
	public void dispatchTrack(AirportInfo track) {
		super.onCanceled(track);
		if (this.track != null)
			this.track = null;
	}

	@Override
	public void deliverResult(AirportInfo data) {
		setTrack(data);
	}

	@Override
	public AirportInfo loadInBackground() {
		return fetchTrack();
	}

	@Override
	protected void onStartLoading() {
		if (track != null) {
			setTrack(track);
		}

		if (takeContentChanged() || track == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();

		if (this.track != null)
			this.track = null;
	}

	/**
	 * Runs on the loader's worker thread through loadInBackground. Sources are compared
	 * case-sensitively, so a source of fr24 in lower case also gives null.
	 */
	public AirportInfo fetchTrack() {
		AirportInfo airport = null;

		// Any source other than "FR24" or "PF", including null, gives a null result.
		if ("FR24".equals(tracker.getSource())) {
			airport = fetchFr24Track();
		} else if ("PF".equals(tracker.getSource())) {
			airport = fetchPlaneFinderTrack();
		}

		return airport;
	}

}
