// Stand-in for the Google Maps Android API (Google Play services), written so the app
// runs without it: nothing is drawn, what is added is recorded so a run can read it back.
package com.google.android.gms.maps;

import java.util.List;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

public class Polyline {

	private final PolylineOptions options;

	Polyline(PolylineOptions options) {
		this.options = options;
	}

	public List<LatLng> getPoints() {
		return options.getPoints();
	}

	public float getWidth() {
		return options.getWidth();
	}

	public int getColor() {
		return options.getColor();
	}
}
