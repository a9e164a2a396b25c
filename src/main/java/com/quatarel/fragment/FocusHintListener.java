/*
 * Clears the search field's hint while it has focus and puts back the prompt asking for a keyword
 * once focus leaves.
 */
package com.quatarel.fragment;

import android.view.View;
import android.widget.EditText;

/**
 * 搜索框获得失去焦点监听
 */
class FocusHintListener implements View.OnFocusChangeListener {
	final LeftMenuFragment fragment;
	FocusHintListener(LeftMenuFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			((EditText)v).setHint("");
		} else {
			((EditText)v).setHint("请输入关键字");
		}
	}

}
