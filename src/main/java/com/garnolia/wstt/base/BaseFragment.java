/*
 * Base fragment that holds share details for subclasses, plus small helpers to hide views, show or
 * hide a progress bar, and report that the Wechat client is missing.
 */
package com.garnolia.wstt.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

import com.tools.common.ToastUtils;

public class BaseFragment extends Fragment {
    // 分享的信息
    protected String shareUrl;
    protected String shareTitle;
    protected String sharePic;
    protected String shareContent;

    protected void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    protected void showProgress(ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgress(ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
    }

    protected void showWechatNotInstalled() {
        // getActivity returns null while the fragment is detached, so call this only while it is
        // attached.
        ToastUtils.show(getActivity(), "您还没有安装微信，请先安装微信客户端");
    }
}
