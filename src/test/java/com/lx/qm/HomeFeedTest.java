/*
 * Exercises the home feed end to end against the test backend. AppHost drives the screens and
 * waits, BoardSteps reaches the feed and scrolls or taps rows, and BoardSteps.Student calls the
 * backend directly to change subscriptions, post or comment before the app loads.
 * BoardSteps.online switches the app's network, and each test that turns it off turns it back on
 * before it ends. Screens opened from the feed are checked through host.follow().
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lx.qm.activity.MessageActivity;
import com.lx.qm.activity.NewsDetailActivity;
import com.lx.qm.activity.ServiceDetailsActivity;
import com.lx.qm.activity.Welcome;
import com.lx.qm.gzdx106.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 4: the home feed of the subscribed services, opening a service or an item, and the message badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

	@Test
	public void feedShowsTheSubscribedServicesAndOpensThem() throws Exception {
		AppHost host = new AppHost();
		BoardSteps.home(host);
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("教务通知", "期中考试安排", "选课系统开放通知", "本学期校历发布")));
		Activity hub = host.current;
		// An item row opens that item's detail, and the service's header row opens the service
		// page. Going back returns to the same hub, so the second tap uses its view tree.
		BoardSteps.tapRow(hub.getWindow().getDecorView(), "期中考试安排");
		assertEquals(NewsDetailActivity.class, host.follow().getClass());
		host.waitForText("期中考试将在第10周进行，具体时间和考场请登录教务系统查询。");
		host.back(hub);
		BoardSteps.tapRow(hub.getWindow().getDecorView(), "教务通知");
		assertEquals(ServiceDetailsActivity.class, host.follow().getClass());
		host.waitForText("教务处 出品");
	}

	@Test
	public void theFeedPagesThroughEverySubscribedServiceAndRetriesAFailedPage() throws Exception {
		AppHost host = new AppHost();
		host.register("李雷", "20120101");
		// the student subscribed to the other services on the web
		new BoardSteps.Student().call("OrderService", "service_ids", "14,15,16,17,18,19,20,21", "order_status", "1");
		BoardSteps.feed(host);
		// With the network off, the request for the next page fails, and the footer offers a retry
		// instead of that page's services.
		BoardSteps.online(false);
		BoardSteps.scrollToEnd(host, R.id.homeServiceListView);
		BoardSteps.scrollToEnd(host, R.id.homeServiceListView);
		assertTrue(host.visibleTexts().contains("加载失败，点击重试"));
		assertFalse(host.visibleTexts().contains("校医院"));
		BoardSteps.online(true);
		// Tapping the footer retries the failed page, and run(1000) gives the reload time before
		// scrolling to the bottom again.
		host.click(R.id.homeListFooterView);
		host.run(1000);
		BoardSteps.scrollToEnd(host, R.id.homeServiceListView);
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("校医院", "校园义诊", "急救知识培训")));
	}

	@Test
	public void aServiceWithMoreThanFiveNewItemsOffersTheRestOnItsPage() throws Exception {
		AppHost host = new AppHost();
		BoardSteps.home(host);
		// on the web, the student swaps the suggested services for the sports office, then starts the app again
		BoardSteps.Student me = new BoardSteps.Student();
		// order_status 0 unsubscribes 11, 12 and 13, and 1 subscribes 18. Starting again from
		// Welcome makes the app fetch the changed feed.
		me.call("OrderService", "service_ids", "11,12,13", "order_status", "0");
		me.call("OrderService", "service_ids", "18", "order_status", "1");
		host.start(Welcome.class, null);
		host.waitForNextScreen();
		host.waitForText("体质测试安排");
		BoardSteps.scrollToEnd(host, R.id.homeServiceListView);
		// The sports office has more items than the feed shows, so its group ends with a row of
		// three texts: 还有, the remaining count and 条更新. With six new items and five shown, the
		// count is 1.
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("还有", "1", "条更新")));
		BoardSteps.tapRow(host.current.getWindow().getDecorView(), "条更新");
		// The more row opens the service page and passes the service's id as the service_id extra.
		assertEquals("18", host.follow().getIntent().getStringExtra("service_id"));
		assertEquals(ServiceDetailsActivity.class, host.current.getClass());
	}

	@Test
	public void aCommentOnTheStudentsPostShowsAsABadgeThatOpensTheMessages() throws Exception {
		AppHost host = new AppHost();
		host.register("李雷", "20120101");
		// The post's report_id is kept so that the second student's comment targets exactly that
		// post.
		String post = new BoardSteps.Student().call("report", "report_type", "3", "s_content_id", "3", "content", "谁捡到了我的自行车钥匙？")
				.getString("report_id");
		new BoardSteps.Student("韩梅梅").call("addcomment", "s_content_id", post, "content_type", "3", "comments", "放在图书馆前台了");
		BoardSteps.feed(host);
		// The badge appears only after the feed's message check has finished, so the test waits
		// for it to be shown rather than asserting at once.
		host.waitForShown(host.current.findViewById(R.id.linMsg));
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("新消息", "1")));
		host.click(R.id.linMsg);
		// Tapping the badge hides it at once, before the message screen has loaded.
		assertEquals(View.GONE, host.current.findViewById(R.id.linMsg).getVisibility());
		assertEquals(MessageActivity.class, host.follow().getClass());
		host.waitForText("韩梅梅: 放在图书馆前台了");
		assertTrue(host.visibleTexts().contains("谁捡到了我的自行车钥匙？"));
	}

	@Test
	public void aFirstLoadWithoutNetworkOffersARetry() throws Exception {
		AppHost host = new AppHost();
		host.register("李雷", "20120101");
		host.waitForText("确定");
		BoardSteps.online(false);
		// Pressing OK while offline makes the first feed load fail. This shows the exception panel
		// and the 更新失败! toast, and baseBtnRefresh retries once the network is back.
		host.click(R.id.linOkBottom);
		host.run(1000);
		assertTrue(host.current.findViewById(R.id.baseRelException).isShown());
		assertEquals("更新失败!", AppHost.lastToast());
		BoardSteps.online(true);
		host.click(R.id.baseBtnRefresh);
		host.waitForText("期中考试安排");
		// started again without network, the app shows the saved feed and takes the loading layer away
		BoardSteps.online(false);
		// A restart without network must fall back to the feed saved by the last successful load.
		host.start(Welcome.class, null);
		host.waitForNextScreen();
		host.run(1000);
		assertTrue(host.visibleTexts().contains("期中考试安排"));
		assertFalse(host.current.findViewById(R.id.loadingLayout).isShown());
		BoardSteps.online(true);
	}
}
