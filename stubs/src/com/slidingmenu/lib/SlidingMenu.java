/*
 * Stand-in for the sliding-menu library the app was built with (not served by any registry here).
 * Written from the app's callers: it wraps the activity's content, holds the menu layout behind it,
 * and toggle() slides the content aside to show the menu, leaving behindOffset pixels of content in
 * view. Touch gestures and the shadow are not part of this stand-in.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_CONTENT = 1;
	/** Menu on the right of the content. */
	private static final int RIGHT = 1;

	private FrameLayout behind;
	private View content;
	private int behindOffset;
	private int mode;
	private boolean menuShowing;

	public SlidingMenu(Activity activity) {
		super(activity);
		behind = new FrameLayout(activity);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidth(int width) {
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		addView(content);
		contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, behind, true);
	}

	public void toggle() {
		menuShowing = !menuShowing;
		int menuWidth = Math.max(getWidth() - behindOffset, 0);
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
		behind.setLayoutParams(lp);
		behind.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
		content.setTranslationX(menuShowing ? (mode == RIGHT ? -menuWidth : menuWidth) : 0);
	}
}
