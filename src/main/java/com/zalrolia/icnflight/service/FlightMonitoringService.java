/*
 * Foreground service that keeps refreshing flight data while it runs. onStartCommand posts an
 * unclearable notification showing the update interval and calls scheduleUpdate. scheduleUpdate
 * takes a short wake lock, starts a FlightUpdateTask and sets a one-shot wakeup alarm for the
 * DO_UPDATE broadcast, interval minutes later. updateReceiver is registered for that broadcast in
 * onCreate. onDestroy unregisters it, cancels the pending alarm and removes the notification.
 */
package com.zalrolia.icnflight.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import com.zalrolia.icnflight.ICNFlight;
import com.zalrolia.icnflight.R;
import com.zalrolia.icnflight.loader.FlightUpdateTask;

/**
 * 앱이 종료상태에서도 항공편 정보가 업데이트 되는 background service class
 * 
 */
public class FlightMonitoringService extends Service {
    private Context context;

    private final int notificationId = 9999;

    private static PowerManager.WakeLock wakeLock;

    // not using binding
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before onStartCommand, which reads preferences and builds PendingIntents
        // through it.
        context = this;
        IntentFilter cycleFilter = new IntentFilter();
        cycleFilter.addAction("com.zalrolia.icnflight.service.FlightMonitoringService.DO_UPDATE");
        registerReceiver(updateReceiver, cycleFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(updateReceiver);
        Intent intent = new Intent("com.zalrolia.icnflight.service.FlightMonitoringService.DO_UPDATE");
        // Builds an intent equal to the one scheduleUpdate used, with the same action and request
        // code 0, so cancel matches and removes that pending alarm.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(contentIntent);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int notificationIcon = R.drawable.icon;

        SharedPreferences settings = context.getSharedPreferences("ICNFPrefsFile",
                Context.MODE_PRIVATE);
        String interval = settings.getString("update", "10");
        CharSequence tickerText = getString(R.string.update_interval) + " : " + interval;

        Intent notificationIntent = new Intent(this, ICNFlight.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("toWatch", true);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification n = new Notification(notificationIcon, getString(R.string.monitoring_service), System.currentTimeMillis());
        n.setLatestEventInfo(this, getString(R.string.monitoring_service), tickerText, contentIntent);
        n.flags |= Notification.FLAG_NO_CLEAR;
        // Using the same id on every start replaces the notification rather than adding another.
        startForeground(notificationId, n);
        scheduleUpdate();
        // START_STICKY makes the system recreate the service after it is killed and call this
        // method again, possibly with a null intent, which this method never reads.
        return Service.START_STICKY;
    }

    final void scheduleUpdate() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(
                    Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FMS");
        }
        // Keeps the CPU awake for up to 15 seconds while the update task starts, then releases
        // itself.
        wakeLock.acquire(15000);

        new FlightUpdateTask(context).execute();

        SharedPreferences settings = context.getSharedPreferences("ICNFPrefsFile",
                Context.MODE_PRIVATE);
        String interval = settings.getString("update", "10");
        // The interval is stored as a string of minutes, so the default "10" gives now plus
        // 600,000 ms. A non-numeric value makes Integer.valueOf throw NumberFormatException.
        long monitorTime = SystemClock.elapsedRealtime()
                + Integer.valueOf(interval) * 60 * 1000;
        Intent intent = new Intent("com.zalrolia.icnflight.service.FlightMonitoringService.DO_UPDATE");
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // set fires only once, so each further update needs another scheduleUpdate call; request
        // code 0 makes a new call replace any alarm still pending.
        mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, monitorTime, contentIntent);
    }

    /**
     * receiver for the scheduled update broadcast
     */
    private final BroadcastReceiver updateReceiver = new UpdateReceiver(this);
}
