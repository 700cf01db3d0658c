/*
 * View click handler that asks the flight fragment to show its date picker.
 */
package com.zalrolia.icnflight.fragment;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final FlightBaseFragment fragment;

	RefreshClickListener(FlightBaseFragment aFragment) {
		fragment = aFragment;
	}

	public void onClick(View v) {
		fragment.showDatePicker();
	}
}
