package com.zalrolia.icnflight;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.Window;

import com.zalrolia.icnflight.fragment.HistoryFragment;

/**
 * Hosts HistoryFragment for the flight code and list type ("arr", "dep" or "car") in the extras.
 */
public class HistoryActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getFlight());
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new HistoryFragment()).commit();
		}
	}

	public String getFlight() {
		return getIntent().getStringExtra("flight");
	}

	public String getType() {
		return getIntent().getStringExtra("type");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
