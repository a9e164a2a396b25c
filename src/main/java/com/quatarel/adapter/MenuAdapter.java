/*
 * List adapter for the left menu: each entry is a MenuItem whose icon and title fill a
 * menu_item_layout row. One position is highlighted with the bg_menu_p colour, and the rest show
 * their own background resource. setSelected moves the highlight and redraws the list. Rows are
 * recycled through a MenuViewHolder kept as the view's tag.
 */
package com.quatarel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.wstt.R;
import com.quatarel.update.MenuItem;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Every entry must be a MenuItem, because getView casts each one.
	 */
	private List items;
	/**
	 * Starts at 0, so the first row is highlighted until setSelected is called.
	 */
	private int selectedIndex = 0;

	public MenuAdapter(Activity context,List list) {
		this.activity = context;
		items = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder viewHolder;
		// A new row is inflated once and its child views are kept in the tag; a recycled row skips
		// findViewById.
		if (convertView == null) {
			viewHolder = new MenuViewHolder();
			convertView = inflater.inflate(R.layout.menu_item_layout, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
			viewHolder.text = (TextView) convertView.findViewById(R.id.menu_item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MenuViewHolder) convertView.getTag();
		}
		viewHolder.icon.setImageResource(((MenuItem) items.get(position)).iconRes);
		viewHolder.text.setText(((MenuItem) items.get(position)).title);
		// Both branches set a background, so a recycled row that was highlighted loses the colour
		// when it shows another position.
		if(selectedIndex == position){
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.bg_menu_p));
		}else{
			convertView.setBackgroundResource(((MenuItem) items.get(position)).backgroundRes);
		}
		return convertView;
	}

	class MenuViewHolder {
		ImageView icon;
		TextView text;
	}

	public void setSelected(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// An index outside 0 to count-1 leaves no row highlighted.
		this.notifyDataSetChanged();
	}
}
