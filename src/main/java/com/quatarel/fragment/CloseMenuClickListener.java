/*
 * Click handler for the close-style action bar: the left button finishes the fragment's host
 * activity, the right button opens its share dialog, and other view ids are ignored.
 */
package com.quatarel.fragment;

import android.view.View;

import com.garnolia.wstt.R;

/**
 * 关闭窗口菜单单击监听
 */
class CloseMenuClickListener implements View.OnClickListener {
	final WebViewFragment fragment;
	CloseMenuClickListener(WebViewFragment fragment) {
		this.fragment = fragment;
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_menu_left:
			fragment.activity.finish();
			break;
		case R.id.actionbar_menu_right:
			fragment.showShareDialog();
			break;

		default:
			break;
		}

	}
}
