/*
 * Restarts background work the user had enabled, after a device boot or after this app's own
 * package is replaced. It starts the monitoring service only when both the service flag and the
 * resume-at-boot flag are stored as true. It re-arms the repeating reminder alarm when the
 * reminder flag is true. Replacements of other packages are ignored by comparing the package name
 * in the intent data.
 */
package com.zalrolia.icnflight.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;

/**
 * 디바이스 재부팅 또는 앱 업데이트 시 모니터링 서비스와 리마인더 알람을 다시 시작하는 receiver
 * 
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean upgrade = false;
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            // application upgrade
            String pkg = extractPackageName(intent);
            // Calling equals on the app's own name means a null pkg simply compares false instead
            // of throwing.
            if (context.getPackageName().equals(pkg)) {
                upgrade = true;
            }
        }
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || upgrade) {
            SharedPreferences settings = context.getSharedPreferences("ICNFPrefsFile",
                    Context.MODE_PRIVATE);
            // Both flags default to false, so missing preferences never start the service.
            if (settings.getBoolean("service", false)
                    && settings.getBoolean("resumeServiceAtBoot", false)) {
                Intent service = new Intent();
                service.setAction("com.zalrolia.icnflight.service.FlightMonitoringService");
                context.startService(service);
            }

            if (settings.getBoolean("reminder", false)) {
                Intent monitorIntent = new Intent("com.zalrolia.icnflight.receiver.ReminderReceiver.REMINDER_ACTION");
                // Request code 0 plus this action identify the PendingIntent, so re-arming with an
                // equal intent replaces the existing alarm instead of adding a second one.
                PendingIntent monitorPendingIntent = PendingIntent.getBroadcast(context,
                        0, monitorIntent, 0);
                AlarmManager alarm = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
                // The first reminder check runs immediately, then repeats every 15 minutes, waking
                // the device if it is asleep.
                alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime(),
                        AlarmManager.INTERVAL_FIFTEEN_MINUTES, monitorPendingIntent);
            }
        }
    }

    /**
     * Returns the part of a package: URI after the scheme. Returns null when the intent carries no
     * data, which the caller then treats as another package.
     */
    private String extractPackageName(Intent intent) {
        String pkg = null;
        Uri data = intent.getData();
        if (data != null) {
            pkg = data.getSchemeSpecificPart();
        }
        return pkg;
    }
}
