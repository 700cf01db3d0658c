/*
 * Row click handler that opens HistoryActivity for the flight's route. A "type" extra names the
 * kind of record that was tapped.
 */
package com.zalrolia.icnflight.adapter;

import android.content.Intent;
import android.view.View;

import com.zalrolia.icnflight.HistoryActivity;
import com.zalrolia.icnflight.model.BoardingInfo;
import com.zalrolia.icnflight.model.DelayInfo;
import com.zalrolia.icnflight.model.FlightRecord;

public class HistoryClickListener implements View.OnClickListener
{
    final FlightListAdapter adapter;
    FlightRecord flight;

    public HistoryClickListener( FlightListAdapter adapter, FlightRecord flight )
    {
        this.adapter = adapter;
        this.flight = flight;
    }

    public void onClick( View v )
    {
        Intent i = new Intent( adapter.activity, HistoryActivity.class );
        i.putExtra( "flight", flight.getRoute( ) );

        // Checks run in this order: a BoardingInfo sends "arr", a DelayInfo sends "dep", and any
        // other FlightRecord sends "car".
        if ( flight instanceof BoardingInfo )
            i.putExtra( "type", "arr" );
        else if ( flight instanceof DelayInfo )
            i.putExtra( "type", "dep" );
        else
            i.putExtra( "type", "car" );
        adapter.activity.startActivity( i );
    }
}
