package com.lx.qm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lx.qm.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A finger swiping right over a detail screen goes back to the list; a vertical drag (a scroll) does not. */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackTest {

	/** A finger put down at (x, y) and lifted after moving by (dx, dy), delivered to the window. */
	private static void swipe(Activity screen, float x, float y, float dx, float dy) {
		View window = screen.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			float f = i == 0 ? 0 : i == 1 ? 0.5f : 1;
			MotionEvent event = MotionEvent.obtain(t, t + 40 * i, actions[i], x + dx * f, y + dy * f, 0);
			window.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	@Test
	public void aRightSwipeGoesBackAndAScrollDoesNot() throws Exception {
		AppHost host = new AppHost();
		final NewsDetailActivity news = host.start(NewsDetailActivity.class,
				new Intent().putExtra("s_content_id", "101").putExtra("service_id", "11"));
		host.waitForText("本学期校历发布");
		swipe(news, 160, 400, 20, -250);
		assertFalse(news.isFinishing());
		swipe(news, 20, 200, 260, 30);
		assertTrue(news.isFinishing());
	}
}
