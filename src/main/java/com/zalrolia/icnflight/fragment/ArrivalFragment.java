/*
 * Arrival tab: asks FlightLoader for ARR records and relies on FlightBaseFragment for the date,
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

public class ArrivalFragment extends FlightBaseFragment {
	/**
	 * Builds a new adapter, scrolled to the first upcoming flight, only on first load or when the
	 * loader's date or query differ from lastArgs. A refresh with the same args puts the new rows
	 * into the adapter and rebuilds sections in place. Any other reload leaves the list alone
	 * before onDataLoaded runs.
	 */
	public void showArrivals(Loader loader, List list) {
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
		return new FlightLoader(getActivity(),  FlightListType.ARR, args);
	}
	
	@Override
	public void onLoadFinished(Loader loader, Object list) {
		showArrivals(loader, (List) list);
	}
}
