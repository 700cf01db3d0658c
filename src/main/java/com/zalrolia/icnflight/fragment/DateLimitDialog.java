/*
 * Date picker dialog that keeps the pick within a window around today in Seoul time (GMT+09:00)
 * and titles itself with the weekday of the current pick. The constructor starts the picker at the
 * fragment's Seoul calendar date and stores both bounds as year, zero-based month and day. Each
 * change snaps an out-of-range date to the nearer bound, then refreshes the title.
 */
package com.zalrolia.icnflight.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

class DateLimitDialog extends DatePickerDialog {
	final DatePickerDialogFragment fragment;
	/**
	 * Formats only the abbreviated weekday name, and does so in Seoul time once the constructor
	 * sets its zone.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("EE");
	int maxYear;
	int maxMonth;
	int maxDay;
	int minYear;
	int minMonth;
	int minDay;
	
	public DateLimitDialog(DatePickerDialogFragment aFragment,
							Context context,
							DatePickerDialog.OnDateSetListener callBack) {
		super(context, callBack,
				aFragment.seoulCalendar.get(Calendar.YEAR),
				aFragment.seoulCalendar.get(Calendar.MONTH),
				aFragment.seoulCalendar.get(Calendar.DATE));
		fragment = aFragment;
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
		setTitle(dateFormat.format(new Date(fragment.seoulCalendar.get(Calendar.YEAR),
								   			fragment.seoulCalendar.get(Calendar.MONTH),
								   			fragment.seoulCalendar.get(Calendar.DATE) - 1)));
		
		final Calendar maxDate = DatePickerDialogFragment.convertToZone(
				Calendar.getInstance(), TimeZone.getTimeZone("GMT+09:00"));
		maxDate.add(Calendar.DAY_OF_MONTH, 1); // Max date allowed is tomorrow
		final Calendar minDate = DatePickerDialogFragment.convertToZone(
				Calendar.getInstance(), TimeZone.getTimeZone("GMT+09:00"));
		minDate.add(Calendar.YEAR, -1); // Min date allowed is one year ago
		
		maxYear = maxDate.get(Calendar.YEAR);
		maxMonth = maxDate.get(Calendar.MONTH);
		maxDay = maxDate.get(Calendar.DAY_OF_MONTH);
		minYear = minDate.get(Calendar.YEAR);
		minMonth = minDate.get(Calendar.MONTH);
		minDay = minDate.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Fields are compared from the year down, so a month or day bound applies only when the higher
	 * fields equal it. For example, with maxMonth 5 and maxDay 10, picking month 5 day 12 in
	 * maxYear trips only the day test and resets the picker to the maximum.
	 */
	public void onDateChanged(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
			// Do not allow a date before the minimum
			if (year < minYear) {
				view.updateDate(minYear, minMonth, minDay);
			}
			if (monthOfYear < minMonth && year == minYear) {
				view.updateDate(minYear, minMonth, minDay);
			}
			if (dayOfMonth < minDay && year == minYear &&
					monthOfYear == minMonth) {
				view.updateDate(minYear, minMonth, minDay);
			}
			// Do not allow a date after the maximum
			if (year > maxYear) {
				view.updateDate(maxYear, maxMonth, maxDay);
			}
			if (monthOfYear > maxMonth && year == maxYear) {
				view.updateDate(maxYear, maxMonth, maxDay);
			}
			if (dayOfMonth > maxDay && year == maxYear &&
					monthOfYear == maxMonth) {
				view.updateDate(maxYear, maxMonth, maxDay);
			}

			
			// Reads the date back from the picker so the title shows the date after any snapping
			// above.
			setTitle(dateFormat.format(new Date(view.getYear(),
									view.getMonth(),
									view.getDayOfMonth() - 1)));
		}
}
