/*
 * Dialog fragment that shows a progress dialog with a title and a message. The factory stores both
 * strings in the argument bundle, which the framework keeps when the fragment is recreated.
 * onCreateDialog then builds the dialog from those arguments through createDialog.
 */
package com.zalrolia.icnflight.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
	
	public static ProgressDialogFragment newInstance(String title, String message) {
		ProgressDialogFragment frag = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		frag.setArguments(args);
		return frag;
	}
		
	public ProgressDialog createDialog(Bundle savedInstanceState) {
		String title = getArguments().getString("title");
		String message = getArguments().getString("message");
		ProgressDialog p_dialog = new ProgressDialog(getActivity());
		p_dialog.setTitle(title);
		p_dialog.setMessage(message);
		p_dialog.show();
		return p_dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createDialog(savedInstanceState);
	}
}
