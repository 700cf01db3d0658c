/*
 * Shows a selectable list of airlines, loaded in the background by AirlineLoader, beneath an
 * inflated header row. onActivityCreated hides the list, adds the header and starts loader 0. When
 * loading ends, showAirlines builds a new adapter, reveals the list and shows a toast when nothing
 * came back. Row clicks reach the adapter with the header's position taken off.
 */
package com.zalrolia.icnflight.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrolia.icnflight.R;
import com.zalrolia.icnflight.adapter.AirlineAdapter;
import com.zalrolia.icnflight.loader.AirlineLoader;
import com.zalrolia.icnflight.util.RequestSigner;

import java.util.List;

public class AirlineFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
	private AirlineAdapter adapter;

	
	/**
	 * Always builds a new adapter, so each finished load replaces any earlier selection state. An
	 * empty result shows the offline message when there is no connection and the no-data message
	 * otherwise.
	 */
	public void showAirlines(Loader loader, List list) {
		adapter = new AirlineAdapter(getActivity(), list);
		setListAdapter(adapter);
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
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListShown(false);

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header layout is inflated into a fresh LinearLayout wrapper, and that wrapper is
		// what the list holds as its header.
		LinearLayout ll = new LinearLayout(getActivity());
		inflater.inflate(R.layout.airlineheader, ll, true);
		
		getListView().addHeaderView(ll);
		
		getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new AirlineLoader(getActivity());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// position 0 is the header view
		if (position > 0) adapter.toggleSelection(position-1);	
	}

	@Override
	public void onLoadFinished(Loader loader, Object list) {
		showAirlines (loader, (List) list);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}
}
