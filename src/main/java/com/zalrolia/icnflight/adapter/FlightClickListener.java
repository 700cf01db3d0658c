/*
 * Row click handler that opens the adapter's details dialog, passing the status of the flight
 * record it was built with.
 */
package com.zalrolia.icnflight.adapter;

import android.view.View;

import com.zalrolia.icnflight.model.FlightRecord;

public class FlightClickListener implements View.OnClickListener {

	final FlightListAdapter adapter;
	FlightRecord flight;

	public FlightClickListener(FlightListAdapter adapter, FlightRecord flight) {
		this.adapter = adapter;
		this.flight = flight;
	}

	public void onClick(View v) {
		adapter.showDetailsDialog(flight.getStatus());
	}
}
