package com.lx.qm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves a horizontal swipe to its screen (SlideBaseActivity): once a touch
 * turns sideways, the view and its children get it cancelled and neither scroll nor click.
 */
public class HorizontalSlideScrollView extends ScrollView {

	private final SideSwipe sideSwipe;

	public HorizontalSlideScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sideSwipe = new SideSwipe(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		MotionEvent event = sideSwipe.filter(ev);
		return event == null || super.dispatchTouchEvent(event);
	}

	/** Tells a sideways touch (twice as wide as high) from a scroll or a tap. */
	static class SideSwipe {
		private final int touchSlop;
		private float downX, downY;
		/** 0 undecided, 1 sideways, 2 anything else */
		private int state;

		SideSwipe(Context context) {
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		/** The event to dispatch: ev, a cancel when the touch turns sideways, or null after that. */
		MotionEvent filter(MotionEvent ev) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
				state = 0;
			} else if (state == 1) {
				return null;
			} else if (state == 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
				float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
				if (dx > touchSlop && dx > 2 * dy) {
					state = 1;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					return cancel;
				} else if (dy > touchSlop) {
					state = 2;
				}
			}
			return ev;
		}
	}
}
