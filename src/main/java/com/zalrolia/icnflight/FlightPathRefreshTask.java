package com.zalrolia.icnflight;

/**
 * The scheduled auto refresh of the flight path: reloads the track as the refresh item does.
 */
class FlightPathRefreshTask implements Runnable {
	final FlightPathActivity activity;

	FlightPathRefreshTask(FlightPathActivity anActivity) {
		activity = anActivity;
	}

	public void run() {
		if (activity.flightLoader != null && activity.flightLoader.isStarted()) {
			activity.setSupportProgressBarIndeterminateVisibility(true);
			activity.flightLoader.forceLoad();
		}
	}
}
