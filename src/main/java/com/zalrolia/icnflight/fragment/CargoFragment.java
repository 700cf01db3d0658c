/*
 * Cargo tab: asks FlightLoader for CAR records and relies on FlightBaseFragment for the date,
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

public class CargoFragment extends FlightBaseFragment {
	/**
	 * Creates a new adapter, jumping to the first upcoming flight, on first load or when the date
	 * or query in the loader's args differ from lastArgs. A same-args refresh puts the new rows in
	 * and rebuilds sections, and other reloads change nothing before onDataLoaded.
	 */
	public void showCargo(Loader loader, List list) {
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
		return new FlightLoader(getActivity(),  FlightListType.CAR, args);
	}
	
	@Override
	public void onLoadFinished(Loader loader, Object list) {
		showCargo(loader, (List) list);
	}
}
