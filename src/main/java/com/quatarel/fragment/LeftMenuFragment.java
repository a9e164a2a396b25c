/*
 * Left-side menu: a search box over a ListView of fixed entries, reporting taps and searches to
 * the OnMenuActionListener given to setListener. onAttach builds the entries from resource arrays
 * together with their MenuAdapter, which onCreateView then sets on the list; the view is inflated
 * and wired only once. The search button and the keyboard search action both end in performSearch,
 * while row taps and selectItem reach the listener through MenuItemClickListener.
 */
package com.quatarel.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.garnolia.wstt.R;
import com.tools.common.ToastUtils;
import com.quatarel.adapter.MenuAdapter;
import com.quatarel.update.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuFragment extends Fragment implements View.OnClickListener {

	MenuAdapter adapter;
	private List menuItems;
	/**
	 * Number of entries read from the resource arrays; each array needs at least this many, or
	 * titles[i] throws.
	 */
	private int itemCount = 8;
    private View rootView;
    private ListView menuList;
    private EditText searchEditText;
    
	public LeftMenuFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}



	/**
	 * Pairs titles and icon ids by index; every entry gets the same selector background, and a
	 * missing icon id reads as 0.
	 */
	public void loadMenuItems(Activity activity){
		this.menuItems = new ArrayList();
		String[] titles = activity.getResources().getStringArray(R.array.menu_items);
		TypedArray icons = activity.getResources().obtainTypedArray(R.array.menu_icons);
		TypedArray backgrounds = activity.getResources().obtainTypedArray(R.array.menu_bgs);
		for (int i = 0; i < itemCount; i++) {
			MenuItem item = new MenuItem();
			item.title = titles[i];
			item.iconRes = icons.getResourceId(i, 0);
			item.backgroundRes = R.drawable.bg_menu_selector;
			this.menuItems.add(item);
		}
		// TypedArrays must be recycled once read so the framework can reuse them.
		icons.recycle();
		backgrounds.recycle();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		loadMenuItems(activity);
		this.adapter = new MenuAdapter(activity, this.menuItems);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// A reused view is detached from its old parent first, since a view can have only one
		// parent.
		if (this.rootView == null) {
			this.rootView = inflater.inflate(R.layout.left_menu_fragment, null);
			this.rootView.findViewById(R.id.menu_search_bt).setOnClickListener(this);
			searchEditText = (EditText) rootView.findViewById(R.id.menu_search_et);
			this.searchEditText.setOnEditorActionListener(new SearchActionListener(this));
			this.searchEditText.setOnFocusChangeListener(new FocusHintListener(this));
			this.searchEditText.setSelectAllOnFocus(true);
			this.rootView.setOnTouchListener(new HideKeyboardTouchListener(this));
			this.menuList = ((ListView) this.rootView.findViewById(R.id.menu_list));
			this.menuList.setAdapter(this.adapter);
			this.menuList.setOnItemClickListener(new MenuItemClickListener(this));
		}
		ViewGroup parent = (ViewGroup) this.rootView.getParent();

		if (parent != null) {
			parent.removeView(this.rootView);
		}
		return this.rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_search_bt) {
			performSearch();
		}
	}
	/**
	 * Clears the adapter selection with -1 first. Blank input, such as three spaces, trims to
	 * empty and only shows a toast; otherwise the untrimmed text goes to the listener if one is
	 * set.
	 */
	public void performSearch() {
		if (adapter != null) {
			adapter.setSelected(-1);
		}
		if (searchEditText!=null){
			String keyword = searchEditText.getText().toString();
			if (!keyword.trim().equals("")){
				if (this.listener != null){
					this.listener.onSearch(keyword);
				}
			}else{
				ToastUtils.show(getActivity(), "请输入关键字", Toast.LENGTH_SHORT);
			}
		}
	}
	/** 选中菜单项，与点击该项相同 */
	public void selectItem(int position) {
		// With a null view the list still calls its item-click listener, so this acts like a real
		// tap.
		menuList.performItemClick(null, position, position);
	}
	/**
	 * Focusing the touched view pulls focus off the search box; the keyboard is then hidden using
	 * the window token of the current focus.
	 */
	void hideKeyboard(View v){
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}
	OnMenuActionListener listener;
	
	public void setListener(OnMenuActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 菜单列表操作接口
	 */
	public interface OnMenuActionListener{
				
		/**
		 * 菜单列表项被点击时调用
		 * @param position 被点击项的索引
		 */
		void onMenuItemSelected(int position);
		
		/**
		 * 搜索
		 * @param keyword 输入的关键字
		 */
		void onSearch(String keyword);
	}
}
