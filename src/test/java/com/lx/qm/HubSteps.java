package com.lx.qm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lx.qm.gzdx106.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Steps the hub tests share: reaching the home feed, dragging between pages, tapping list rows, the network. */
class HubSteps {

	/** A new student registers, keeps the suggested services, puts the update off and sees the home feed. */
	static void home(AppHost host) {
		host.register("李雷", "20120101");
		feed(host);
	}

	/** From the first-run service choice, as home() goes on after registering. */
	static void feed(AppHost host) {
		BoardSteps.waitFor(host, "确定");
		host.click(R.id.linOkBottom);
		BoardSteps.waitFor(host, "稍后再说");
		host.click(R.id.btnCancel);
		BoardSteps.waitFor(host, "期中考试安排");
	}

	/** Drags the page by dy pixels (down when positive) and lets go. */
	static void drag(View page, float dy) {
		swipe(page, 0, dy, 300);
	}

	/** Moves a finger from (100, y) by dx and dy and lets go. */
	static void swipe(View view, float dx, float dy, float y) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			float part = i == 0 ? 0 : i == 1 ? 0.1f : 1;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100 + dx * part, y + dy * part, 0));
		}
	}

	/** Taps the list row that shows the text, as a finger on the row does. */
	static void tapRow(View root, String text) {
		View row = BoardSteps.row(root, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** Scrolls the list to its last row and lets the app answer. */
	static void scrollToEnd(AppHost host, int list) {
		ListView view = (ListView) host.current.findViewById(list);
		view.setSelection(view.getCount() - 1);
		host.run(1000);
	}

	/** Takes the device off the network, or back on. */
	static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}
}
