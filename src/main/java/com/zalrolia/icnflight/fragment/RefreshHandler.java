/*
 * Message handler that refreshes the preference list when it receives message code 0; any other
 * code is ignored.
 */
package com.zalrolia.icnflight.fragment;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final PreferenceListFragment fragment;

	RefreshHandler(PreferenceListFragment aFragment) {
		fragment = aFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			fragment.refresh();
			break;
		}
	}
}
