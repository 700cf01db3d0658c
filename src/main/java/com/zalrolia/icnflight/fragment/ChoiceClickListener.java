/*
 * Single-choice dialog handler that maps the tapped index back to its label in the item array and
 * passes that text to the flight fragment as the selected date.
 */
package com.zalrolia.icnflight.fragment;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
	private final CharSequence[] items;
	final FlightBaseFragment fragment;

	ChoiceClickListener(FlightBaseFragment aFragment, CharSequence[] anItems) {
		fragment = aFragment;
		items = anItems;
	}

	public void onClick(DialogInterface dialog, int item) {
		String choice = items[item].toString();
		fragment.setDate(choice);
	}
}
