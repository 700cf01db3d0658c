/*
 * Departure tab: asks FlightLoader for DEP records and relies on FlightBaseFragment for the date,
 * search and progress state.
 */
package com.zalrolia.icnflight.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;

import com.zalrolia.icnflight.adapter.DisplayMode;
import com.zalrolia.icnflight.adapter.FlightListAdapter;
import com.zalrolia.icnflight.loader.FlightListType;
import com.zalrolia.icnflight.loader.FlightLoader;

import java.util.Date;
import java.util.List;

public class DepartureFragment extends FlightBaseFragment {
	/**
	 * A new adapter, positioned at the first upcoming flight, is made only on first load or when
	 * the loader's date or query differ from the last. A refresh of the same args puts the new rows
	 * into the current adapter and rebuilds its sections, and other reloads leave it before
	 * onDataLoaded.
	 */
	public void showDepartures(Loader loader, List list) {
		FlightLoader fl = (FlightLoader) loader;
		
		if (adapter == null || hasArgsChanged(fl.getArgs(), lastArgs)) {
			adapter = new FlightListAdapter((ActionBarActivity)getActivity(), list, DisplayMode.NORMAL);
			setListAdapter(adapter);
			getListView().setSelection(findUpcomingIndex(list));
			lastArgs = fl.getArgs();
			lastUpdated = new Date();
		} else if (loading) {
			adapter.replaceItems(list);
			adapter.buildSections(list);
			lastUpdated = new Date();
		}
		
		super.onDataLoaded(list);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		super.showProgress();
		return new FlightLoader(getActivity(),  FlightListType.DEP, args);
	}
	
	@Override
	public void onLoadFinished(Loader loader, Object list) {
		showDepartures(loader, (List) list);
	}
}
