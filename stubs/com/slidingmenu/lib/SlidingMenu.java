// Stand-in for the SlidingMenu library's SlidingMenu view (com.slidingmenu.lib), written from the app's calls:
// a menu frame ("behind") at the left and the content frame ("above") in one ViewGroup; no drag gestures,
// the menu opens and closes at once. Open: the menu is the width less the behind offset, the content moves right by that much.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mBehindOffset;
	private int mShadowWidth;
	private float mBehindScrollScale = 0.33f;
	private Drawable mShadow;
	private boolean mShowing;
	private OnClosedListener mOnClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind);
		addView(mAbove);
	}

	/** The frame the menu layout is put in. */
	public FrameLayout getBehindFrame() {
		return mBehind;
	}

	/** The frame the activity's content is put in. */
	public FrameLayout getContentFrame() {
		return mAbove;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		requestLayout();
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void showMenu() {
		if (mShowing) return;
		mShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		requestLayout();
	}

	public void showContent() {
		if (!mShowing) return;
		mShowing = false;
		mBehind.setVisibility(View.INVISIBLE);
		requestLayout();
		if (mOnClosedListener != null) mOnClosedListener.onClosed();
	}

	public void toggle() {
		if (mShowing) showContent();
		else showMenu();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec), h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - mBehindOffset), MeasureSpec.EXACTLY), hSpec);
		mAbove.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place();
	}

	// Lays the two frames out for the current state, in a layout pass only (showMenu and showContent request one);
	// the menu sits scrolled left by the scale while closed.
	private void place() {
		int w = getWidth(), h = getHeight(), menuW = mBehind.getMeasuredWidth();
		if (w == 0) return;
		int x = mShowing ? menuW : 0;
		mAbove.layout(x, 0, x + w, h);
		int bx = (int) ((x - menuW) * mBehindScrollScale);
		mBehind.layout(bx, 0, bx + menuW, h);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShowing && mShadow != null && mShadowWidth > 0) {
			int x = mAbove.getLeft();
			mShadow.setBounds(x - mShadowWidth, 0, x, getHeight());
			mShadow.draw(canvas);
		}
	}

	// While the menu is open, a tap on the uncovered content closes it instead of reaching the content.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mShowing && ev.getX() >= mAbove.getLeft();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mShowing) return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() >= mAbove.getLeft()) showContent();
		return true;
	}
}
