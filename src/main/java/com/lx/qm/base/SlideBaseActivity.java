package com.lx.qm.base;

import android.view.MotionEvent;

import com.frame.page.yBaseActivity;

/**
 * Page base that turns a horizontal swipe over the window into slideRight(true) (finger moving
 * right) or slideLeft(). The swipe must cover a quarter of the screen width and be twice as wide
 * as it is high; a second finger (a pinch) cancels it.
 */
public abstract class SlideBaseActivity extends yBaseActivity {

	private float slideDownX = Float.NaN, slideDownY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			slideDownX = ev.getRawX();
			slideDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_CANCEL:
			slideDownX = Float.NaN;
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getRawX() - slideDownX;
			slideDownX = Float.NaN;
			boolean handled = super.dispatchTouchEvent(ev);
			if (Math.abs(dx) > getResources().getDisplayMetrics().widthPixels / 4
					&& Math.abs(dx) > 2 * Math.abs(ev.getRawY() - slideDownY)) {
				if (dx > 0) {
					slideRight(true);
				} else {
					slideLeft();
				}
			}
			return handled;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** A right swipe; the pages that go back on it override this. */
	public void slideRight(boolean isBack) {
	}

	/** A left swipe. */
	public void slideLeft() {
	}
}
