/*
 * Dialog button handler that opens an airline's online check-in page: it appends the airline code
 * given at construction to a fixed query URL and asks the system to view it, so the user's browser
 * or another link handler opens the page.
 */
package com.zalrolia.icnflight.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CheckinClickListener implements DialogInterface.OnClickListener {
	private final String airline;
	final BaseFragment fragment;

	CheckinClickListener(BaseFragment aFragment, String anAirline) {
		fragment = aFragment;
		airline = anAirline;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url = "http://flights.example/icn/checkin.php?airline="
				+ airline;
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		fragment.getActivity().startActivity(i);
	}
}
