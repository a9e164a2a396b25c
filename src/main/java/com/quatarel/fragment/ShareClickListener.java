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

        // While shareData is null, a long toast asks the user to wait instead of opening the share
        // dialog, with the fragment as callback.
        if (fragment.shareData != null) {
            ShareHelper shareUtils = ShareHelper.getInstance(fragment.activity);
            shareUtils.setPlatformActionListener(fragment);
            shareUtils.setShareData(fragment.shareData);
            shareUtils.showShareDialog(fragment.shareData);
        } else
            ToastUtils.show(fragment.activity, "数据正在加载中，请稍候", Toast.LENGTH_LONG);
    }

    final WebViewFragment fragment;
}
