/*
 * Checks watched flights against a server in the background and raises a notification when a
 * flight's status or gate differs from the stored value. onPreExecute must run first: it opens the
 * shared database and builds the time format that doInBackground and onPostExecute rely on.
 * doInBackground reads the stored records, sends them in one signed POST and turns each JSON row
 * back into a record. It compares each row with maps built from the stored records. onPostExecute
 * writes every rebuilt record back, closes the database, saves the update time and broadcasts a
 * local intent so listeners can refresh.
 */
package com.zalrolia.icnflight.loader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.zalrolia.icnflight.ICNFlight;
import com.zalrolia.icnflight.R;
import com.zalrolia.icnflight.adapter.FlightDatabase;
import com.zalrolia.icnflight.model.BoardingInfo;
import com.zalrolia.icnflight.model.DelayInfo;
import com.zalrolia.icnflight.model.FlightRecord;
import com.zalrolia.icnflight.util.RequestSigner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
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

public class FlightUpdateTask extends AsyncTask<Void, Void, List<FlightRecord>> {

  private Context context;
  /**
   * Opened in onPreExecute and closed in onPostExecute; doInBackground uses this open connection
   * between them and never opens it itself.
   */
  private FlightDatabase database;
  private final String url = "http://flight.server.example/icn/json.php";
  /**
   * Built in onPreExecute and used only in onPostExecute to stamp the last update time.
   */
  private SimpleDateFormat dateFormat;

  public FlightUpdateTask(Context context) {
    this.context = context;
  }

  @Override
  protected List<FlightRecord> doInBackground(Void... params) {

    // The same preferences file that onPostExecute writes the last update time into.
    SharedPreferences preferences = context.getSharedPreferences("ICNFPrefsFile", Context.MODE_PRIVATE);

    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Intent notificationIntent = new Intent(context, ICNFlight.class);
    notificationIntent.putExtra("toWatch", true);

    // CLEAR_TOP together with SINGLE_TOP lets an ICNFlight activity already on top receive the
    // tapped intent instead of a new copy being stacked.
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // Request code 0 with FLAG_UPDATE_CURRENT means one PendingIntent is shared by every
    // notification, and it carries the latest extras.
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    // One Notification object serves every notify call below; its ticker, time and content are
    // overwritten before each call.
    Notification notification = new Notification();
    // Sound and vibration are on unless the user turned them off, because both preference defaults
    // are true.
    if(preferences.getBoolean("sound", true))
      notification.defaults |= Notification.DEFAULT_SOUND;
    if(preferences.getBoolean("vibration", true))
      notification.defaults |= Notification.DEFAULT_VIBRATE;
    notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
    notification.ledARGB = Color.BLUE;
    notification.ledOnMS = 300;
    notification.ledOffMS = 600;
    notification.icon = R.drawable.icon;

    // set to look up status
    HashMap<String, String> statuses = new HashMap<String, String>();
    // Stored gate per flight key, taken from each record's codeshare field, which the response
    // parsing below also fills from the "gate" value.
    HashMap<String, String> gates = new HashMap<String, String>();

    // When no records come back, no request is sent and the empty temp list still goes to
    // onPostExecute.
    List<FlightRecord> records = database.getFlights(true);

    List<FlightRecord> temp = new ArrayList<FlightRecord>();

    if(records.size() != 0) {

      // get language
      String lang = preferences.getString("lang", "en");
      String est = context.getString(R.string.est);
      // Any lang other than tc, sc, jp or kr, including the default en, keeps the base est string.
      if (lang.equals("tc"))
        est = context.getString(R.string.est_tc);
      else if (lang.equals("sc"))
        est = context.getString(R.string.est_sc);
      else if (lang.equals("jp"))
        est = context.getString(R.string.est_jp);
      else if (lang.equals("kr"))
        est = context.getString(R.string.est_kr);
      // Time-change alerts default to on; gate-change alerts default to off, so gate notifications
      // need an explicit opt-in.
      boolean notifyDepTimeChange = preferences.getBoolean("timeChange", true);
      boolean notifyGateChange = preferences.getBoolean("gateChange", false);

      // package flight to watch
      HttpClient client = null;
      HttpPost post = null;

      // retrieve flight info
      List<NameValuePair> qs = new ArrayList<NameValuePair>();
      qs.add(new BasicNameValuePair("version", "1.1.0"));
      // The current time in milliseconds goes in as "key", so no two requests carry the same
      // query.
      qs.add(new BasicNameValuePair("key", System.currentTimeMillis() + ""));
      qs.add(new BasicNameValuePair("type", "mon"));
      qs.add(new BasicNameValuePair("lang", lang));
      for(FlightRecord record : records){
        String type = "";
        // BoardingInfo is checked before DelayInfo, and any other record type is sent as "car".
        if(record instanceof BoardingInfo)
          type = "arr";
        else if(record instanceof DelayInfo)
          type = "dep";
        else
          type = "car";
        // Each flight is identified as type|flightNumber|route, for example "dep|X|A,B"; the same
        // string keys both maps and is rebuilt from each response row for lookup.
        String flightNumber = type + "|" + record.getFlightNumber() + "|" + record.getRoute();
        qs.add(new BasicNameValuePair("flight", flightNumber));
        // Stored status is origin and memo joined by a space, the same shape as flightStatus built
        // from each response row, so the two can be compared directly.
        statuses.put(flightNumber, record.getOrigin() + " " + record.getMemo());
        gates.put(flightNumber, record.getCodeshare());
      }

      List<NameValuePair> content = new ArrayList<NameValuePair>();
      // Only the signed, URL-encoded form of qs travels to the server, as the single "q"
      // field.
      content.add(new BasicNameValuePair("q", RequestSigner.sign(context, URLEncodedUtils.format(
          qs, "utf-8"))));

      try {
        client = new DefaultHttpClient();
        post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(content));
        // The body is decompressed below only when the server actually answers with a gzip
        // Content-Encoding.
        post.addHeader("Accept-Encoding", "gzip");
        HttpResponse response = client.execute(post);
        InputStream in = response.getEntity().getContent();
        Header contentEncoding = response.getFirstHeader("Content-Encoding");
        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
          in = new GZIPInputStream(in);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
            in, "utf-8"), 8);
        StringBuilder sb = new StringBuilder();
        String line = null;
        // Lines are joined back with "\n", so the JSON text keeps its line breaks.
        while ((line = reader.readLine()) != null) {
          sb.append(line + "\n");
        }
        in.close();

        String result = sb.toString();
        // The response must be a top-level JSON array; any other shape throws and ends up in the
        // catch.
        JSONArray jArray = new JSONArray(result);

        for (int i = 0; i < jArray.length(); i++) {
          String flightCodeKey = "";
          // text shown in the notification
          String statusText = "";
          // value compared against the stored status
          String flightStatus;
          String flightGate;
          JSONObject json_data = jArray.getJSONObject(i);
          // The row's "table" value picks the record class, matching the arr, dep and car prefixes
          // used in the request keys.
          if (json_data.getString("table").equals("arr")) {
            BoardingInfo boardingInfo = new BoardingInfo();
            boardingInfo.setFlightNumber(json_data.getString("date"));
            boardingInfo.setDate(new Date(json_data.getLong("time")));
            boardingInfo.setRoute(json_data.getString("flight"));
            boardingInfo.setAircraft(json_data.getString("ori"));
            boardingInfo.setDepartureTime(json_data.getString("airline"));
            boardingInfo.setCodeshare(json_data.getString("gate"));
            boardingInfo.setBoardingGroup(json_data.getString("belt"));
            boardingInfo.setAirline(json_data.getString("status"));
            boardingInfo.setGate(json_data.getString("statid"));
            boardingInfo.setStatus(json_data.getString("aircraft"));
            boardingInfo.setTerminal(json_data.getString("citycode"));
            boardingInfo.setGate2(json_data.getString("via"));
            boardingInfo.setMemo(json_data.getString("atime"));
            boardingInfo.setSeat(json_data.getString("hall"));
            boardingInfo.setRemark(json_data.getString("slave"));
            boardingInfo.setUpdated(json_data.getString("statusEng"));
            // For arr and dep rows the destination is set to the table name; car rows take it from
            // the "type" field instead.
            boardingInfo.setDestination("arr");
            temp.add(boardingInfo);

            // Rebuilt in the request's format so the statuses and gates lookups hit the stored
            // values for this flight.
            flightCodeKey = "arr" + "|" + boardingInfo.getFlightNumber() + "|" + boardingInfo.getRoute();
            flightStatus = boardingInfo.getOrigin() + " " + boardingInfo.getMemo();

            // With a non-empty memo, the text is airline plus memo, or est plus memo when airline
            // is empty; with no memo it is the airline alone. Example: airline empty and memo
            // "12:30" gives est + " 12:30".
            if (boardingInfo.getMemo() != null && !boardingInfo.getMemo().equals(""))
              if (boardingInfo.getAirline() != null && !boardingInfo.getAirline().equals("")) {
                statusText = boardingInfo.getAirline() +
                    " " + boardingInfo.getMemo();
              }
              else
                statusText = est +
                    " " + boardingInfo.getMemo();
            else
              statusText = boardingInfo.getAirline();
            flightGate = boardingInfo.getCodeshare();
          } else if (json_data.getString("table").equals("dep")) {
            DelayInfo delayInfo = new DelayInfo();
            delayInfo.setFlightNumber(json_data.getString("date"));
            delayInfo.setDate(new Date(json_data.getLong("time")));
            delayInfo.setRoute(json_data.getString("flight"));
            delayInfo.setAircraft(json_data.getString("dest"));
            delayInfo.setDepartureTime(json_data.getString("airline"));
            delayInfo.setDelayReason(json_data.getString("aisle"));
            delayInfo.setCodeshare(json_data.getString("gate"));
            delayInfo.setAirline(json_data.getString("status"));
            delayInfo.setGate(json_data.getString("statid"));
            delayInfo.setStatus(json_data.getString("aircraft"));
            delayInfo.setTerminal(json_data.getString("citycode"));
            delayInfo.setGate2(json_data.getString("via"));
            delayInfo.setMemo(json_data.getString("atime"));
            delayInfo.setRemark(json_data.getString("slave"));
            delayInfo.setUpdated(json_data.getString("statusEng"));
            delayInfo.setDestination("dep");
            temp.add(delayInfo);

            flightCodeKey = "dep" + "|" + delayInfo.getFlightNumber() + "|" + delayInfo.getRoute();
            if (delayInfo.getMemo() != null && !delayInfo.getMemo().equals(""))
              if (delayInfo.getAirline() != null && !delayInfo.getAirline().equals("")) {
                statusText = delayInfo.getAirline() +
                    " " + delayInfo.getMemo();
              }
              else
                statusText = est +
                    " " + delayInfo.getMemo();
            else
              statusText = delayInfo.getAirline();
            // Built after statusText, unlike the arr branch, but from the same two getters, so the
            // order does not change the result.
            flightStatus = delayInfo.getOrigin() + " " + delayInfo.getMemo();
            flightGate = delayInfo.getCodeshare();
          } else if (json_data.getString("table").equals("car")) {
            FlightRecord flightRecord = new FlightRecord();
            flightRecord.setFlightNumber(json_data.getString("date"));
            flightRecord.setDate(new Date(json_data.getLong("time")));
            flightRecord.setRoute(json_data.getString("flight"));
            flightRecord.setAircraft(json_data.getString("city"));
            flightRecord.setDepartureTime(json_data.getString("airline"));
            flightRecord.setAirline(json_data.getString("status"));
            flightRecord.setGate(json_data.getString("statid"));
            flightRecord.setStatus(json_data.getString("aircraft"));
            flightRecord.setDestination(json_data.getString("type"));
            flightRecord.setTerminal(json_data.getString("citycode"));
            flightRecord.setGate2(json_data.getString("via"));
            flightRecord.setMemo(json_data.getString("atime"));
            flightRecord.setCodeshare(json_data.getString("gate"));
            flightRecord.setRemark(json_data.getString("slave"));
            flightRecord.setUpdated(json_data.getString("statusEng"));
            temp.add(flightRecord);

            flightCodeKey = "car" + "|" + flightRecord.getFlightNumber() + "|" + flightRecord.getRoute();
            if (flightRecord.getMemo() != null && !flightRecord.getMemo().equals(""))
              if (flightRecord.getAirline() != null && !flightRecord.getAirline().equals("")) {
                statusText = flightRecord.getAirline() +
                    " " + flightRecord.getMemo();
              }
              else
                statusText = est +
                    " " + flightRecord.getMemo();
            else
              statusText = flightRecord.getAirline();
            flightStatus = flightRecord.getOrigin() + " " + flightRecord.getMemo();
            flightGate = flightRecord.getCodeshare();
          } else {
            flightStatus = null;
            flightGate = null;
          }

          // Takes the route part of the key and its first comma-separated entry: "dep|X|A,B" gives
          // "A". A key without a third part throws here, and the catch ends processing of every
          // row left.
          String[] codeNumber = flightCodeKey.split("\\|")[2].split(",");

          // A key missing from statuses returns null, so a flight not in the request always counts
          // as changed.
          if (flightStatus != null && !flightStatus.equals(statuses.get(flightCodeKey))) {
            if("1.1.0".contains("Pro") && !notifyDepTimeChange && statuses.get(flightCodeKey) != null
                && flightStatus.substring(0, 3).equals(statuses.get(flightCodeKey).substring(0, 3)))
              continue;
            // The ticker is short ("A -> text"), while the expanded body uses the localized
            // status_change_to template.
            String status = codeNumber[0] + " -> " + statusText;
            String detail = codeNumber[0]
                + context.getString(R.string.status_change_to,
                context.getString(R.string.status), statusText);
            notification.tickerText = status;
            notification.when = System.currentTimeMillis();
            notification.setLatestEventInfo(
                context,
                context.getString(R.string.status_changed), detail,
                contentIntent);
            // The key's hash is the notification id, so a later status change for the same flight
            // replaces the earlier notification.
            notificationManager.notify(flightCodeKey.hashCode(),
                notification);
          }

          // The gate is compared only when gate alerts are enabled; a row with no stored gate
          // counts as changed.
          if(notifyGateChange && flightGate != null && !flightGate.equals(gates.get(flightCodeKey))){
            String status = codeNumber[0] + " -> " + context.getString(R.string.gate) + " " + flightGate;
            String detail = codeNumber[0]
                + context.getString(R.string.status_change_to,
                context.getString(R.string.gate), flightGate );
            notification.tickerText = status;
            notification.when = System.currentTimeMillis();
            notification.setLatestEventInfo(
                context,
                context.getString(R.string.status_changed), detail,
                contentIntent);
            // Appending "G" gives the gate alert an id apart from the status alert, so both can
            // show at once for one flight.
            notificationManager.notify((flightCodeKey + "G").hashCode(),
                notification);
          }
        }
      } catch (Exception e) {
        // Any failure in the request, parsing or notifying returns the records built so far, and
        // onPostExecute still saves them and stamps the update time.
        return temp;
      }
    }

    return temp;
  }

  @Override
  protected void onPostExecute(List<FlightRecord> flights) {
    super.onPostExecute(flights);

    // Each rebuilt record is written back, so its new status and gate become the stored values the
    // next run compares against.
    for(FlightRecord flight : flights)
      database.updateFlight(flight);
    // Closes the connection that onPreExecute opened.
    database.close();

    SharedPreferences preferences = context.getSharedPreferences(
        "ICNFPrefsFile", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    // Stored with a " KST" suffix, for example "14:05:09 (3/7) KST", in the GMT+09:00 zone set in
    // onPreExecute.
    editor.putString("serviceLastUpdate", dateFormat.format(new Date())
        + " KST");
    editor.commit();

    // Sent through LocalBroadcastManager, so only receivers registered in this process get the
    // update signal.
    Intent intent = new Intent("com.zalrolia.icnflight.fragment.WatchFragment.FLIGHT_UPDATED");
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // Created here on the calling thread before doInBackground runs; only onPostExecute uses it.
    dateFormat = new SimpleDateFormat("HH:mm:ss (d/M)");
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
    database = FlightDatabase.getInstance(context);
    // Must be open before doInBackground reads it; onPostExecute closes it.
    database.open();
  }


}
