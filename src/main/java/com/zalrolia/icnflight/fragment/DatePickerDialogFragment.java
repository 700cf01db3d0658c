/*
 * Dialog fragment that shows a DateLimitDialog and reports the chosen date to the fragment set
 * through setListenerFragment. onCreateDialog casts that fragment to
 * DatePickerDialog.OnDateSetListener.
 */
package com.zalrolia.icnflight.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DatePickerDialogFragment extends DialogFragment {
	private Fragment listenerFragment;
	Calendar seoulCalendar = convertToZone(Calendar.getInstance(), TimeZone.getTimeZone("GMT+09:00"));
	
	/**
	 * Shifts the instant by the target zone's offset minus the default zone's offset. With the
	 * default at +1 h and the target at +9 h, 8 hours (28,800,000 ms) are added. getTime() forces
	 * the fields to be computed.
	 */
	public static Calendar convertToZone(Calendar cal, TimeZone toZone) {
	    GregorianCalendar newCal = new GregorianCalendar(toZone);
	    newCal.setTimeInMillis(cal.getTimeInMillis() + toZone.getOffset(cal.getTimeInMillis())- TimeZone.getDefault().getOffset(cal.getTimeInMillis()));
	    newCal.getTime();
	    return newCal;
	}	
	
	public void setListenerFragment(Fragment listener) {
		listenerFragment = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new DateLimitDialog(this, getActivity(), (DatePickerDialog.OnDateSetListener) listenerFragment);
	}
}
