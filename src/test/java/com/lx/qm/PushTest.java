/*
 * Registers a student, lets the app run so the push notices arrive, then reads the posted
 * notifications from the shadow NotificationManager and replays them through AppHost. open picks a
 * notice by its content title, rebuilds the activity class from its content intent's component,
 * and starts that class with that same intent, so the screen gets the extras the notice carried.
 * For each opened screen the test checks its class, its content and that leaving it returns to
 * IndexActivity through host.follow.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.NewsDetailActivity;
import com.lx.qm.activity.ServiceDetailsActivity;
import com.lx.qm.gzdx106.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 23: push notices arrive while the hub runs, and each notification opens the item it names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void aPushOpensItsDetailScreenWhoseBackLeadsToTheHub() throws Exception {
		AppHost host = new AppHost();
		host.register("李雷", "20120101");
		host.run(1000);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notices = shadowOf(manager).getAllNotifications();
		// Exactly two notices are expected after host.run(1000); a third notice, or a missing one,
		// fails here before any notice is opened.
		assertEquals(2, notices.size());

		Activity detail = open(host, notices, "期中考试安排");
		assertEquals(NewsDetailActivity.class, detail.getClass());
		host.waitForText("期中考试将在第10周进行，具体时间和考场请登录教务系统查询。");
		for (int press = 0; press < 2; press++) {// the first shows the detail screen's guide
			detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		assertTrue(detail.isFinishing());
		assertEquals(IndexActivity.class, host.follow().getClass());

		detail = open(host, notices, "体育部上线了");
		assertEquals(ServiceDetailsActivity.class, detail.getClass());
		host.waitForText("体育部 出品");
		host.click(R.id.imgtopback);
		assertTrue(detail.isFinishing());
		assertEquals(IndexActivity.class, host.follow().getClass());
	}

	/** The user taps the notice with the title. */
	private static Activity open(AppHost host, List<Notification> notices, String title) throws Exception {
		for (Notification notice : notices) {
			if (title.equals(shadowOf(notice).getContentTitle())) {
				// getSavedIntent gives the Intent the PendingIntent was built from, so the started
				// screen receives the extras the app put into the notice.
				Intent intent = shadowOf(notice.contentIntent).getSavedIntent();
				return host.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			}
		}
		// Reached only when no notice carries the title, so a renamed or missing push fails with
		// its title in the message.
		throw new AssertionError("no notice " + title);
	}
}
