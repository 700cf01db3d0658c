/*
 * WebView callback that waits for a page to finish loading, then hides the activity's
 * indeterminate progress spinner and shows the dialog built by the held builder.
 */
package com.zalrolia.icnflight.adapter;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrolia.icnflight.ICNFlight;

class DialogWebViewClient extends WebViewClient {

    private final AlertDialog.Builder dialog;
    final FlightListAdapter adapter;

    DialogWebViewClient( FlightListAdapter adapter, AlertDialog.Builder dialog )
    {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onPageFinished( WebView view, String url )
    {
        // Only in NORMAL mode is the task reported finished, keyed by this class's name; the cast
        // requires the adapter's activity to be an ICNFlight.
        if ( adapter.mode == DisplayMode.NORMAL )
            ((ICNFlight) adapter.activity).setTaskFinished( getClass( ).getName( ), true );
        adapter.activity.setSupportProgressBarIndeterminateVisibility( Boolean.FALSE );
        dialog.show( );
    }
}
