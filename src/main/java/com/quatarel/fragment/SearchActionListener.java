/*
 * Editor-action handler for the search box: the keyboard's search action runs
 * LeftMenuFragment.performSearch and returns true to consume it, and any other action returns
 * false for default handling.
 */
package com.quatarel.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 搜索框的编辑操作监听
 */
class SearchActionListener implements TextView.OnEditorActionListener {

	final LeftMenuFragment fragment;

	SearchActionListener(LeftMenuFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			fragment.performSearch();
			return true;
		} else {
			return false;
		}

	}

}
