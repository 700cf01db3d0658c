/*
 * Runs on each reminder alarm and holds a partial wake lock for up to 30 seconds. It opens the
 * flight database and asks it for flights due before now plus the user's reminder window. It posts
 * one notification per flight, marks each one as reminded, then closes the database. Tapping a
 * notification opens the main activity with a toWatch extra. Sound and vibration follow stored
 * preferences and default to on.
 */
package com.zalrolia.icnflight.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.PowerManager;

import com.zalrolia.icnflight.ICNFlight;
import com.zalrolia.icnflight.R;
import com.zalrolia.icnflight.adapter.FlightDatabase;
import com.zalrolia.icnflight.model.FlightRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 예약되어있는 항공편 비행 시간에 대한 알림을 전송하기 위한 receiver
 * 
 */
public class ReminderReceiver extends BroadcastReceiver {
    private FlightDatabase database;

    SimpleDateFormat dateFormat;

    /**
     * Static, so one lock object is shared by every receiver instance; it is created lazily on the
     * first broadcast.
     */
    private static PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(
                    Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "REMINDER");
        }
        // The timeout releases the lock by itself after 30 seconds, since no explicit release
        // follows.
        wakeLock.acquire(30000);

        // Fixed UTC+9 zone regardless of the device zone, so a time is shown like 05/03 14:30.
        dateFormat = new SimpleDateFormat("dd/MM HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));

        SharedPreferences settings = context.getSharedPreferences("ICNFPrefsFile",
                Context.MODE_PRIVATE);
        database = FlightDatabase.getInstance(context);
        database.open();

        // With the default of 4 hours, the cutoff is now plus 4*60*60*1000 = 14,400,000 ms.
        long dateCutoff = new Date().getTime() + settings.getInt("reminder_time", 4) * 60 * 60 * 1000;
        List<FlightRecord> flights = database.getRemindableFlights(dateCutoff);

        for (FlightRecord f : flights) {
            // Keeps the text before the first comma, so "A,B" becomes "A"; a route with no comma
            // is kept whole.
            String route = f.getRoute().split(",")[0];
            String ticker = context.getString(R.string.reminder) + ": " + f.getRoute();
            // An empty string fills the first format argument, so only the route and the time
            // appear.
            String detailText = context.getString(R.string.scheduled_at, "", route, dateFormat.format(f.getDate()));

            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(context, ICNFlight.class);
            notificationIntent.putExtra("toWatch", true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(
                    context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new Notification(R.drawable.icon, ticker,
                    System.currentTimeMillis());
            if (settings.getBoolean("sound", true)) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            if (settings.getBoolean("vibration", true)) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            notification.flags |= (Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL);
            notification.ledARGB = Color.BLUE;
            notification.ledOnMS = 300;
            notification.ledOffMS = 600;
            notification.setLatestEventInfo(
                    context, context.getString(R.string.reminder), detailText, contentIntent);

            // Uses the route's hash as the id, so a later reminder for the same route replaces the
            // earlier notification instead of stacking.
            mNotificationManager.notify(f.getRoute().hashCode(), notification);

            // Runs only after notify, so a flight is marked only once its notification has been
            // posted.
            database.markReminded(f);
        }
        // Pairs with the open call above; it is reached after the loop even when no flights are
        // due.
        database.close();
    }
}
