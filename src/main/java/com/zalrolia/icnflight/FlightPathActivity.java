/*
 * Shows one flight's route on a map, seeded by the tracker passed in the launching intent.
 * onCreate reads preferences and the tracker before setupMap builds the loader, whose completion
 * comes back through onLoadComplete into showFlightData; that method fills the details text, draws
 * the route and a rotated marker, and, when auto refresh is on, posts refreshTask on the handler.
 * A manual refresh cancels the pending scheduled one before reloading. The map view, ad view and
 * analytics tracker receive calls from the matching lifecycle methods, and onDestroy clears
 * pending handler callbacks so no refresh runs after teardown.
 */
package com.zalrolia.icnflight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrolia.icnflight.loader.TrackLoader;
import com.zalrolia.icnflight.model.AirportInfo;
import com.zalrolia.icnflight.model.FlightTracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the loader's listener, so every load, first or refreshed, arrives through
 * onLoadComplete.
 */
public class FlightPathActivity extends ActionBarActivity implements
		Loader.OnLoadCompleteListener<AirportInfo> {
	/**
	 * Null until the first load completes; the current-location menu item checks it before reading
	 * the first path point.
	 */
	private AirportInfo flightRoute;
	private MapView mapView;
	private GoogleMap googleMap;

	/**
	 * Seconds between automatic refreshes; 0 means nothing is ever scheduled.
	 */
	private int refreshInterval;

	private boolean satelliteMap;

	private MoPubView adView;

	TrackLoader flightLoader;

	private FlightTracker flightTracker;

	/**
	 * Posted after each completed load when refreshInterval is positive, and removed before a
	 * manual refresh and in onDestroy.
	 */
	private Runnable refreshTask = new FlightPathRefreshTask(this);
	private Handler handler;

	/**
	 * Acts only while googleMap is still null; if getMap returns null no loader is created, which
	 * is why the refresh and destroy paths check flightLoader for null.
	 */
	private void setupMap() {
		if (googleMap == null) {
			googleMap = ((MapView) findViewById(R.id.map_view)).getMap();

			if (googleMap != null) {
				flightLoader = new TrackLoader(getBaseContext(), flightTracker);
				flightLoader.registerListener(0, this);
				flightLoader.startLoading();

				// Needs googleMap and flightTracker both set, which holds here because onCreate
				// reads the tracker before calling setupMap.
				moveCamera();
			}
		}
	}

	private void drawFlightPath(AirportInfo flightRoute) {

		List<ArrayList<LatLng>> flightPaths = flightRoute.getFlightGroups().getGroups();

		googleMap.clear();

		PolylineOptions flightPath = new PolylineOptions();
		flightPath.width(5.0f);
		flightPath.color(-R.attr.windowActionBar);

		// Paths with fewer than two points are skipped; all others are appended to one polyline,
		// so the last point of one path is joined to the first point of the next.
		for (ArrayList<LatLng> path : flightPaths) {
			if (path.size() > 1) {
				flightPath.addAll(path);
			}
		}

		googleMap.addPolyline(flightPath);

		Drawable drawableMarker = getResources().getDrawable(
				R.drawable.marker_flight_red);
		Bitmap originBmp = ((BitmapDrawable) drawableMarker).getBitmap();

		drawableMarker = getResources().getDrawable(
				R.drawable.marker_flight_orange);
		Bitmap icnBmp = ((BitmapDrawable) drawableMarker).getBitmap();

		drawableMarker = getResources().getDrawable(
				R.drawable.marker_flight_yellow);
		Bitmap landedBmp = ((BitmapDrawable) drawableMarker).getBitmap();

		Matrix m = new Matrix();
		// postRotate takes degrees, so the tracker's heading is used directly as the marker's
		// rotation angle.
		m.postRotate(flightTracker.getHeading());

		Bitmap bitmap;
		// Destination is checked before origin: destination "ICN" picks the yellow bitmap even when
		// origin is also "ICN", origin "ICN" alone picks orange, and anything else, including null,
		// picks red.
		if ("ICN".equals(flightTracker.getDestination())) {
			bitmap = Bitmap.createBitmap(landedBmp, 0, 0, landedBmp.getWidth(),
					landedBmp.getHeight(), m, true);
		} else if ("ICN".equals(flightTracker.getOrigin())) {
			bitmap = Bitmap.createBitmap(icnBmp, 0, 0, icnBmp.getWidth(),
					icnBmp.getHeight(), m, true);
		} else {
			bitmap = Bitmap.createBitmap(originBmp, 0, 0,
					originBmp.getWidth(), originBmp.getHeight(), m, true);
		}

		// Placed at the first point of the first path even if that path was skipped above for
		// having a single point.
		googleMap.addMarker(new MarkerOptions()
				.position(flightPaths.get(0).get(0))
				.anchor(0.5f, 0.5f)
				.title(flightTracker.getFlightNo())
				.snippet(flightTracker.getAircraft())
				.icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

	}

	private void moveCamera() {

		// 지도의 기본 유형을 설정합니다.
		if (satelliteMap) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		} else {
			googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		}

		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(flightTracker.getLatitude(), flightTracker.getLongitude()), 8));

	}

	public void showFlightData(Loader<AirportInfo> loader,
			AirportInfo flightRoute) {

		this.flightRoute = flightRoute;

		// An empty path list shows a toast and closes the activity instead of drawing.
		if (this.flightRoute.getFlightGroups().getGroups().size() > 0) {
			TextView details = (TextView) findViewById(R.id.details_view);
			details.setVisibility(View.VISIBLE);

			String text = getString(R.string.ori) + ": "
					+ this.flightRoute.getOrigin();
			text += "\n" + getString(R.string.dest) + ": "
					+ this.flightRoute.getDestination();
			text += "\n" + getString(R.string.aircraft) + ": "
					+ this.flightRoute.getAircraft();

			details.setText(text);

			drawFlightPath(this.flightRoute);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.nodata), Toast.LENGTH_SHORT).show();
			finish();
		}

		setSupportProgressBarIndeterminateVisibility(false);

		// With the default interval "10", the next refresh is posted 10 × 1000 = 10000 ms later.
		if (refreshInterval > 0) {
			handler.postDelayed(refreshTask, refreshInterval * 1000);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.radar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setSupportProgressBarIndeterminateVisibility(true);

		handler = new Handler();

		SharedPreferences prefs = getSharedPreferences("ICNFPrefsFile",
				MODE_PRIVATE);

		boolean autoRefresh = prefs.getBoolean("radar_auto_refresh", false);
		if (autoRefresh) {
			// Stored as a string, so a value that is not a whole number makes Integer.valueOf
			// throw NumberFormatException.
			refreshInterval = Integer.valueOf(prefs.getString(
					"radar_update_interval", "10"));
		} else {
			refreshInterval = 0;
		}

		satelliteMap = prefs.getBoolean("satellite_map", false);

		Intent intent = getIntent();
		// Read before setTitle and setupMap, both of which dereference it.
		flightTracker = intent.getParcelableExtra("flight");

		this.setTitle(new StringBuilder(getString(R.string.path)).append(" - ")
				.append(flightTracker.getFlightNo()).toString());

		try {
			MapsInitializer.initialize(this);
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}

		mapView = (MapView) findViewById(R.id.map_view);
		mapView.onCreate(savedInstanceState);

		setupMap();

		// Tests a fixed string: "1.1.0" holds no "Pro", so the ad view is always looked up and
		// loaded.
		if (!"1.1.0".contains("Pro")) {

			// Ads are shown only outside the Pro version
			this.adView = (MoPubView) findViewById(R.id.adview);
			adView.setAdUnitId(getString(R.string.mopub_adunit));
			adView.loadAd();

		}

		View view = findViewById(android.R.id.content);
		if (view != null) {
			view.setKeepScreenOn(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Ids 1003 and 1002 are the ones matched in onOptionsItemSelected.
		MenuItemCompat
				.setShowAsAction(menu.add(0, 1003, 0,
						R.string.current_location).setIcon(
						R.drawable.ic_menu_mylocation), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);// 지도에서 현 위치보기

		MenuItemCompat
				.setShowAsAction(menu.add(0, 1002, 1, R.string.refresh).setIcon(
						R.drawable.ic_refresh), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);// 새로 고침

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Dropping every callback keeps a pending refreshTask from running after the activity
			// is gone.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		if (flightLoader != null) {
			flightLoader.cancelLoad();
		}

		if (adView != null) {
			adView.destroy();
		}

		mapView.onDestroy();

		super.onDestroy();
	}

	@Override
	public void onLoadComplete(Loader<AirportInfo> loader,
			AirportInfo data) {
		showFlightData(loader, data);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 1002:

			// Removing the pending refresh first leaves at most one scheduled; showFlightData
			// posts the next one when this load completes.
			if (flightLoader != null && flightLoader.isStarted()) {
				handler.removeCallbacks(refreshTask);
				setSupportProgressBarIndeterminateVisibility(true);
				flightLoader.forceLoad();
			}
			break;

		case android.R.id.home:
			finish();
			break;

		case 1003:

			// Skipped until the first load sets flightRoute; then centres on the first path point
			// at zoom 8.
			if (flightRoute != null) {
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						(LatLng) ((ArrayList) flightRoute.getFlightGroups().getGroups()
								.get(0)).get(0), 8));
			}
			break;
		}
		// Every item, handled or not, still passes to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {

		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// google analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// google analytics
		EasyTracker.getInstance(this).activityStop(this);
	}

}
