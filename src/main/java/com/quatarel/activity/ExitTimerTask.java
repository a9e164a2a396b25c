/*
 * Timer callback that ends MainActivity's two-second double-back window by clearing exitPending
 * and recording that this task has run.
 */
package com.quatarel.activity;

import java.util.TimerTask;

class ExitTimerTask extends TimerTask {
	final MainActivity activity;
	
	ExitTimerTask(MainActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		activity.exitPending = false;
		activity.exitTimeout = true;
	}
}
