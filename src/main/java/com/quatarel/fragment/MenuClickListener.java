/*
 * Click handler for the menu-style action bar: the left button calls the fragment's left-menu
 * callback when one is set, and the right button opens the share dialog.
 */
package com.quatarel.fragment;

import android.view.View;

import com.garnolia.wstt.R;

class MenuClickListener implements View.OnClickListener {

	final WebViewFragment fragment;

	MenuClickListener(WebViewFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_menu_left:
            if (fragment.leftMenuClickListener != null){
                fragment.leftMenuClickListener.onLeftMenuClick();
            }
			break;
		case R.id.actionbar_menu_right:
			fragment.showShareDialog();
			break;
		}
	}
}
