package com.lx.qm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * The ExpandableListView form of UpDownSlideListView: the same pull of its ends, reported to the
 * same listener methods. setViewHeight gives the height the list shows on screen.
 */
public class UpDownSlideExpandListView extends ExpandableListView {

	public interface OnRefreshListener extends UpDownSlideListView.OnRefreshListener {
	}

	private final UpDownSlideListView.Pull pull;

	public UpDownSlideExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new UpDownSlideListView.Pull(this);
	}

	public void setRefreshForFooter(boolean refreshForFooter) {
		pull.refreshForFooter = refreshForFooter;
	}

	public void setTotalItemCount(int totalItemCount) {
		pull.totalItemCount = totalItemCount;
	}

	public void setViewHeight(int viewHeight) {
		pull.viewHeight = viewHeight;
	}

	public void setonRefreshListener(OnRefreshListener onRefreshListener) {
		pull.listener = onRefreshListener;
	}

	public void onRefreshComplete() {
		pull.reset();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int result = pull.onTouchEvent(ev);
		if (result == UpDownSlideListView.Pull.STARTED) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		return result != UpDownSlideListView.Pull.NONE || super.dispatchTouchEvent(ev);
	}
}
