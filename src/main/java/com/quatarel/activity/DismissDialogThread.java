/*
 * Posted through a Handler by MainActivity to close the cache-clearing dialog after a delay; run
 * executes on the handler's thread, and no new thread starts.
 */
package com.quatarel.activity;

import android.app.ProgressDialog;

class DismissDialogThread extends Thread {
	final MainActivity activity;
	private final ProgressDialog dialog;
	
	DismissDialogThread(MainActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public void run() {
		super.run();
		dialog.dismiss();
	}
}
