package com.zalrolia.icnflight.adapter;

import android.view.View;

import com.zalrolia.icnflight.model.FlightRecord;

public class FlightClickListener implements View.OnClickListener {

	final FlightListAdapter fragment;
	FlightRecord flight;

	public FlightClickListener(FlightListAdapter fragment, FlightRecord flight) {
		this.fragment = fragment;
		this.flight = flight;
	}

	public void onClick(View v) {
		// Only the record's status reaches the details dialog.
		fragment.showDetailsDialog(((FlightRecord) flight).getStatus());
	}
}
