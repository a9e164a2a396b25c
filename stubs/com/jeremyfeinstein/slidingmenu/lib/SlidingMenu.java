/*
 * Stand-in for the SlidingMenu library (not served by a registry): a small working replacement.
 * The menu lies behind the content, as wide as it less the behind offset; showMenu() slides the
 * content aside, leaving the behind offset of it on screen, and showContent() slides it back.
 * No drag, fade or other modes.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	private View menu;
	private View content;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View view) {
		menu = view;
		view.setVisibility(View.INVISIBLE);
		addView(view, 0);
	}

	public void setContent(View view) {
		content = view;
		addView(view);
	}

	/** Only the left menu is supported. */
	public void setMode(int mode) {
	}

	/** The content is moved by the menu's calls, not dragged. */
	public void setTouchModeAbove(int mode) {
	}

	/** The menu shows at once, so there is nothing to fade. */
	public void setFadeDegree(float degree) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
		menu.requestLayout();
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	private void showMenu() {
		menuShowing = true;
		menu.setVisibility(View.VISIBLE);
		content.setTranslationX(getWidth() - behindOffset);
		invalidate();
	}

	private void showContent() {
		menuShowing = false;
		menu.setVisibility(View.INVISIBLE);
		content.setTranslationX(0);
		invalidate();
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadow != null) {
			int left = (int) content.getTranslationX();
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}
}
