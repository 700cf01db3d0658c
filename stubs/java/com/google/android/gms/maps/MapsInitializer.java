// Stand-in for the Google Maps Android API (Google Play services), written so the app
// runs without it: nothing is drawn, what is added is recorded so a run can read it back.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
	}
}
