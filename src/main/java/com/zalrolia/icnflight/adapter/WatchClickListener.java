/*
 * Button handler that adds a flight to, or removes it from, the watch database. A view tagged
 * "del" removes the flight and sends a local broadcast, so the watch list can reload. Any other
 * tag adds the flight, subject to a size limit. The store is opened at the start of every click
 * and closed at the end.
 */
package com.zalrolia.icnflight.adapter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.zalrolia.icnflight.R;
import com.zalrolia.icnflight.model.FlightRecord;

public class WatchClickListener implements View.OnClickListener {
	final FlightListAdapter adapter;
	FlightRecord flight;

	public WatchClickListener(FlightListAdapter adapter, FlightRecord flight) {
		this.adapter = adapter;
		this.flight = flight;
	}

	public void onClick(View v) {
		adapter.store.open();
		if (v.getTag() != null && v.getTag().equals("del")) {
			adapter.store.deleteFlight(flight);
			Intent intent = new Intent("com.zalrolia.icnflight.fragment.WatchFragment.FLIGHT_UPDATED");
			LocalBroadcastManager.getInstance(adapter.activity).sendBroadcast(intent);
		} else {
			int max_watch_len = 5;
			if ("1.1.0".contains("Pro")) {
				max_watch_len = 30;
			}
			// countFlights counts every stored row, open or closed. With 5 rows and a limit of 5,
			// the add is refused and the watch_full message shows the limit.
			if (adapter.store.countFlights() < max_watch_len) {
				// The toast uses the text before the first comma of the route, so "KE123,Tokyo"
				// shows "KE123" and the added_to_watch text. It appears before insertFlight, which
				// adds nothing for a duplicate.
				String[] route = flight.getRoute().split(",");
				StringBuilder msg = new StringBuilder(route[0]).append(' ')
						.append(adapter.activity.getString(R.string.added_to_watch));
				Toast.makeText(adapter.activity, msg, Toast.LENGTH_SHORT).show();
				adapter.store.insertFlight(flight);
			} else {
				Toast.makeText(
						adapter.activity,
						adapter.activity.getString(R.string.watch_full,
								max_watch_len), Toast.LENGTH_SHORT).show();
			}
		}
		// Reached on every branch, so each click leaves the shared store closed.
		adapter.store.close();
	}
}
