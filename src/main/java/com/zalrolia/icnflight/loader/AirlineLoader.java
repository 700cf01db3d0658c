/*
 * Loads the airline list in the background for a support-library loader. fetchAirlines posts one
 * signed request, reads the JSON array reply, which may be gzip-compressed, and turns each element
 * into a FlightAlert. The airlines field caches the last result: onStartLoading hands it back at
 * once and forces a new load only when there is no cache or the content was marked changed.
 * deliverResult and onCanceled go through deliverAirlines and dispatchAirlines, so a delivered
 * list is always cached first and is passed on only while the loader is started, and onReset stops
 * any running load and drops the cache.
 */
package com.zalrolia.icnflight.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.AsyncTaskLoader;

import com.zalrolia.icnflight.model.FlightAlert;
import com.zalrolia.icnflight.util.RequestSigner;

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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AirlineLoader extends AsyncTaskLoader<List<FlightAlert>> {
	/**
	 * Set once in the constructor; every fetch posts to this endpoint.
	 */
	private final String endpointUrl;
	/**
	 * Last delivered list; null means nothing was loaded yet or the loader was reset, and either
	 * makes the next start force a load.
	 */
	private List<FlightAlert> airlines;

	public AirlineLoader(Context context) {
		super(context);
        this.endpointUrl = "http://api.example/icn/jsonairline.php";
	}

	@Override
	public void onCanceled(List<FlightAlert> data) {
		dispatchAirlines(data);
	}

	/**
	 * Caches the list even while the loader is stopped, so a later onStartLoading can deliver it
	 * without a new request.
	 */
	public void deliverAirlines(List<FlightAlert> airlines) {
		this.airlines = airlines;
		
		if (isStarted()) 
            super.deliverResult(airlines);
	}

	@Override
	public void deliverResult(List<FlightAlert> airlines) {
		deliverAirlines(airlines);
	}

	/**
	 * Hands a canceled load's result to the base class handling and leaves the cache untouched.
	 */
	public void dispatchAirlines(List<FlightAlert> air) {
		 super.onCanceled(air);
	}
	
	@Override
	public List<FlightAlert> loadInBackground() {
		return fetchAirlines();
	}

	@Override
	protected void onStartLoading() {
		if (airlines != null) {
			deliverAirlines(airlines);
		}

		// This runs after the cached delivery, so a start after a content change first shows the
		// old list and then replaces it when the new load finishes.
		if (takeContentChanged() || airlines == null) {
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

		if (airlines != null) {
			airlines = null;
		}

	}

	public List<FlightAlert> fetchAirlines() {
		
		Context context = getContext();
		List<FlightAlert> flights = new ArrayList<FlightAlert>();
		SharedPreferences settings = context.getSharedPreferences("ICNFPrefsFile", Context.MODE_PRIVATE);
		// Language code from the app preferences, falling back to en when none was saved.
		String lang = settings.getString("lang", "en");
		ArrayList<NameValuePair> qs = new ArrayList<NameValuePair>();
		// The key field carries the current time in milliseconds, so no two requests have the same
		// query string.
		qs.add(new BasicNameValuePair("key", Long.toString(System.currentTimeMillis())));
		qs.add(new BasicNameValuePair("lang", lang));
		qs.add(new BasicNameValuePair("version", "1.1.0"));
		ArrayList<NameValuePair> content = new ArrayList<NameValuePair>();
		// The three fields are URL-encoded as one query string and passed through
		// RequestSigner.sign, and the result is posted as the single form field q.
		content.add(new BasicNameValuePair("q", RequestSigner.sign(context, URLEncodedUtils.format(qs, "utf-8"))));
		
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(endpointUrl);
			httppost.setEntity(new UrlEncodedFormEntity(content));
			httppost.addHeader("Accept-Encoding", "gzip");

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// Decompresses only when the server reports gzip; otherwise the raw stream is read as
			// UTF-8 text.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			    is = new GZIPInputStream(is);
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			
			is.close();
			String result = sb.toString();

			// The body must be a JSON array, and a missing key in any element throws, so both
			// cases end in the empty-list path below.
			JSONArray jArray = new JSONArray(result);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				FlightAlert alert = new FlightAlert();
				alert.setCode(json_data.getString("code"));
				alert.setAirline(json_data.getString("airline"));
				alert.setEnquiry(json_data.getString("enquiry"));
				alert.setUrl(json_data.getString("url"));
				// Only a hasCheckin value of 1 counts as true; 0 or any other integer gives false.
				alert.setCheckin(json_data.getInt("hasCheckin") == 1);
				
				flights.add(alert);
			}

			return flights;
		} catch (Exception e) {
			// Any exception, whether network, gzip or JSON, returns an empty list, never a partial one.
			flights.clear();
		}
		return flights;
	}
	
}
