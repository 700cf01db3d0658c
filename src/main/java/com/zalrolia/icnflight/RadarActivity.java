/*
 * Live radar of the aircraft flying to or from ICN. RadarLoader reads the feeds through the
 * LoaderManager and reports its progress by a local broadcast, shown as the subtitle. Each tracker
 * becomes one marker, coloured as FlightPathActivity colours it; opening a marker's info window
 * shows that flight's path.
 */
package com.zalrolia.icnflight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.zalrolia.icnflight.loader.RadarLoader;
import com.zalrolia.icnflight.model.FlightTracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Marker;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public class RadarActivity extends ActionBarActivity implements
		LoaderManager.LoaderCallbacks<Map<String, FlightTracker>>, GoogleMap.OnInfoWindowClickListener {
	private MapView mapView;
	private GoogleMap googleMap;
	private final HashMap<Marker, FlightTracker> trackers = new HashMap<Marker, FlightTracker>();
	/**
	 * Seconds between automatic reloads; 0 when auto refresh is off.
	 */
	private int refreshInterval;
	private final Handler handler = new Handler();

	private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getSupportActionBar().setSubtitle(intent.getIntExtra("progress", 0) + "%");
		}
	};

	private final Runnable refreshTask = new Runnable() {
		public void run() {
			reload();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.radar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		SharedPreferences prefs = getSharedPreferences("ICNFPrefsFile", MODE_PRIVATE);
		refreshInterval = prefs.getBoolean("radar_auto_refresh", false)
				? Integer.valueOf(prefs.getString("radar_update_interval", "10")) : 0;

		try {
			MapsInitializer.initialize(this);
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		mapView = (MapView) findViewById(R.id.map_view);
		mapView.onCreate(savedInstanceState);
		googleMap = mapView.getMap();
		googleMap.setMapType(prefs.getBoolean("satellite_map", false) ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_TERRAIN);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.4602, 126.4407), 5));
		googleMap.setOnInfoWindowClickListener(this);

		LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver,
				new IntentFilter("com.zalrolia.icnflight.RadarActivity.RADAR_UPDATED"));
		setSupportProgressBarIndeterminateVisibility(true);
		getSupportLoaderManager().initLoader(0, null, this);
	}

	private void reload() {
		handler.removeCallbacks(refreshTask);
		setSupportProgressBarIndeterminateVisibility(true);
		getSupportLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<Map<String, FlightTracker>> onCreateLoader(int id, Bundle args) {
		return new RadarLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<Map<String, FlightTracker>> loader, Map<String, FlightTracker> flights) {
		googleMap.clear();
		trackers.clear();
		for (FlightTracker tracker : flights.values()) {
			// Yellow for flights to ICN, orange for flights from it, as on the path screen.
			int marker = "ICN".equals(tracker.getDestination()) ? R.drawable.marker_flight_yellow
					: "ICN".equals(tracker.getOrigin()) ? R.drawable.marker_flight_orange
					: R.drawable.marker_flight_red;
			trackers.put(googleMap.addMarker(new MarkerOptions()
					.position(new LatLng(tracker.getLatitude(), tracker.getLongitude()))
					.anchor(0.5f, 0.5f)
					.title(tracker.getFlightNo())
					.snippet(tracker.getAircraft())
					.icon(BitmapDescriptorFactory.fromBitmap(
							((BitmapDrawable) getResources().getDrawable(marker)).getBitmap()))), tracker);
		}
		getSupportActionBar().setSubtitle(null);
		setSupportProgressBarIndeterminateVisibility(false);
		if (refreshInterval > 0) {
			handler.postDelayed(refreshTask, refreshInterval * 1000);
		}
	}

	@Override
	public void onLoaderReset(Loader<Map<String, FlightTracker>> loader) {
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Intent intent = new Intent(this, FlightPathActivity.class);
		intent.putExtra("flight", trackers.get(marker));
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat.setShowAsAction(menu.add(0, 1002, 0, R.string.refresh).setIcon(R.drawable.ic_refresh), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1002) {
			reload();
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
		mapView.onDestroy();
		super.onDestroy();
	}
}
