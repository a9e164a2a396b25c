/*
 * Forwards a menu index chosen in a WebViewFragment to the activity's leftMenu, so the matching
 * item is selected.
 */
package com.quatarel.activity;

import com.quatarel.fragment.WebViewFragment;

class SelectMenuCallback implements WebViewFragment.OnMenuClickListener {
	final MainActivity activity;
	
	SelectMenuCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	public void onMenuClick(int menuIndex) {
		activity.leftMenu.selectItem(menuIndex);
	}
}
