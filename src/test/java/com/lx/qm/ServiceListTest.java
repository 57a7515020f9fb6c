/*
 * Reaches the service catalogue by dragging the home feed down by 600, then works on its rows
 * through BoardSteps. A row's subscribe state is read from the drawable resource its imgOrder
 * button was loaded from. Changes made in the catalogue are checked against the home feed reached
 * through linNextBottom. Featured tiles are checked by the intent their click starts, and the
 * offline case checks the toasts for a repeated tap and for the failed request.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lx.qm.activity.ActivityCalendarActivity;
import com.lx.qm.activity.FindNewsListActivity;
import com.lx.qm.activity.InteractiveListActivity;
import com.lx.qm.activity.LostFindListActivity;
import com.lx.qm.activity.WebViewActivity;
import com.lx.qm.gzdx106.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 5: the service catalogue, subscribing and cancelling, and the featured tiles. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListTest {

	/** The home feed, then the catalogue above it, reached by pulling the feed down. */
	private static View catalogue(AppHost host) {
		BoardSteps.home(host);
		BoardSteps.drag(host.current.findViewById(R.id.sildeHomePage), 600);
		host.waitForText("全部服务");
		return host.current.getWindow().getDecorView();
	}

	@Test
	public void subscriptionsChangedInTheCatalogueChangeTheHomeFeed() throws Exception {
		AppHost host = new AppHost();
		View root = catalogue(host);
		// The cancel drawable shows the service starts subscribed; one tap turns it into the order
		// drawable.
		assertEquals(R.drawable.img_home_service_cancel_order, orderButton(root, "教务通知"));
		BoardSteps.clickIn(root, "教务通知", R.id.imgOrder);
		host.run(1000);
		assertEquals(R.drawable.img_home_service_order, orderButton(root, "教务通知"));
		BoardSteps.scrollToEnd(host, R.id.serviceListView);
		BoardSteps.scrollToEnd(host, R.id.serviceListView);
		BoardSteps.clickIn(root, "校医院", R.id.imgOrder);
		host.run(1000);
		assertEquals(R.drawable.img_home_service_cancel_order, orderButton(root, "校医院"));
		host.click(R.id.linNextBottom);
		host.waitForText("我校学子在数学建模竞赛中获奖");
		// The cancelled service no longer shows on the home feed, and the newly subscribed one
		// shows with its item once that list is scrolled to its end.
		assertFalse(host.visibleTexts().contains("教务通知"));
		BoardSteps.scrollToEnd(host, R.id.homeServiceListView);
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("校医院", "校园义诊")));
	}

	@Test
	public void theFeaturedTilesOpenTheirScreens() throws Exception {
		AppHost host = new AppHost();
		View root = catalogue(host);
		assertEquals("1", tile(host, root, "活动日历", ActivityCalendarActivity.class).getStringExtra("serviceId"));
		assertEquals("晒早餐", tile(host, root, "互动中心", InteractiveListActivity.class).getStringExtra("label"));
		assertEquals("3", tile(host, root, "发现", FindNewsListActivity.class).getStringExtra("serviceId"));
		// The last tiles are only reached after a sideways swipe of the list.
		BoardSteps.swipe(host.current.findViewById(R.id.serviceListView), -200, 0, 35);
		assertEquals("4", tile(host, root, "失物招领", LostFindListActivity.class).getStringExtra("serviceId"));
		Intent web = tile(host, root, "校园指南", WebViewActivity.class);
		assertEquals("http://127.0.0.1:18106/qm/pic/page/110.html", web.getStringExtra("webViewUrl"));
	}

	private static Intent tile(AppHost host, View root, String name, Class<?> screen) {
		BoardSteps.clickText(root, name);
		// getNextStartedActivity takes the intent off the shadow's queue, so each tile call reads
		// the intent of its own click.
		Intent intent = shadowOf(host.current).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void aSubscriptionFailsWithoutNetworkAndRepeatedTapsWaitForTheAnswer() throws Exception {
		AppHost host = new AppHost();
		View root = catalogue(host);
		BoardSteps.online(false);
		BoardSteps.clickIn(root, "校园新闻", R.id.imgOrder);
		// The second tap comes before the first request has answered and is refused with the
		// too-frequent toast; the first request then fails offline.
		BoardSteps.clickIn(root, "校园新闻", R.id.imgOrder);
		assertEquals("操作太频繁，休息会吧！", AppHost.lastToast());
		host.run(1000);
		assertEquals("取消订阅失败!", AppHost.lastToast());
		BoardSteps.online(true);
		BoardSteps.clickIn(root, "校园新闻", R.id.imgOrder);
		host.run(1000);
		// Once online, the cancel succeeds and the button shows the order drawable.
		assertEquals(R.drawable.img_home_service_order, orderButton(root, "校园新闻"));
	}

	/** The picture on the subscribe button of the service's row. */
	private static int orderButton(View root, String service) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, which the tests
		// compare with R.drawable values.
		return shadowOf(((ImageView) BoardSteps.row(root, service).findViewById(R.id.imgOrder)).getDrawable()).getCreatedFromResId();
	}
}
