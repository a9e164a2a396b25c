/*
 * Starts sharing when clicked: ShareHelper gets the fragment's shareData and shows its share
 * dialog, with the fragment as the platform action listener. While shareData is still null, it
 * shows a long toast asking the user to wait instead.
 */
package com.quatarel.fragment;

import android.view.View;
import android.widget.Toast;

import com.tools.common.ShareHelper;
import com.tools.common.ToastUtils;

class ShareClickListener implements View.OnClickListener {

    ShareClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.shareData != null) {
            ShareHelper shareHelper = ShareHelper.getInstance(fragment.activity);
            // This is set before the dialog opens, so the fragment gets the platform callbacks.
            shareHelper.setPlatformActionListener(fragment);
            shareHelper.setShareData(fragment.shareData);
            shareHelper.showShareDialog(fragment.shareData);
        } else
            ToastUtils.show(fragment.activity, "数据正在加载中，请稍候", Toast.LENGTH_LONG);
    }

    final WebViewFragment fragment;
}
