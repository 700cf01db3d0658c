// Stand-in for the michaelnovakjr NumberPicker library's preference, written so the app runs
// without it: a dialog preference holding an int picked from 1 to 24.
package com.michaelnovakjr.numberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

public class NumberPickerPreference extends DialogPreference {

	private static final int DEFAULT_VALUE = 4;

	private NumberPicker picker;

	public NumberPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberPickerPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateDialogView() {
		picker = new NumberPicker(getContext());
		picker.setMinValue(1);
		picker.setMaxValue(24);
		picker.setValue(getPersistedInt(DEFAULT_VALUE));
		return picker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult && picker != null) {
			picker.clearFocus();
			int value = picker.getValue();
			if (callChangeListener(value)) {
				persistInt(value);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, DEFAULT_VALUE);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (!restorePersistedValue && defaultValue instanceof Integer) {
			persistInt((Integer) defaultValue);
		}
	}
}
