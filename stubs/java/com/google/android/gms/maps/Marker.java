// Stand-in for the Google Maps Android API (Google Play services), written so the app
// runs without it: nothing is drawn, what is added is recorded so a run can read it back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class Marker {

	private final GoogleMap map;
	private final MarkerOptions options;

	Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	/** Stands for a tap on this marker's info window: calls the map's listener, if any. */
	public void showInfoWindow() {
		if (map.infoWindowClickListener != null) {
			map.infoWindowClickListener.onInfoWindowClick(this);
		}
	}
}
