/*
 * Forwards a tapped row's position to the fragment's OnMenuActionListener, then tells the menu
 * adapter that this position is selected.
 */
package com.quatarel.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 左侧菜单列表项单击监听
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final LeftMenuFragment fragment;

	MenuItemClickListener(LeftMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		fragment.listener.onMenuItemSelected(position);
		fragment.adapter.setSelected(position);
	}

}
