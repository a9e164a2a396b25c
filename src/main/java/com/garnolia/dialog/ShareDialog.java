/*
 * Shows a grid of three share targets. A tap closes the dialog and shares through the ShareHelper
 * given by setShareHelper, which must be set before the user can tap. Each grid item's third value
 * is an index into PLATFORMS.
 */
package com.garnolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garnolia.wstt.R;
import com.quatarel.adapter.ShareAdapter;
import com.quatarel.update.IntTriple;
import com.tools.common.ShareHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享窗口：列出分享平台，选中后分享并关闭
 */
public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener {

	/**
	 * Indexed by each grid item's third value, so this order must match the 0, 1 and 2 given in
	 * onCreate.
	 */
	private static final String[] PLATFORMS = {ShareHelper.WECHAT, ShareHelper.WECHAT_MOMENTS, ShareHelper.QZONE};

	private ShareHelper shareHelper;

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setShareHelper(ShareHelper shareHelper) {
		this.shareHelper = shareHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		// Each item carries a drawable, a label string and, as its third value, the platform index
		// read back in onItemClick.
		List items = new ArrayList();
		items.add(new IntTriple(R.drawable.share_wechat, R.string.share_wechat, 0));
		items.add(new IntTriple(R.drawable.share_moments, R.string.share_moments, 1));
		items.add(new IntTriple(R.drawable.share_qzone, R.string.share_qzone, 2));
		GridView grid = (GridView) findViewById(R.id.share_grid);
		grid.setAdapter(new ShareAdapter(getContext(), items));
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		// The dialog is dismissed before sharing, so it is closed even if the share call throws. A
		// tap on position 1 reads the item whose third value is 1, which selects WechatMoments.
		shareHelper.share(PLATFORMS[((IntTriple) parent.getItemAtPosition(position)).third]);
	}
}
