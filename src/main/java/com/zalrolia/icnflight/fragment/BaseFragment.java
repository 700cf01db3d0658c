/*
 * Shared base for the flight lists. It holds the adapter, toggles a row's selection on click, and
 * offers a long-press menu to share a flight or, for recently delayed flights, to confirm a
 * check-in. onCreateContextMenu builds the menu and onContextItemSelected answers it. Both use a
 * group id taken from the hash of the concrete class's simple name.
 */
package com.zalrolia.icnflight.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;

import com.zalrolia.icnflight.R;
import com.zalrolia.icnflight.adapter.FlightListAdapter;
import com.zalrolia.icnflight.model.DelayInfo;
import com.zalrolia.icnflight.model.FlightRecord;
import com.zalrolia.icnflight.util.RequestSigner;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Date;

public abstract class BaseFragment extends ListFragment implements LoaderCallbacks {
	protected FlightListAdapter adapter;
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		// Context-menu selections are offered to every attached fragment. Items whose group id
		// doesn't match this class's hash are left unhandled, and false is returned.
		if (item.getGroupId() == getClass().getSimpleName().hashCode()) {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();

			int menuItemIndex = item.getItemId();
			int listItemIndex = info.position ;

			FlightRecord flight = (FlightRecord) getListView().getItemAtPosition(listItemIndex);
			// The carrier code is the first two characters of the route, handed to the check-in
			// listener.
			String carrier = flight.getRoute().substring(0, 2);

			if (menuItemIndex == R.string.share) {
				EasyTracker
						.getInstance(getActivity())
						.send(MapBuilder.createEvent("UI_ACTION", "SHARE", "SHARE", null)
								.build());
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, flight.getRoute());
				share.putExtra(Intent.EXTRA_TEXT, RequestSigner.buildShareText(getActivity(), flight));
				getActivity().startActivity(Intent.createChooser(share, getString(R.string.share)));				
			}
			else if (menuItemIndex == R.string.checkin) {
				EasyTracker
						.getInstance(getActivity())
						.send(MapBuilder.createEvent("UI_ACTION", "CHECKIN", "SHOW_CHECKIN", null)
								.build());
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.checkin_confirm)
				       .setCancelable(false)
				       .setPositiveButton(android.R.string.ok, new CheckinClickListener(this, carrier))
				       .setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			}
			result = true;
		}
		return result;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	
		if (v.getId() == getListView().getId()) {
			menu.setHeaderTitle(getString(R.string.option));
			
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
			int listItemIndex = info.position ;
			FlightRecord flight = (FlightRecord) getListView().getItemAtPosition(listItemIndex);
			menu.add(this.getClass().getSimpleName().hashCode(), R.string.share, 0, getString(R.string.share));
			
			// Check-in is offered only for a delayed DelayInfo record while now is before its time
			// plus 24 hours (86,400,000 ms). For example, a flight timed 10 hours ago qualifies
			// and one timed 25 hours ago does not.
			if (flight instanceof DelayInfo && ((DelayInfo)flight).isDelayed() && new Date().getTime() < (flight.getDate().getTime()+(24*60*60*1000))) {
				menu.add(this.getClass().getSimpleName().hashCode(), R.string.checkin, 2, getString(R.string.checkin));
			}
		}		
	}	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The position goes straight to the adapter with no offset, since these fragments add no
		// header row.
		adapter.toggleSelection(position);
	}
}
