/*
 * Gathers live positions of flights that touch ICN from two public tracking feeds into one map, as
 * a support-library loader. fetchRadarFlights queries two zone URLs from one feed and then a
 * bounds URL from another, broadcasting progress 10, 40 and 70 before each step. Each source puts
 * FlightTracker entries into the same map keyed by getKey(), so a later entry with an equal key
 * replaces an earlier one. The cached map is dropped on a forced load, on cancel and on reset, so
 * each of those paths fetches afresh on the next start.
 */
package com.zalrolia.icnflight.loader;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.zalrolia.icnflight.model.FlightTracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RadarLoader extends AsyncTaskLoader {

  /**
   * Cached result; null makes onStartLoading start a new fetch.
   */
  private Map<String,FlightTracker> flights;

  public RadarLoader(Context context) {
    super(context);
  }

  @Override
  protected void onForceLoad() {
    // Dropping the cache on every forced load means a cancelled or failed load leaves no stale map
    // behind.
    if (flights != null) {
      flights = null;
    }

    super.onForceLoad();
  }

  @Override
  public void onCanceled(Object data) {
    deliverAndClear( (Map<String, FlightTracker>) data);
  }

  // save this fetched list data
  public void setFlights(Map<String, FlightTracker> newFlights) {
    flights = newFlights;

    if (isStarted()) {
      super.deliverResult(newFlights);
    }
  }

  // deliver to onLoadFinished
  @Override
  public void deliverResult(Object data) {
    setFlights( (Map<String, FlightTracker>) data);
  }

  /**
   * Unlike a normal delivery, a cancelled result also clears the cache, so the next start fetches
   * again.
   */
  public void deliverAndClear(Map<String, FlightTracker> result) {
    super.onCanceled(result);
    if (flights != null) {
      flights = null;
    }
  }

  // All work done here
  @Override
  public Map<String, FlightTracker> loadInBackground() {
    return fetchRadarFlights();
  }

  @Override
  protected void onStartLoading() {
    if (flights != null) {
      setFlights(flights);
    }
    // A kept map is delivered first; a new fetch runs only when none is kept or a content change
    // was flagged.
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
    if (flights != null)
      flights = null;
  }

  public Map<String, FlightTracker>  fetchRadarFlights() {

    Map<String, FlightTracker> temp = new HashMap<String, FlightTracker>();

    Intent intent = new Intent("com.zalrolia.icnflight.RadarActivity.RADAR_UPDATED");
    intent.putExtra("progress", 10);
    // Progress goes out as a local broadcast on the loader thread, so RadarActivity receivers get
    // 10 before the first zone, 40 and 70 between the later steps.
    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

    // load FR24
    String fr24Url = "http://krk.fr24.com/zones/asia_all.js";
    // Both zone loads and the bounds load fill the same temp map, and each swallows its own
    // errors, so one failing source still leaves the others' entries.
    loadFr24Zone(fr24Url, temp);

    intent = new Intent("com.zalrolia.icnflight.RadarActivity.RADAR_UPDATED");
    intent.putExtra("progress", 40);
    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

    fr24Url = "http://krk.fr24.com/zones/oceania_all.js";
    loadFr24Zone(fr24Url, temp);

    intent = new Intent("com.zalrolia.icnflight.RadarActivity.RADAR_UPDATED");
    intent.putExtra("progress", 70);
    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

    // Load PlaneFinder
    String pfUrl = "http://planefinder.net/endpoints/update.php?bounds=-33.502768%2C24.44892%2C63.431928%2C-121.801082";
    loadPlaneFinder(pfUrl, temp);

    return temp;
  }

  private void loadFr24Zone(String url, Map<String, FlightTracker> temp) {

    // location parameters
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    // The callback name sets the JSONP wrapper that is stripped below; "_" is the current time in
    // milliseconds, so each URL differs.
    params.add(new BasicNameValuePair("callback", "pd_callback"));
    params.add(new BasicNameValuePair("_", System.currentTimeMillis() + ""));

    HttpClient client;
    HttpGet get;

    try {
      client = new DefaultHttpClient();
      get = new HttpGet(url + "?" + URLEncodedUtils.format(params, "utf-8"));
      get.addHeader("Accept-Encoding", "gzip");
      HttpResponse response = client.execute(get);
      InputStream in = response.getEntity().getContent();
      Header contentEncoding = response.getFirstHeader("Content-Encoding");
      if (contentEncoding != null
          && contentEncoding.getValue().equalsIgnoreCase("gzip"))
        in = new GZIPInputStream(in);

      BufferedReader reader = new BufferedReader(new InputStreamReader(in,
          "utf-8"), 8);
      StringBuilder sb = new StringBuilder();
      String line = null;
      while ((line = reader.readLine()) != null) {
        sb.append(line + "\n");
      }
      in.close();

      // strip the JSONP callback wrapper
      String result = sb.toString();
      // Keeps the text between the first "(" and the last ")": "pd_callback({...});" becomes
      // "{...}".
      int begin = sb.toString().indexOf("(");
      int end = sb.toString().lastIndexOf(")");
      result = result.substring(begin + 1, end);

      JSONObject json = new JSONObject(result);

      Iterator<String> iter = json.keys();

      while (iter.hasNext()) {
        String id = iter.next();
        // Only array-valued keys are flights; other keys in the object are skipped.
        if (!(json.get(id) instanceof JSONArray))
          continue;
        JSONArray array = json.getJSONArray(id);
        // Fields are read by position in the array, with origin, destination and flight number at
        // 11, 12 and 13.
        String origin = array.getString(11);
        String dest = array.getString(12);
        String flightNo = array.getString(13);

        // Kept only when ICN is the origin or destination and the flight field is not empty.
        if((!"ICN".equals(origin) && !"ICN".equals(dest)) || flightNo == null || flightNo.equals(""))
          continue;
        FlightTracker flight = new FlightTracker();
        flight.setId(id);
        flight.setLatitude(array.getDouble(1));
        flight.setLongitude(array.getDouble(2));
        flight.setHeading(array.getInt(3));
        flight.setAltitude(array.getInt(4));
        flight.setSpeed(array.getInt(5));
        flight.setRegistration(array.getString(8));
        flight.setAircraft(array.getString(9));
        // The feed time is in seconds, so it is multiplied by 1000 for Date: 60 becomes 60000 ms.
        flight.setUpdatedAt(new Date(array.getLong(10) * 1000));
        flight.setOrigin(origin);
        flight.setDestination(dest);
        flight.setFlightNo(flightNo);
        flight.setSource("FR24");
        // An equal key already in the map is overwritten by this entry.
        temp.put(flight.getKey(), flight);
      }

    } catch (Exception e) {
      // Errors are only logged, so entries added before a failure stay in the map.
      Log.e("log_tag", "Error getting data " + e.toString());
    }

  }

  private void loadPlaneFinder(String url, Map<String, FlightTracker> temp) {
    // location parameters
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("faa", "1"));
    params.add(new BasicNameValuePair("_", System.currentTimeMillis() + ""));

    HttpClient client;
    HttpGet get;

    try {
      client = new DefaultHttpClient();
      // The URL already carries a query string, so the extra parameters are joined with "&"
      // instead of "?".
      get = new HttpGet(url + "&" + URLEncodedUtils.format(params, "utf-8"));
      get.addHeader("Accept-Encoding", "gzip");
      get.addHeader("X-Requested-With", "XMLHttpRequest");
      HttpResponse response = client.execute(get);
      InputStream in = response.getEntity().getContent();
      Header contentEncoding = response.getFirstHeader("Content-Encoding");
      if (contentEncoding != null
          && contentEncoding.getValue().equalsIgnoreCase("gzip"))
        in = new GZIPInputStream(in);

      BufferedReader reader = new BufferedReader(new InputStreamReader(in,
          "utf-8"), 8);
      StringBuilder sb = new StringBuilder();
      String line = null;
      while ((line = reader.readLine()) != null) {
        sb.append(line + "\n");
      }
      in.close();

      String result = sb.toString();

      JSONObject json = new JSONObject(result);
      // The response nests flights one level deeper: a "planes" array of objects, each mapping ids
      // to field arrays.
      JSONArray planes = json.getJSONArray("planes");

      for (int i = 0; i < planes.length(); i++) {
        json = planes.getJSONObject(i);
        Iterator<String> iter = json.keys();

        while (iter.hasNext()) {
          String id = iter.next();
          if (!(json.get(id) instanceof JSONArray))
            continue;

          JSONArray array = json.getJSONArray(id);
          // A null route field means the flight cannot be matched to ICN, so it is skipped before
          // parsing.
          if (array.isNull(11))
            continue;
          String routeText = array.getString(11);
          String origin = null;
          String dest = null;
          String via = null;
          // "AAA-ICN" gives origin AAA and destination ICN; "AAA-BBB-ICN" puts BBB into via. Text
          // without "-" leaves all three null, and the filter below then drops it.
          if (routeText.contains("-")) {
            String[] route = routeText.split("-");
            if (route.length == 2) {
              origin = route[0];
              dest = route[1];
            } else {
              origin = route[0];
              via = route[1];
              dest = route[2];
            }
          }
          String flightNo = array.getString(10);

          // A via match counts here, but via is not saved on the tracker, only origin and
          // destination.
          if((!"ICN".equals(origin) && !"ICN".equals(dest) && !"ICN".equals(via)) || flightNo == null || flightNo.equals(""))
            continue;

          FlightTracker flight = new FlightTracker();
          flight.setId(id);
          flight.setLatitude(array.getDouble(3));
          flight.setLongitude(array.getDouble(4));
          flight.setHeading(array.getInt(6));
          flight.setAltitude(array.getInt(5));
          flight.setSpeed(array.getInt(7));
          flight.setRegistration(array.getString(0));
          flight.setAircraft(array.getString(1));
          // As in the zone feed, seconds are turned into milliseconds.
          flight.setUpdatedAt(new Date(array.getLong(8) * 1000));
          flight.setOrigin(origin);
          flight.setDestination(dest);
          flight.setFlightNo(flightNo);
          // The source tag marks which feed produced the entry in the merged map.
          flight.setSource("PF");
          temp.put(flight.getKey(), flight);
        }
      }

    } catch (Exception e) {
      // Any failure is logged and the map keeps what the earlier sources and this loop already
      // added.
      Log.e("log_tag", "Error getting data " + e.toString());
    }

  }

}
