package com.zalrolia.icnflight.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the service's DO_UPDATE alarm and runs the next update, which arms the alarm again.
 */
class UpdateReceiver extends BroadcastReceiver {
	final FlightMonitoringService service;

	UpdateReceiver(FlightMonitoringService aService) {
		service = aService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.scheduleUpdate();
	}
}
