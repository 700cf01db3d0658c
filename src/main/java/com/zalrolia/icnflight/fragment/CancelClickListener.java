/*
 * Dialog button handler that cancels the dialog whose button was pressed, which also fires that
 * dialog's cancel listener.
 */
package com.zalrolia.icnflight.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final BaseFragment fragment;

	CancelClickListener(BaseFragment aFragment) {
		fragment = aFragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
