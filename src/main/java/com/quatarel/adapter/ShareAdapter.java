/*
 * List adapter for share targets: each entry is an IntTriple. Its first value is the drawable
 * resource for the icon, and its second is passed to setText as the label. Both are drawn into
 * share_item rows, which are recycled through a ShareViewHolder kept as the view's tag.
 */
package com.quatarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolia.wstt.R;
import com.quatarel.update.IntTriple;

import java.util.List;

public class ShareAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Every entry must be an IntTriple, because getView casts each one.
	 */
	private List items;

	public ShareAdapter(Context context,List list) {
		this.context = context;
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
		ShareViewHolder viewHolder;
		// Each row is inflated once and its icon and text views are reused afterwards through the
		// tag.
		if (convertView == null) {
			viewHolder = new ShareViewHolder();
			convertView = inflater.inflate(R.layout.share_item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.share_item_icon);
			viewHolder.text = (TextView) convertView.findViewById(R.id.share_item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShareViewHolder) convertView.getTag();
		}
		viewHolder.icon.setImageResource(((IntTriple) items.get(position)).first);
		viewHolder.text.setText(((IntTriple) items.get(position)).second);
		return convertView;
	}

	class ShareViewHolder {
		ImageView icon;
		TextView text;
	}

}
