/*
 * Opens ServiceDetailsActivity through details for a service id and reads its subscriber count
 * from txtServiceOrderNum. The subscription is toggled with imgServiceOrder, and the host runs
 * after each tap so the backend's answer reaches the screen. Reopening the same service checks the
 * count that a fresh screen shows. BoardSteps.online switches the network off and on to cover a
 * failed subscription.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lx.qm.activity.ActivityDetailActivity;
import com.lx.qm.activity.NewsDetailActivity;
import com.lx.qm.activity.ServiceDetailsActivity;
import com.lx.qm.gzdx106.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 6: a service's details with its content, the subscribe toggle, and opening an item. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailsTest {

	/** The details of a service, as a tap on its row in the catalogue or on the home feed opens them. */
	private static Activity details(AppHost host, String serviceId) {
		Activity screen = host.start(ServiceDetailsActivity.class, new Intent().putExtra("service_id", serviceId));
		// Gives the service's request time to come back before the caller reads the screen.
		host.run(1000);
		return screen;
	}

	private static String subscribers(AppHost host) {
		return ((TextView) host.current.findViewById(R.id.txtServiceOrderNum)).getText().toString();
	}

	@Test
	public void subscribingCountsTheStudentAndTheItemsOpen() throws Exception {
		AppHost host = new AppHost();
		details(host, "15");
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("就业指导", "就业指导中心 出品", "招聘会与求职讲座",
				"秋季校园招聘会安排", "简历写作讲座")));
		assertEquals("0", subscribers(host));
		host.click(R.id.imgServiceOrder);
		host.run(1000);
		assertEquals("1", subscribers(host));
		// A fresh screen for the same service still shows 1, so the count is not held only in the
		// first screen.
		Activity again = details(host, "15");
		assertEquals("1", subscribers(host));
		host.click(R.id.imgServiceOrder);
		host.run(1000);
		assertEquals("0", subscribers(host));

		// The rows are tapped on the second details screen, which is the one the back step below
		// returns to.
		BoardSteps.tapRow(again.getWindow().getDecorView(), "秋季校园招聘会安排");
		Activity news = host.follow();
		assertEquals(NewsDetailActivity.class, news.getClass());
		assertEquals("105", news.getIntent().getStringExtra("s_content_id"));
		// Returns to the details screen so the second row can be tapped there.
		host.back(again);
		BoardSteps.tapRow(again.getWindow().getDecorView(), "简历写作讲座");
		assertEquals(ActivityDetailActivity.class, host.follow().getClass());
		host.waitForText("简历写作讲座");
	}

	@Test
	public void anUnknownServiceShowsTheErrorPanelAndAFailedSubscriptionKeepsTheCount() throws Exception {
		AppHost host = new AppHost();
		// Service 99 is unknown to the backend, so the error panel shows instead of content.
		details(host, "99");
		assertTrue(host.current.findViewById(R.id.linError).isShown());
		details(host, "15");
		BoardSteps.online(false);
		host.click(R.id.imgServiceOrder);
		host.run(1000);
		assertEquals("订阅失败!", AppHost.lastToast());
		// The failed tap leaves the count at 0, and the next tap with the network back raises it
		// to 1.
		assertEquals("0", subscribers(host));
		BoardSteps.online(true);
		host.click(R.id.imgServiceOrder);
		host.run(1000);
		assertEquals("1", subscribers(host));
	}
}
