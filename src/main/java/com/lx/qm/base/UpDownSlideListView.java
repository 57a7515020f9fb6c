package com.lx.qm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.lx.qm.gzdx106.R;

/**
 * A ListView whose ends can be pulled: down at the top (the header magnet, type 1) and, when
 * setRefreshForFooter(true), up at the bottom (the footer magnet, type 2). The list follows the
 * finger; past magnet_txt_space it reaches the magnet (onKiss), and a release there calls
 * onUpRefresh (header) or onDownRefresh (footer) and leaves the list pulled until
 * onRefreshComplete().
 */
public class UpDownSlideListView extends ListView {

	public interface OnRefreshListener {
		/** The header was pulled to its magnet */
		void onUpRefresh();

		/** The footer was pulled to its magnet */
		void onDownRefresh();

		void onKiss(int type);

		void onNoKiss(int type);
	}

	private final Pull pull;

	public UpDownSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new Pull(this);
	}

	public void setRefreshForFooter(boolean refreshForFooter) {
		pull.refreshForFooter = refreshForFooter;
	}

	public void setTotalItemCount(int totalItemCount) {
		pull.totalItemCount = totalItemCount;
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
		if (result == Pull.STARTED) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		return result != Pull.NONE || super.dispatchTouchEvent(ev);
	}

	/** The pull of a list's ends, shared with UpDownSlideExpandListView. */
	static class Pull {
		static final int NONE = 0, STARTED = 1, PULLING = 2;
		private final ListView list;
		private final int touchSlop, maxMoveSpace;
		boolean refreshForFooter;
		int totalItemCount, viewHeight;
		OnRefreshListener listener;
		private float downY;
		/** The pulled end (1 header, 2 footer), 0 when none */
		private int pullType, kissType;
		/** A completed pull waits for onRefreshComplete */
		private boolean done;

		Pull(ListView list) {
			this.list = list;
			touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
			maxMoveSpace = list.getResources().getDimensionPixelSize(R.dimen.magnet_txt_space);
		}

		int onTouchEvent(MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getRawY() - downY;
				if (pullType == 0 && !done && listener != null) {
					if (dy > touchSlop && atTop()) {
						pullType = 1;
					} else if (dy < -touchSlop && refreshForFooter && atBottom()) {
						pullType = 2;
					}
					if (pullType != 0) {
						downY = ev.getRawY();
						return STARTED;
					}
				}
				if (pullType != 0) {
					int y = (int) dy / 2;
					y = pullType == 1 ? Math.max(0, Math.min(y, maxMoveSpace))
							: Math.max(-maxMoveSpace, Math.min(y, 0));
					list.setTranslationY(y);
					kiss(Math.abs(y) >= maxMoveSpace ? pullType : 0);
					return PULLING;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pullType != 0) {
					if (kissType != 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						done = true;
						if (pullType == 1) {
							listener.onUpRefresh();
						} else {
							listener.onDownRefresh();
						}
					} else {
						reset();
					}
					pullType = 0;
					return PULLING;
				}
				break;
			}
			return NONE;
		}

		void reset() {
			done = false;
			list.setTranslationY(0);
			kiss(0);
		}

		private boolean atTop() {
			View first = list.getChildAt(0);
			return list.getFirstVisiblePosition() == 0
					&& (first == null || first.getTop() >= list.getPaddingTop());
		}

		private boolean atBottom() {
			View last = list.getChildAt(list.getChildCount() - 1);
			int height = viewHeight > 0 ? Math.min(viewHeight, list.getHeight()) : list.getHeight();
			return list.getLastVisiblePosition() >= totalItemCount - 1
					&& (last == null || last.getBottom() <= height - list.getPaddingBottom());
		}

		/** Reports reaching (type) or leaving (0) a magnet. */
		private void kiss(int type) {
			if (type != kissType && listener != null) {
				if (type != 0) {
					listener.onKiss(type);
				} else {
					listener.onNoKiss(kissType);
				}
			}
			kissType = type;
		}
	}
}
