/*
 * Opens DetailActivity from the fragment's stored activity, passing the
 * R.string.url_woyaozuoweishang address under the url extra key.
 */
package com.quatarel.fragment;

import android.content.Intent;
import android.view.View;

import com.garnolia.wstt.R;
import com.quatarel.activity.DetailActivity;

class OpenWeishangListener implements View.OnClickListener {
	final WebViewFragment fragment;

	OpenWeishangListener(WebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.activity, DetailActivity.class);
		intent.putExtra("url", fragment.getString(R.string.url_woyaozuoweishang));
		fragment.activity.startActivity(intent);
	}

}
