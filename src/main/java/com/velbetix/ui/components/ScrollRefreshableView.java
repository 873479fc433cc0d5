package com.velbetix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetix.ui.model.CelebritySentence;
import com.velbetix.util.SharePreferencesUtil;

/**
 * The side menu's button column with the daily sentence on top; a drag down beyond a threshold
 * calls the RefreshListener (the buttons lose a gesture that turns into a drag).
 */
public class ScrollRefreshableView extends LinearLayout {
	public interface RefreshListener {
		public void onRefresh(ScrollRefreshableView view);
	}

	private RefreshListener mRefreshListener;
	private TextView mSentenceView;
	private final int mTouchSlop;
	private final int mThreshold;
	private float mDownY;

	public ScrollRefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void setRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	/** Shows the stored sentence and its author in a text view at the top. */
	public void updateSentence() {
		CelebritySentence cs = SharePreferencesUtil.getCelebritySentence(getContext());
		if (cs == null) {
			return;
		}
		if (mSentenceView == null) {
			mSentenceView = new TextView(getContext());
			int pad = (int) (8 * getResources().getDisplayMetrics().density);
			mSentenceView.setPadding(2 * pad, pad, 2 * pad, pad);
			mSentenceView.setTextColor(0xFFFFFFFF);
			addView(mSentenceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		mSentenceView.setText(cs.content + "\n—— " + cs.author);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - mDownY > mThreshold
				&& mRefreshListener != null) {
			mRefreshListener.onRefresh(this);
		}
		return true;
	}
}
