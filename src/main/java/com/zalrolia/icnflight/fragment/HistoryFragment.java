/*
 * Shows one flight's record history in HISTORY display mode. The flight id and list type come from
 * HistoryActivity and go into loader 0's args. onCreateLoader picks the FlightLoader type, and
 * showHistory fills or rebuilds the adapter, reveals the list and reports empty results.
 */
package com.zalrolia.icnflight.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.zalrolia.icnflight.HistoryActivity;
import com.zalrolia.icnflight.R;
import com.zalrolia.icnflight.adapter.DisplayMode;
import com.zalrolia.icnflight.adapter.FlightListAdapter;
import com.zalrolia.icnflight.loader.FlightListType;
import com.zalrolia.icnflight.loader.FlightLoader;
import com.zalrolia.icnflight.util.RequestSigner;

import java.util.List;

public class HistoryFragment extends BaseFragment {
	public void showHistory(Loader loader, List list) {
		((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
		if (adapter == null) {
			adapter = new FlightListAdapter((ActionBarActivity)getActivity(), list, DisplayMode.HISTORY);
			setListAdapter(adapter);
		} else {
			// Later loads reuse the adapter and only rebuild its sections, so the list keeps its
			// adapter instance.
			adapter.buildSections(list);
		}
		
		// This screen uses the ListFragment's own progress view, hidden in onActivityCreated,
		// instead of the action bar spinner alone.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}

		if (list.size()==0 ) { 
			if (!RequestSigner.isOnline(getActivity())) {
				Toast.makeText(getActivity(), getString(R.string.require_internet), Toast.LENGTH_SHORT).show();
			}
			else {				
				Toast.makeText(getActivity(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();				
			}
		} else {
			registerForContextMenu(getListView());	
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListShown(false);

		Bundle args = new Bundle();
		args.putString("flight", ((HistoryActivity)getActivity()).getFlight());
		args.putString("type",  ((HistoryActivity)getActivity()).getType());
		getLoaderManager().initLoader(0, args, this);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Type "arr" maps to ARR, "dep" to DEP, and any other value falls through to CAR.
		return (args.getString("type").equals("arr")) ? new FlightLoader(getActivity(),  FlightListType.ARR, args) : 
			((args.getString("type").equals("dep") ? new FlightLoader(getActivity(),  FlightListType.DEP, args) : 
				new FlightLoader(getActivity(),  FlightListType.CAR, args))); 
	}

	@Override
	public void onLoadFinished(Loader loader, Object list) {
		showHistory(loader, (List) list);	
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}	
}
