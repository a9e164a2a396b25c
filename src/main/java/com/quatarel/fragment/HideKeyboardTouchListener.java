/*
 * Asks LeftMenuFragment to hide the soft keyboard on every touch, returning false so the event
 * still reaches normal handling.
 */
package com.quatarel.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸隐藏键盘监听
 */
class HideKeyboardTouchListener implements View.OnTouchListener {
	final LeftMenuFragment fragment;
	HideKeyboardTouchListener(LeftMenuFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.hideKeyboard(v);
		return false;
	}
}
