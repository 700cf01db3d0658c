/*
 * Dialog button handler that opens the device browser on a check-in page for the flight's airline,
 * chosen by a query parameter.
 */
package com.zalrolia.icnflight.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalrolia.icnflight.model.FlightRecord;

class CheckinClickListener implements DialogInterface.OnClickListener {
	final FlightListAdapter adapter;
	private final FlightRecord flight;

	CheckinClickListener(FlightListAdapter adapter, FlightRecord flight) {
		this.adapter = adapter;
		this.flight = flight;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The airline code is the first two characters of the route string, so route "KE123" gives
		// "KE". A route shorter than two characters throws StringIndexOutOfBoundsException.
		final String checkin_url = "http://flight.service.example/icn/checkin.php?airline="
				+ flight.getRoute().substring( 0, 2 );
		// Opens up browser at the check-in page of the flight's airline
		Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse( checkin_url ) );
		// The listener has no context of its own, so the adapter's activity starts the browser.
		adapter.activity.startActivity( i );
	}
}
