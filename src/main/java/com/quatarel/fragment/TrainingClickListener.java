/*
 * Works like the store-opening listener: a click opens DetailActivity with the string resource
 * url_peixun under the "url" extra.
 */
package com.quatarel.fragment;

import android.content.Intent;
import android.view.View;

import com.garnolia.wstt.R;
import com.quatarel.activity.DetailActivity;

class TrainingClickListener implements View.OnClickListener {

    TrainingClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.activity, DetailActivity.class);
        // The string is read through the fragment on every click, not stored in the listener.
        intent.putExtra("url", fragment.getString(R.string.url_peixun));
        fragment.activity.startActivity(intent);
    }

    final WebViewFragment fragment;
}
