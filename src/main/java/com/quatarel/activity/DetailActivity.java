/*
 * Shows a single web page in a WebViewFragment. onCreate reads the "url" extra and, only when it
 * is present, loadDetail makes it absolute, copies all intent extras into the fragment's arguments
 * along with that URL and type 1, and swaps the fragment into detail_content. Back steps through
 * the fragment's web history before closing the activity, and the action bar left button closes
 * it. StatService is told of each pause and resume.
 */
package com.quatarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.garnolia.wstt.R;
import com.garnolia.wstt.fragment.WebViewFragment;

import java.util.Locale;

public class DetailActivity extends FragmentActivity implements View.OnClickListener {

	private WebViewFragment webFragment;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		fragmentManager = getSupportFragmentManager();
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// Without a "url" extra no fragment is added, so webFragment stays null and back simply
		// finishes.
		if (url != null) {
			loadDetail(url);
		}
	}

	private void loadDetail(String url) {
		// Relative paths are resolved against the site domain
		if (url.toLowerCase(Locale.ENGLISH).indexOf("http") != 0) {
			url = getString(R.string.url_domain) + url;
		}
		// Hands on the share extras that openNewWind puts into the intent
		Bundle bundle = new Bundle(getIntent().getExtras());
		// This overwrites the "url" key that came in with the copied extras, so the fragment gets
		// the resolved address.
		bundle.putString("url", url);
		// MainActivity creates its fragment with type 0, so this value tells the two fragments
		// apart.
		bundle.putInt("type", 1);
		webFragment = new WebViewFragment();
		webFragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.detail_content, webFragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// Only the action bar left button is handled; any other id is ignored.
		switch (v.getId()) {
		case R.id.actionbar_menu_left:
			DetailActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Either the fragment or its webView may still be null, for example when no URL was given.
		// In that case back just finishes.
		if (webFragment != null && webFragment.webView != null) {
			if (webFragment.webView.canGoBack()) {
				webFragment.webView.goBack();
			} else {
				DetailActivity.this.finish();
			}
		} else {
			DetailActivity.this.finish();
		}
	}
}
