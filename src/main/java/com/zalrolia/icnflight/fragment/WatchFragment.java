/*
 * Shows the watch-mode flight list supplied by a FlightListLoader and offers menu actions to
 * refresh, clear, open other screens and start or stop background monitoring. Loader id 0 is
 * started in onActivityCreated. reloadFlights restarts it on resume, on menu creation, after
 * clearing and when the receiver hears the flight-updated broadcast. That receiver is registered
 * in onStart and removed in onStop. The first finished load also builds the adapter and starts one
 * network update task.
 */
package com.zalrolia.icnflight.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrolia.icnflight.ICNFlight;
import com.zalrolia.icnflight.R;
import com.zalrolia.icnflight.adapter.DisplayMode;
import com.zalrolia.icnflight.adapter.FlightDatabase;
import com.zalrolia.icnflight.adapter.FlightListAdapter;
import com.zalrolia.icnflight.loader.FlightListLoader;
import com.zalrolia.icnflight.loader.FlightUpdateTask;
import com.zalrolia.icnflight.service.FlightMonitoringService;
import com.zalrolia.icnflight.util.RequestSigner;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;

public class WatchFragment extends BaseFragment  {

	/**
	 * One instance per fragment, so the object registered in onStart is the same one unregistered
	 * in onStop.
	 */
	private final BroadcastReceiver receiver = new FlightUpdateReceiver(this);

	/**
	 * Does nothing when the fragment is not attached to an activity. A load already in progress is
	 * left to finish instead of being restarted, so several triggers close together produce one
	 * load.
	 */
	final void reloadFlights() {
		if (!isAdded())
			return;

		if (!getLoaderManager().hasRunningLoaders()) {
			getLoaderManager().restartLoader(0, null, this);
		} 
	}

	private void showLastUpdate() {
		if (getView() == null)
			return;

		SharedPreferences prefs = getActivity().getSharedPreferences("ICNFPrefsFile", Context.MODE_PRIVATE);
		// "-" is the default when no update time is stored; in that case the label keeps whatever
		// text the layout gave it.
		String last_update = prefs.getString("serviceLastUpdate", "-");

		if (!last_update.equals("-")) {
			TextView update = (TextView) getView().findViewById(
					R.id.lastupdate);
			update.setText(getString(R.string.last_update) + " "
					+ last_update);
		}
	}

	/**
	 * Deletes every stored flight, then reloads so the list shows the now-empty table.
	 */
	private void clearFlights() {
		FlightDatabase db = FlightDatabase.getInstance(getActivity());
		db.open();
		db.deleteAll();
		reloadFlights();
	}

	public void showFlights(Loader loader, List list) {
		// The first load builds the adapter and kicks off one network update; later loads put a copy
		// of the stored flights into it (a restarted loader hands back the very list the adapter
		// may hold) and rebuild sections in place.
		if (adapter == null) {
			adapter = new FlightListAdapter((ActionBarActivity) getActivity(), list,
					DisplayMode.WATCH);
			setListAdapter(adapter);

			FlightUpdateTask task = new FlightUpdateTask(getActivity());
			task.execute();
		} else {
			adapter.replaceItems(new ArrayList(list));
			adapter.buildSections(list);
		}

		// Runs after every load, so the list view is registered for context menus again each time.
		registerForContextMenu(getListView());

		showLastUpdate();
	}

	/**
	 * The service item's label shows whether the monitoring service is running right now; after a
	 * toggle, invalidateOptionsMenu makes this run again to swap the label. The ids added here are
	 * the ones matched in onOptionsItemSelected.
	 */
	protected void addMenuItems(Menu menu) {
		if (RequestSigner.isServiceRunning(getActivity())) {
			MenuItemCompat.setShowAsAction(menu.add(0, 1008, 0, R.string.stop_service),
					MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		} else {
			MenuItemCompat.setShowAsAction(menu.add(0, 1008, 0, R.string.start_service),
					MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		}

		MenuItemCompat.setShowAsAction(menu.add(0, 1002, 1, R.string.refresh)
				.setIcon(R.drawable.ic_refresh), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 1009, 2, getString(R.string.clear)).setIcon(
				android.R.drawable.ic_menu_delete);

		menu.add(0, 1003, 3,
				getString(R.string.airlineinfo)).setIcon(R.drawable.ic_menu_airline);
		menu.add(0, 1004, 4, getString(R.string.map))
				.setIcon(android.R.drawable.ic_menu_mapmode);

		menu.add(0, 1010, 7, getString(R.string.radar));
		menu.add(0, 1006, 8, getString(R.string.setting)).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, 1007, 9, getString(R.string.about)).setIcon(android.R.drawable.ic_menu_info_details);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader reuses an existing loader with id 0 after recreation and delivers its last
		// result instead of loading again.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalrolia.icnflight.fragment.WatchFragment.FLIGHT_UPDATED");

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// tell the fragment manager that this fragment has
		// its own menu items to contribute
		setHasOptionsMenu(true);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new FlightListLoader(getActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		addMenuItems(menu);
		super.onCreateOptionsMenu(menu, inflater);

		// Menu creation is another reload trigger, subject to the running-loader check in
		// reloadFlights.
		reloadFlights();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.flight, container, false);

		View b = view.findViewById(R.id.date_btn);
		// GONE removes the date button from the layout so it takes no space on this screen.
		b.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The loader's result is treated as a list of flights and passed on unchanged.
		showFlights(loader, (List) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {
		case 1002: {
			// The spinner turned on here is turned off by FlightUpdateReceiver when the update
			// broadcast arrives.
			if (this.isVisible())
				((ActionBarActivity) getActivity())
						.setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);

			FlightUpdateTask task = new FlightUpdateTask(getActivity());
			task.execute();
			break;
		}
		case 1009:
			clearFlights();
			break;
		case 1007:
			((ICNFlight) getActivity()).showAbout();
			break;
		case 1006:
			((ICNFlight) getActivity()).openSettings();
			break;
		case 1003:
			((ICNFlight) getActivity()).openAirline();
			break;
		case 1004:
			((ICNFlight) getActivity()).openMap();
			break;
		case 1008:
			final SharedPreferences prefs = getActivity()
					.getSharedPreferences("ICNFPrefsFile", Context.MODE_PRIVATE);

			// The running check sets the direction of the toggle; the stored service flag records
			// the new state, and only starting the service is reported to analytics.
			if (RequestSigner.isServiceRunning(getActivity())) {
				i = new Intent(getActivity(), FlightMonitoringService.class);
				getActivity().stopService(i);

				getActivity().invalidateOptionsMenu();
				SharedPreferences.Editor pref_edit = prefs.edit();
				pref_edit.putBoolean("service", false);
				pref_edit.commit();
			}else {
				i = new Intent(getActivity(), FlightMonitoringService.class);
				getActivity().startService(i);

				getActivity().invalidateOptionsMenu();
				SharedPreferences.Editor pref_edit = prefs.edit();
				pref_edit.putBoolean("service", true);
				pref_edit.commit();

				EasyTracker tracker = EasyTracker.getInstance(getActivity());
				tracker.send(MapBuilder.createEvent("UI_ACTION", "WATCH_LIST", "START_SERVICE",
						null).build());
			}
			break;

		case 1010:
			((ICNFlight) getActivity()).openRadar();
			break;
		}

		// Every item, whether handled above or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the list, subject to the running-loader check.
		reloadFlights();
	}

	@Override
	public void onStop() {
		// Unregistering before super.onStop pairs with the registration in onStart, so no
		// broadcast reaches a stopped fragment.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		super.onStop();
	}
}
