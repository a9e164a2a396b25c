/*
 * SplashActivity posts this with a three-second delay. run is called on the handler's thread and
 * opens MainActivity with no extras.
 */
package com.quatarel.activity;

class SplashJumpThread extends Thread {
	final SplashActivity activity;
	
	SplashJumpThread(SplashActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		super.run();
		activity.startMain(null);
	}
}
