package com.lx.qm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that leaves a horizontal swipe to its screen (SlideBaseActivity): once a touch turns
 * sideways, the list gets it cancelled and neither scrolls nor clicks an item.
 */
public class HorizontalSlideListView extends ListView {

	private final HorizontalSlideScrollView.SideSwipe sideSwipe;

	public HorizontalSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sideSwipe = new HorizontalSlideScrollView.SideSwipe(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		MotionEvent event = sideSwipe.filter(ev);
		return event == null || super.dispatchTouchEvent(event);
	}
}
