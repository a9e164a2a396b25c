/*
 * MainActivity.onSearch posts this with a delay, so that hideKeyboard runs after a search starts
 * loading.
 */
package com.quatarel.activity;

class HideKeyboardRunnable implements Runnable {
	final MainActivity activity;
	
	HideKeyboardRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		activity.hideKeyboard();
	}
}
