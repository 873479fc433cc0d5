// Stand-in for the ViewFlow widget (org.taptwo.android.widget.ViewFlow), written from the app's calls: shows the
// adapter's view at the current position, one at a time; the auto-flow timer (a main-looper Handler) moves to the
// next position every time span; a tap reports the position to the OnItemClickListener, a horizontal swipe moves.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {
	private Adapter mAdapter;
	private View mCurrent;
	private int mPosition;
	private int mSideBuffer = 1;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private CircleFlowIndicator mIndicator;
	private float mDownX;
	private final int mTouchSlop;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			show();
		}

		@Override
		public void onInvalidated() {
			show();
		}
	};

	private final Runnable mFlow = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mAdapter.getCount() > 0) setSelection(mPosition + 1);
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
		mPosition = 0;
		mCurrent = null;
		show();
		switched();
	}

	@Override
	public View getSelectedView() {
		return mCurrent;
	}

	@Override
	public int getSelectedItemPosition() {
		return mPosition;
	}

	/** Moves to the position, wrapping past either end of the adapter. */
	@Override
	public void setSelection(int position) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		mPosition = count == 0 ? 0 : position >= count ? 0 : position < 0 ? count - 1 : position;
		show();
		switched();
	}

	/** The number of real items, one indicator dot each. */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		switched();
	}

	public int getSideBuffer() {
		return mSideBuffer;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		if (mIndicator != null) mIndicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		mHandler.removeCallbacks(mFlow);
		mHandler.postDelayed(mFlow, mTimeSpan);
	}

	private void switched() {
		if (mIndicator != null) mIndicator.onSwitched(mPosition);
	}

	// Binds the current position, handing the shown view back to the adapter for reuse.
	private void show() {
		// Only one child is ever attached, and a new position shows at once. The library ViewFlow
		// instead keeps side-buffer views laid out beside the current one and scrolls to the next
		// with an animation.
		View old = mCurrent;
		removeAllViewsInLayout();
		mCurrent = null;
		if (mAdapter != null && mAdapter.getCount() > 0) {
			mCurrent = mAdapter.getView(mPosition, old, this);
			LayoutParams params = mCurrent.getLayoutParams();
			if (params == null) params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addViewInLayout(mCurrent, 0, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h = 0;
		if (mCurrent != null) {
			int pw = getPaddingLeft() + getPaddingRight(), ph = getPaddingTop() + getPaddingBottom();
			mCurrent.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - pw), MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, ph, mCurrent.getLayoutParams().height));
			h = mCurrent.getMeasuredHeight() + ph;
		}
		setMeasuredDimension(w, resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mCurrent != null) mCurrent.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
	}

	// Horizontal swipes are taken from the children; taps on them stay theirs.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mDownX = ev.getX();
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) <= mTouchSlop) {
				if (mCurrent != null) performItemClick(mCurrent, mPosition, mAdapter.getItemId(mPosition));
			} else {
				setSelection(mPosition + (dx < 0 ? 1 : -1));
				if (mAutoFlow) startAutoFlowTimer();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) startAutoFlowTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mFlow);
	}
}
