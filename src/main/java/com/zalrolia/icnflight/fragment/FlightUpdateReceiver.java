/*
 * Handles the local flight-updated broadcast for the watch list: it asks the fragment to reload
 * its flights and, when the fragment is showing, turns off the action bar spinner that a manual
 * refresh turned on.
 */
package com.zalrolia.icnflight.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;

class FlightUpdateReceiver extends BroadcastReceiver {
	final WatchFragment fragment;

	FlightUpdateReceiver(WatchFragment aFragment) {
		fragment = aFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.zalrolia.icnflight.fragment.WatchFragment.FLIGHT_UPDATED")) {
			fragment.reloadFlights();
			if (fragment.isVisible())
				((ActionBarActivity) fragment.getActivity())
						.setSupportProgressBarIndeterminateVisibility(false);
		}
	}
}
