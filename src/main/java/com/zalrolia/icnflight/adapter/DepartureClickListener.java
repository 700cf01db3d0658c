/*
 * Row click handler that passes the DelayInfo it was built with to the adapter's check-in dialog.
 */
package com.zalrolia.icnflight.adapter;

import android.view.View;

import com.zalrolia.icnflight.model.DelayInfo;

public class DepartureClickListener implements View.OnClickListener {
	final FlightListAdapter adapter;
	DelayInfo departure;

	public DepartureClickListener(FlightListAdapter adapter, DelayInfo departure) {
		this.adapter = adapter;
		this.departure = departure;
	}

	public void onClick(View v) {
		adapter.showCheckinDialog(departure);
	}
}
