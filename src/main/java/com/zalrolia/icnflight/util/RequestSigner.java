package com.zalrolia.icnflight.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalrolia.icnflight.R;
import com.zalrolia.icnflight.model.FlightRecord;
import com.zalrolia.icnflight.service.FlightMonitoringService;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Signs the server requests and answers a few questions about the device and the app.
 */
public class RequestSigner {

	/**
	 * Appends "&sig=" and the hex SHA-1 of the query string followed by the package name, which
	 * the server checks.
	 */
	public static String sign(Context context, String query) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] hash = digest.digest((query + context.getPackageName()).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(query).append("&sig=");
			for (byte b : hash) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return query;
		}
	}

	/**
	 * One line per fact: the flight codes, the city, the scheduled time in KST and the status.
	 */
	public static String buildShareText(Context context, FlightRecord flight) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
		StringBuilder sb = new StringBuilder(flight.getUpdated().replace(",", ", "))
				.append("\n").append(flight.getAircraft())
				.append("\n").append(format.format(flight.getDate())).append(" KST");
		if (flight.getAirline() != null && !flight.getAirline().equals("")) {
			sb.append("\n").append(context.getString(R.string.status)).append(": ").append(flight.getAirline());
			if (flight.getMemo() != null && !flight.getMemo().equals("")) {
				sb.append(" ").append(flight.getMemo());
			}
		}
		return sb.append("\n").append(context.getString(R.string.app_name)).toString();
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (FlightMonitoringService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
