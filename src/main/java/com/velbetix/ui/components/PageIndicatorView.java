package com.velbetix.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marks the current page with a dot at its place in a row.
 */
public class PageIndicatorView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mCurrentPage;

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFFFFFFFF);
	}

	public void setCurrentPage(int page) {
		mCurrentPage = page;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		canvas.drawCircle(r + mCurrentPage * 3 * r, r, r, mPaint);
	}
}
