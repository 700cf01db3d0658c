/*
 * Common engine for the arrival, departure and cargo tabs. It keeps the selected date in GMT+9,
 * the search query and the loading flags, and drives loader 0 with a Bundle of "date" and an
 * optional "query". Date choices, search submits, search close and the refresh item all restart
 * that loader. Subclasses create the FlightLoader and, when it finishes, build or update the
 * adapter and call onDataLoaded, which clears the spinner, stamps the update time and registers
 * the context menu. Menu building also restores the activity's tab key, so a search survives
 * recreation.
 */
package com.zalrolia.icnflight.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrolia.icnflight.ICNFlight;
import com.zalrolia.icnflight.R;
import com.zalrolia.icnflight.model.FlightRecord;
import com.zalrolia.icnflight.util.RequestSigner;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public abstract class FlightBaseFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {
	/**
	 * True while a search or manual refresh is in flight. Subclasses rebuild the sections of an
	 * existing adapter only when it is set.
	 */
	protected boolean loading = false;
	protected String selectedDate;
	protected String query;
	protected boolean searching = false;
	protected SearchView searchView;
	protected SimpleDateFormat dateFormat;
	protected SimpleDateFormat timeFormat;
	protected Date lastUpdated;
	/**
	 * Args of the load that last produced a new adapter. hasArgsChanged compares each finished
	 * loader's args against them.
	 */
	protected Bundle lastArgs;
	
	/**
	 * Does nothing until the view exists and a load has finished. The time is formatted in GMT+9
	 * and shown with a KST suffix.
	 */
	private void updateLastUpdated() {
		if (getView() != null && lastUpdated != null) {
			String lu = timeFormat.format(lastUpdated);
			TextView txtTime = (TextView)getView().findViewById(R.id.lastupdate);
			txtTime.setText(getString(R.string.last_update) + " " + lu + " KST");			
		}
	}
	
	protected void addMenuItems(Menu menu) {
		MenuItem searchItem = menu.add(Menu.NONE, 1001, 0, R.string.tab_search)
				.setIcon(R.drawable.ic_search);

		MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		MenuItemCompat.setActionView(searchItem, new SearchView(getActivity()));
		
		searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint(getString(R.string.search_hint));
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		searchView.setSubmitButtonEnabled(true);		
		// A search still marked active while the activity's orientation is unlocked is dropped:
		// the unfiltered list for selectedDate is reloaded and the flag is cleared.
		if (searching && ! ((ICNFlight)getActivity()).isOrientationLocked()) {
			Bundle args = new Bundle();
			args.putString("date", selectedDate);
			getLoaderManager().restartLoader(0, args, this);
			searching = false;
		}
		
		// The activity's tab key carries search text across recreation and is put back into the
		// expanded SearchView. While orientation is locked, a key that differs from the current
		// query is searched again.
		String tabKey = ((ICNFlight)getActivity()).getTabKey();
		if (tabKey != null) {
	        searchView.setIconified(false);
	        searchView.setQuery(tabKey, false);
	        if (((ICNFlight)getActivity()).isOrientationLocked() && !tabKey.equals(query)) search(tabKey);
	        searchView.clearFocus();
		}
		
		MenuItem refItem = menu.add(Menu.NONE, 1002, 1, R.string.refresh)
			.setIcon(R.drawable.ic_refresh);
		MenuItemCompat.setShowAsAction(refItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		menu.add(Menu.NONE, 1003, 2, getString(R.string.airlineinfo))
			.setIcon(R.drawable.ic_menu_airline);
	
		menu.add(Menu.NONE, 1004, 3, getString(R.string.map))
			.setIcon(android.R.drawable.ic_menu_mapmode);

		menu.add(Menu.NONE, 1010, 7, getString(R.string.radar));
		menu.add(Menu.NONE, 1006, 6, getString(R.string.setting))
			.setIcon(android.R.drawable.ic_menu_preferences);
		
		menu.add(Menu.NONE, 1007, 7, getString(R.string.about))
			.setIcon(android.R.drawable.ic_menu_info_details);
	}
	
	/**
	 * Run by subclasses after every finished load. It hides the spinner when the fragment is
	 * visible, resets loading and asks the activity to hide this class's loading view. An empty
	 * list gives the offline, no-result or no-data toast, depending on connectivity and searching.
	 * A non-empty list registers the list view for the context menu.
	 */
	protected void onDataLoaded(List list) {
		if (isVisible()) ((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
		
		loading = false;
		updateLastUpdated();
		((ICNFlight)getActivity()).hideLoading(getClass().getName(), false);
		
		if (list.size()==0 ) { 
			if (!RequestSigner.isOnline(getActivity())) {
				Toast.makeText(getActivity(), getString(R.string.require_internet), Toast.LENGTH_SHORT).show();
			}
			else {				
				if (searching) {
					Toast.makeText(getActivity(), getString(R.string.noresult), Toast.LENGTH_SHORT).show();					
				} else {
					Toast.makeText(getActivity(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			registerForContextMenu(getListView());	
		}
	}
	
	@Override
	public boolean onClose() {
		((ICNFlight)getActivity()).setOrientationLocked(false);
		((ICNFlight)getActivity()).setTabKey(null);
		
		if (searching) {
			Bundle args = new Bundle();
			args.putString("date", selectedDate);
			getLoaderManager().restartLoader(0, args, this);
			searching = false;
		}

		return false;
	}
	
	/**
	 * True when the dates differ or the query differs in value or presence. A query "KE" in a1
	 * with none in a2 trips the third clause and the reverse trips the fourth. Equal dates with
	 * both queries absent give false. Both bundles must hold a date.
	 */
	protected boolean hasArgsChanged(Bundle a1, Bundle a2) {
		return !a1.getString("date").equals(a2.getString("date")) 
				|| (!(a1.getString("query")==null || a2.getString("query") == null) && !a1.getString("query").equals(a2.getString("query")))
				|| (!(a1.getString("query")==null) && !a1.getString("query").equals(a2.getString("query")))
				|| (!(a2.getString("query")==null) && !a2.getString("query").equals(a1.getString("query")));
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {		
		searchView.clearFocus();
		search(query);
		
		return true;
	}

	/**
	 * Returns the index of the first flight, in list order, whose time is at or after now. For
	 * times [past, past, future] that is 2; an empty or all-past list gives 0.
	 */
	public int findUpcomingIndex(List flights) {
		int i = 0;
		boolean found = false;
		for (FlightRecord fr : (List<FlightRecord>) flights) {
			if (fr.getDate().getTime() >= new Date().getTime()) {
				found = true;
				break;
			}
			i++;
		}
		if (!found) i = 0; // no upcoming flight: select the first item
		return i;
	}
	
	protected void showProgress() {
		if (isVisible()) ((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);
	}
	
	@Override
	public boolean onQueryTextChange(String query) {
		// Non-blank text is stored as the activity's tab key so addMenuItems can restore it.
		// Returning false keeps SearchView's default handling.
		if (query != null && !query.trim().equals("")) ((ICNFlight)getActivity()).setTabKey(query);
		return false;
	}
	
	protected void showDatePicker() {
		String version = "1.1.0";
		
		// When the version string lacks "Pro", a fixed list of four dates is offered instead of
		// the full picker.
		if (!version.contains("Pro")) {
			Date now = new Date();
			String day2 = dateFormat.format(now);
			// The same Date is stepped -2, +1 and +2 days. The items are therefore ordered two
			// days ago, yesterday, today and tomorrow.
			now.setDate(now.getDate()-2);
			String day0 = dateFormat.format(now);
			now.setDate(now.getDate()+1);
			String day1 = dateFormat.format(now);
			now.setDate(now.getDate()+2);
			String day3 = dateFormat.format(now);
			
			final CharSequence[] items = {
				day0, day1, day2, day3
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.select_date));
			
			builder.setItems(items, new ChoiceClickListener(this, items));
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			// Otherwise a DatePickerDialogFragment is shown with this fragment as its listener, so
			// the choice returns through onDateSet.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			
			DatePickerDialogFragment dialog = new DatePickerDialogFragment();
			dialog.setListenerFragment(this);
			dialog.show(ft, "datedialog");			
		}
	}
	
	/**
	 * Locks the activity's orientation and records the query even when it is blank. Only non-blank
	 * text sets loading, restarts the loader with date and query, and logs a search event.
	 */
	public void search(String query) {
		((ICNFlight) getActivity()).setOrientationLocked(true);
		searching = true;
		this.query = query;
		if (!query.trim().equals("")) {
			loading = true;
			Bundle args = new Bundle();
			args.putString("date", selectedDate);
			args.putString("query", query);
			getLoaderManager().restartLoader(0, args, this);
			EasyTracker
					.getInstance(getActivity())
					.send(MapBuilder.createEvent("UI_ACTION", "SEARCH", "SEARCH_SUBMIT", null)
							.build());
		}		
	}
	
	public void setDate(String date) {
		// Without a view the call is ignored and selectedDate stays unchanged. Otherwise the label
		// is updated and the loader restarted, keeping the query while a search is active.
		if (getView() != null) {
			selectedDate = date;
			TextView txt = (TextView)getView().findViewById(R.id.date);
			txt.setText(selectedDate);
			
			Bundle args = new Bundle();
			args.putString("date", selectedDate);
			if (searching) args.putString("query", query);
			getLoaderManager().restartLoader(0, args, this);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle args = new Bundle();
		args.putString("date", selectedDate);
		// initLoader reuses loader 0 if it already exists, so on recreation its existing result is
		// delivered rather than a fresh load being started.
		getLoaderManager().initLoader(0, args, this);
		
		updateLastUpdated();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		// Both formats are fixed to GMT+9, so selectedDate starts as today's date in that zone
		// whatever the device zone. The "yyyy-M-d" pattern has no leading zeros.
		dateFormat = new SimpleDateFormat("yyyy-M-d");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
		
		timeFormat = new SimpleDateFormat("HH:mm:ss (d/M)");
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
		
		selectedDate = dateFormat.format(new Date());
	}
	
	@Override 
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {			
		addMenuItems (menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.flight, container, false);
		TextView txt = (TextView)v.findViewById(R.id.date);
		txt.setText(selectedDate);
		
		View btn = v.findViewById(R.id.date_btn);
		// Clicks on the date button go to a RefreshClickListener holding this fragment.
		btn.setOnClickListener(new RefreshClickListener(this));
		
		return v;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		StringBuilder sb = new StringBuilder().append(year)
				.append("-").append(monthOfYear + 1).append("-")
				.append(dayOfMonth);
		setDate(sb.toString());
	}

	@Override
	public void onLoaderReset(Loader loader) {
		if (isVisible()) ((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
		loading = false;
		((ICNFlight)getActivity()).hideLoading(getClass().getName(), false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1002:
				// Refresh is skipped while any loader is running. The query is added only during a
				// non-blank search.
				if (!getLoaderManager().hasRunningLoaders()) {
					loading = true;
					Bundle args = new Bundle();
					args.putString("date", selectedDate);
					if (searching && !query.trim().equals("")) args.putString("query", query);
					getLoaderManager().restartLoader(0, args, this);
				}
			break;

			case 1003:
				((ICNFlight)getActivity()).openAirline();				
			break;

			case 1004:
				((ICNFlight)getActivity()).openMap();				
			break;
			
			case 1010:
				((ICNFlight)getActivity()).openRadar();
			break;
			
			case 1006:
				((ICNFlight)getActivity()).openSettings();				
			break;
			
			case 1007:
				((ICNFlight)getActivity()).showAbout();
			break;
		}		
		// Every item, handled or not, still returns the superclass result.
		return super.onOptionsItemSelected(item);
	}
}
