// Stand-in for the ViewFlow library's CircleFlowIndicator (org.taptwo.android.widget), written from the app's calls:
// one dot per item of its ViewFlow (the flow's side buffer), the current one filled, the others drawn as rings.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {
	private ViewFlow mViewFlow;
	private int mPosition;
	private final float mRadius;
	private final float mSpacing;
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The dot radius, spacing and both colours are fixed here and the attrs are only handed to
		// View; the library indicator also reads its own XML attributes, such as its colours and
		// radius.
		float density = getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mSpacing = 6 * density;
		mActivePaint.setStyle(Paint.Style.FILL);
		mActivePaint.setColor(Color.WHITE);
		mInactivePaint.setStyle(Paint.Style.STROKE);
		mInactivePaint.setStrokeWidth(density);
		mInactivePaint.setColor(Color.WHITE);
	}

	public void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		onSwitched(viewFlow.getSelectedItemPosition());
	}

	public void onSwitched(int position) {
		mPosition = position;
		requestLayout();
		invalidate();
	}

	/** The number of dots drawn. */
	public int getDotCount() {
		return mViewFlow == null ? 0 : Math.max(0, mViewFlow.getSideBuffer());
	}

	/** The filled dot, -1 when there are none. */
	public int getActiveDot() {
		int count = getDotCount();
		return count == 0 ? -1 : mPosition % count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getDotCount();
		int w = (int) Math.ceil(count * 2 * mRadius + Math.max(0, count - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
		int h = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getDotCount(), active = getActiveDot();
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f, ring = mRadius - mInactivePaint.getStrokeWidth() / 2;
		for (int i = 0; i < count; i++) {
			float cx = getPaddingLeft() + mRadius + i * (2 * mRadius + mSpacing);
			if (i == active) canvas.drawCircle(cx, cy, mRadius, mActivePaint);
			else canvas.drawCircle(cx, cy, ring, mInactivePaint);
		}
	}
}
