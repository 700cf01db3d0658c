/*
 * Loads flights in the background for a support-library loader, for the list kind given as a
 * FlightListType and the date, query and flight strings read from the Bundle. fetchFlights picks
 * one of three request forms: a plain list of that kind, a text search, or one flight's history.
 * It then signs the query and posts it. The JSON array reply becomes BoardingInfo, DelayInfo or
 * FlightRecord objects depending on the list kind, which is why the result is a List of Object.
 * The flights field caches the last result: the cached list is delivered first on start, and a
 * load is forced only when there is no cache or the content changed.
 */
package com.zalrolia.icnflight.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.zalrolia.icnflight.model.BoardingInfo;
import com.zalrolia.icnflight.model.DelayInfo;
import com.zalrolia.icnflight.model.FlightRecord;
import com.zalrolia.icnflight.util.RequestSigner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FlightLoader extends AsyncTaskLoader<List<Object>> {

	private final String endpointUrl;
	/**
	 * Last delivered result; null forces a load on the next start.
	 */
	private List<Object> flights;
	private Context context;
	/**
	 * Kept only so getArgs can return the Bundle the loader was built with.
	 */
	private Bundle args;
	private FlightListType listType;
	private String date;
	private String query;
	private String flight;

	/**
	 * args must not be null, since its strings are read here once; later changes to the Bundle do
	 * not reach an existing loader.
	 */
	public FlightLoader(Context context, FlightListType fType, Bundle args) {
		super(context);
		this.endpointUrl = "http://api.example/icn/json.php";
		this.context = context;
		this.args = args;
		this.date = args.getString("date");
		this.query = args.getString("query");
		this.flight = args.getString("flight");
		this.listType = fType;
	}

	@Override
	public void onCanceled(List<Object> data) {
		dispatchFlights(data);
	}

	/**
	 * Caches the list even while stopped; it reaches the base class only when the loader is
	 * started.
	 */
	public void deliverFlights(List<Object> flights) {
		this.flights = flights;
		if (isStarted()) {
			super.deliverResult(flights);
		}
	}

	@Override
	public void deliverResult(List<Object> data) {
		deliverFlights(data);
	}

	/**
	 * Hands a canceled load's result to the base class handling and keeps the cache as it was.
	 */
	public void dispatchFlights(List<Object> fl) {
		super.onCanceled(fl);
	}

	@Override
	public List<Object> loadInBackground() {
		return fetchFlights();
	}

	@Override
	protected void onStartLoading() {
		if (flights != null) {
			deliverFlights(flights);
		}

		// With no cache, or after a content change, a new load starts even right after the cached
		// list was delivered.
		if (takeContentChanged() || flights == null) {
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

		if (flights != null) {
			flights = null;
		}

	}

	public List<Object> fetchFlights() {

		Context context = getContext();
		List<Object> flights = new ArrayList<Object>();
		SharedPreferences settings = context.getSharedPreferences(
				"ICNFPrefsFile", Context.MODE_PRIVATE);
		String lang = settings.getString("lang", "en");
		String type;
		ArrayList<NameValuePair> qs = new ArrayList<NameValuePair>();

		// The search and history forms are used only when query or flight is non-empty; null and
		// the empty string count the same here.
		if ((this.query != null && !this.query.equals(""))
				|| (this.flight != null && !this.flight.equals(""))) {

			// Search needs a query and no flight; the query text is URL-encoded before it is added
			// as the search field, and a failed encoding returns the empty list.
			if ((this.query != null && !this.query.equals(""))
					&& (this.flight == null || this.flight.equals(""))) {
				type = "search";
				qs.add(new BasicNameValuePair("type", type));
				try {
					qs.add(new BasicNameValuePair("search", URLEncoder.encode(
							this.query, "utf-8")));
				} catch (UnsupportedEncodingException e) {
					return flights;
				}
			}

			// History needs a flight and no query. The type is history_pro only when the version
			// string contains Pro, so with 1.1.0 it is history. When both query and flight are
			// set, neither block runs and the request carries a table field but no type.
			if ((this.query == null || this.query.equals(""))
					&& (this.flight != null && !this.flight.equals(""))) {
				type = "1.1.0".contains("Pro") ? "history_pro"
						: "history";
				qs.add(new BasicNameValuePair("type", type));
				try {
					qs.add(new BasicNameValuePair("flight", URLEncoder.encode(
							this.flight, "utf-8")));
				} catch (UnsupportedEncodingException e) {
					return flights;
				}
			}

			// In the search and history forms the list kind goes into table; in the plain form
			// below the same value goes into type instead.
			switch (this.listType) {
			case ARR:
				qs.add(new BasicNameValuePair("table", "arr"));
				break;
			case DEP:
				qs.add(new BasicNameValuePair("table", "dep"));
				break;
			case CAR:
				qs.add(new BasicNameValuePair("table", "car"));
				break;
			}
		} else {
			switch (this.listType) {
			case ARR:
				qs.add(new BasicNameValuePair("type", "arr"));
				break;
			case DEP:
				qs.add(new BasicNameValuePair("type", "dep"));
				break;
			case CAR:
				qs.add(new BasicNameValuePair("type", "car"));
				break;
			}
		}

		// These fields are added for every form: version, the current time in milliseconds as key,
		// the Bundle's date and the preference language, which defaults to en.
		qs.add(new BasicNameValuePair("version", "1.1.0"));
		qs.add(new BasicNameValuePair("key", Long.toString(System
				.currentTimeMillis())));
		qs.add(new BasicNameValuePair("date", this.date));
		qs.add(new BasicNameValuePair("lang", lang));

		ArrayList<NameValuePair> content = new ArrayList<NameValuePair>();
		// The whole field list is URL-encoded into one string and passed through
		// RequestSigner.sign, and the result is posted as the single form field q.
		content.add(new BasicNameValuePair("q", RequestSigner
				.sign(context, URLEncodedUtils.format(qs, "utf-8"))));

		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(endpointUrl);
			httppost.setEntity(new UrlEncodedFormEntity(content));
			httppost.addHeader("Accept-Encoding", "gzip");

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();

			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			// Decompresses only when the server reports gzip; otherwise the raw stream is read as
			// UTF-8 text.
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			is.close();
			String result = sb.toString();

			// An empty array makes getJSONObject(0) throw, so it reaches the catch block and also
			// yields an empty list, as the marker case does.
			JSONArray jArray = new JSONArray(result);

			// The server answers an empty search with a single marker object
			if (!jArray.getJSONObject(0).isNull("MESS")
					&& jArray.getJSONObject(0).getString("MESS")
							.equals("NO_RESULT")) {
				return flights;
			}

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);

				// Each list type reads different keys; for example, arrivals use "ori" and
				// departures "dest". One missing key ends parsing, and the load gives no rows.
				switch (this.listType) {
				case ARR:
					BoardingInfo arrival = new BoardingInfo();
					arrival.setFlightNumber(json_data.getString("date"));
					// time is read as milliseconds since the epoch, the unit Date expects; a value
					// of 0 would give the start of 1970.
					arrival.setDate(new Date(json_data.getLong("time")));
					arrival.setRoute(json_data.getString("flight"));
					arrival.setAircraft(json_data.getString("ori"));
					arrival.setDepartureTime(json_data.getString("airline"));
					arrival.setSeat(json_data.getString("hall"));
					arrival.setBoardingGroup(json_data.getString("belt"));
					arrival.setAirline(json_data.getString("status"));
					arrival.setGate(json_data.getString("statid"));
					arrival.setStatus(json_data.getString("aircraft"));
					arrival.setTerminal(json_data.getString("citycode"));
					arrival.setGate2(json_data.getString("via"));
					arrival.setCodeshare(json_data.getString("gate"));
					arrival.setMemo(json_data.getString("atime"));
					arrival.setRemark(json_data.getString("slave"));
					arrival.setUpdated(json_data.getString("statusEng"));
					// Arrivals and departures get a fixed destination value, arr or dep, while the
					// car list takes it from each element's type field.
					arrival.setDestination("arr");
					flights.add(arrival);
					break;
				case DEP:
					DelayInfo departure = new DelayInfo();
					departure.setFlightNumber(json_data.getString("date"));
					departure.setDate(new Date(json_data.getLong("time")));
					departure.setRoute(json_data.getString("flight"));
					departure.setAircraft(json_data.getString("dest"));
					departure.setDepartureTime(json_data.getString("airline"));
					departure.setDelayReason(json_data.getString("aisle"));
					departure.setCodeshare(json_data.getString("gate"));
					departure.setAirline(json_data.getString("status"));
					departure.setGate(json_data.getString("statid"));
					departure.setStatus(json_data.getString("aircraft"));
					departure.setTerminal(json_data.getString("citycode"));
					departure.setGate2(json_data.getString("via"));
					departure.setMemo(json_data.getString("atime"));
					departure.setRemark(json_data.getString("slave"));
					departure.setUpdated(json_data.getString("statusEng"));
					departure.setDestination("dep");
					// hasCheckin is optional for departures: when it is absent or null, setDelayed
					// is not called; 1 gives true and any other integer gives false.
					if (!json_data.isNull("hasCheckin")) {
						departure.setDelayed(json_data
								.getInt("hasCheckin") == 1);
					}
					flights.add(departure);
					break;
				case CAR:
					FlightRecord record = new FlightRecord();
					record.setFlightNumber(json_data.getString("date"));
					record.setDate(new Date(json_data.getLong("time")));
					record.setRoute(json_data.getString("flight"));
					record.setAircraft(json_data.getString("city"));
					record.setDepartureTime(json_data.getString("airline"));
					record.setAirline(json_data.getString("status"));
					record.setGate(json_data.getString("statid"));
					record.setStatus(json_data.getString("aircraft"));
					// Unlike the other two kinds, the destination here comes from the reply's type
					// value rather than a fixed string.
					record.setDestination(json_data.getString("type"));
					record.setTerminal(json_data.getString("citycode"));
					record.setGate2(json_data.getString("via"));
					record.setMemo(json_data.getString("atime"));
					record.setCodeshare(json_data.getString("gate"));
					record.setRemark(json_data.getString("slave"));
					record.setUpdated(json_data.getString("statusEng"));
					flights.add(record);
					break;
				}
			}

			return flights;
		} catch (Exception e) {
			// Every failure returns an empty list, never null or the rows parsed so far.
			flights.clear();
		}
		return flights;
	}

	/**
	 * Returns the Bundle given to the constructor, from which a caller can read the date, query
	 * and flight this loader serves.
	 */
	public Bundle getArgs() {
		return args;
	}

}
