/*
 * Given to MainActivity's WebViewFragment, so that pressing the fragment's left menu button opens
 * or closes the activity's sliding menu.
 */
package com.quatarel.activity;

import com.quatarel.fragment.WebViewFragment;

class ToggleMenuCallback implements WebViewFragment.OnLeftMenuClickListener {
	final MainActivity activity;
	
	ToggleMenuCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	public void onLeftMenuClick() {
		activity.toggle();
	}
}
