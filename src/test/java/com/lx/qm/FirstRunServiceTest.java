/*
 * Drives a newly registered student through the Service page that opens after registration.
 * AppHost registers, waits and clicks, and QMOrderDbHelper reports which service ids the app holds
 * as ordered. registered() is the shared start: it returns the hub only after the school's service
 * list has drawn its first name, so each test begins from a loaded list, and IndexActivityTest
 * reuses it. homeServices() reads the home feed's expandable adapter and keeps groups whose
 * beanType is 0, in the feed's group order.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lx.qm.activity.IndexActivity;
import com.lx.qm.bean.HomeServiceBean;
import com.lx.qm.bean.SudiServiceBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.gzdx106.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 3: after registering, the Service page offers the services the school tags for the student. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunServiceTest {

	@Test
	public void preTaggedServicesAreSubscribedAndOkOpensTheirFeed() throws Exception {
		AppHost host = new AppHost();
		final IndexActivity hub = registered(host);
		// The prompt text confirms that registration landed on the Service page rather than
		// straight on the feed.
		assertTrue(host.visibleTexts().contains("订阅你感兴趣的服务，点确定进入首页"));
		host.click(R.id.linOkBottom);
		// The feed loads asynchronously after OK, so the test polls until homeServices finds a
		// group; while the adapter is still null, homeServices returns an empty list and the loop
		// keeps waiting.
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return homeServices(hub).size() > 0;
			}
		});
		// the home feed comes from the server's subscriptions: the old students' defaults were sent
		assertEquals(Arrays.asList("教务通知", "校园新闻", "图书馆"), homeServices(hub));
		assertTrue(host.visibleTexts().contains("期中考试安排"));
	}

	@Test
	public void okNeedsOneServiceAndBackKeepsTheChoiceOpen() throws Exception {
		AppHost host = new AppHost();
		IndexActivity hub = registered(host);
		ViewGroup list = (ViewGroup) hub.findViewById(R.id.serviceListView);
		// Unticks every row whose service is ordered at the moment: the row's order icon carries
		// its SudiServiceBean under the imgServiceIcon tag, and rows without an order icon are
		// skipped by the null check.
		for (int i = 0; i < list.getChildCount(); i++) {
			View order = list.getChildAt(i).findViewById(R.id.imgOrder);
			if (order != null && QMOrderDbHelper.getAllOrderedServiceIds().contains(((SudiServiceBean) order
					.getTag(R.id.imgServiceIcon)).service_id)) {
				order.performClick();
			}
		}
		// The unticks reach the local order table later, so the test waits until the count is zero
		// before pressing OK; pressing earlier could still find a subscription.
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return QMOrderDbHelper.getServiceCount() == 0;
			}
		});
		host.click(R.id.linOkBottom);
		assertEquals("无订阅，不精彩", AppHost.lastToast());
		// Two back presses would, on a screen that offers the "press again to exit" toast, arm it
		// and then leave; here neither finishing nor that toast may happen, so back must not close
		// the first-run choice.
		hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(hub.isFinishing());
		assertNotEquals("再按一下返回键可退出程序 ", AppHost.lastToast());
		assertTrue(host.visibleTexts().contains("订阅你感兴趣的服务，点确定进入首页"));
	}

	/** After the list's second page has loaded, one tap unticks a pre-tagged service. */
	@Test
	public void aServiceIsUntickedWithOneTapAfterTheSecondPage() throws Exception {
		AppHost host = new AppHost();
		IndexActivity hub = registered(host);
		View root = hub.getWindow().getDecorView();
		// Each scroll to the end asks for the next page; seeing 校医院 afterwards shows the later
		// page arrived.
		BoardSteps.scrollToEnd(host, R.id.serviceListView);
		BoardSteps.scrollToEnd(host, R.id.serviceListView);
		assertTrue(host.visibleTexts().contains("校医院"));
		((ListView) hub.findViewById(R.id.serviceListView)).setSelection(0);
		host.run(100);
		BoardSteps.clickIn(root, "校园新闻", R.id.imgOrder);
		host.run(1000);
		// A single tap must both drop the id from the local order table and switch the row's icon
		// to the unordered drawable.
		assertFalse(QMOrderDbHelper.getAllOrderedServiceIds().contains("12"));
		assertEquals(R.drawable.img_home_service_order, shadowOf(((ImageView) BoardSteps.row(root, "校园新闻")
				.findViewById(R.id.imgOrder)).getDrawable()).getCreatedFromResId());
	}

	/** A student registers and reaches the hub, where the Service page has loaded the school's services. */
	static IndexActivity registered(AppHost host) {
		// Waiting for 教务通知, the first service name, means callers get a hub whose service list has
		// loaded.
		IndexActivity hub = (IndexActivity) host.register("李雷", "20120101");
		host.waitForText("教务通知");
		return hub;
	}

	/** The services the home feed shows, in order. */
	static List<String> homeServices(IndexActivity hub) {
		// The adapter can be null before the feed's first load; the loop condition then ends at
		// once and an empty list is returned instead of throwing.
		ExpandableListAdapter feed = ((ExpandableListView) hub.findViewById(R.id.homeServiceListView)).getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; feed != null && i < feed.getGroupCount(); i++) {
			HomeServiceBean group = (HomeServiceBean) feed.getGroup(i);
			// Only groups with beanType 0 count as services; other group kinds in the feed are
			// left out of the names.
			if (group.beanType == 0) {
				names.add(group.service_name);
			}
		}
		return names;
	}
}
