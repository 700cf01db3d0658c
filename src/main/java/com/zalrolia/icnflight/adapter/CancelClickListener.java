/*
 * Dialog button handler that cancels the dialog it is attached to, whichever button was pressed.
 */
package com.zalrolia.icnflight.adapter;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
    final FlightListAdapter adapter;

    CancelClickListener( FlightListAdapter adapter )
    {
        this.adapter = adapter;
    }

    public void onClick( DialogInterface dialog, int which )
    {
        dialog.cancel( );
    }
}
