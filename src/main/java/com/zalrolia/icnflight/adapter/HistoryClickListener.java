package com.zalrolia.icnflight.adapter;

import android.content.Intent;
import android.view.View;

import com.zalrolia.icnflight.HistoryActivity;
import com.zalrolia.icnflight.model.BoardingInfo;
import com.zalrolia.icnflight.model.DelayInfo;
import com.zalrolia.icnflight.model.FlightRecord;

public class HistoryClickListener implements View.OnClickListener
{
    final FlightListAdapter fragment;
    FlightRecord flight;

    public HistoryClickListener( FlightListAdapter fragment, FlightRecord flight )
    {
        this.fragment = fragment;
        this.flight = flight;
    }

    public void onClick( View v )
    {
        Intent i = new Intent( fragment.activity, HistoryActivity.class );
        i.putExtra( "flight", flight.getRoute( ) );

        // The type extra tells HistoryActivity which kind of history to show. Any FlightRecord
        // that is neither BoardingInfo nor DelayInfo becomes "car".
        if ( flight instanceof BoardingInfo )
            i.putExtra( "type", "arr" );
        else if ( flight instanceof DelayInfo )
            i.putExtra( "type", "dep" );
        else
            i.putExtra( "type", "car" );
        fragment.activity.startActivity( i );
    }
}
