package com.zalrolia.icnflight.adapter;

import android.view.View;

import com.zalrolia.icnflight.model.DelayInfo;

public class DepartureClickListener implements View.OnClickListener {
	final FlightListAdapter fragment;
	DelayInfo departure;

	public DepartureClickListener(FlightListAdapter fragment, DelayInfo departure) {
		this.fragment = fragment;
		this.departure = departure;
	}

	/**
	 * Opens the departure dialog for the DelayInfo bound when the listener was created.
	 */
	public void onClick(View v) {
		fragment.showCheckinDialog(departure);
	}
}
