/*
 * Drives the activity calendar screen against the backend replacement. The first test checks
 * tomorrow's entry and that tapping it opens its detail with content id 108. The second takes the
 * device offline and back to check the error layout, its refresh button and the paging of the
 * list. It then opens a service that has no activities and expects the empty notice.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lx.qm.activity.ActivityCalendarActivity;
import com.lx.qm.activity.ActivityDetailActivity;
import com.lx.qm.gzdx106.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** Job 21: the activity calendar that the catalogue's calendar tile opens. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCalendarTest {

	private static Activity calendar(AppHost host, String serviceId) {
		Activity screen = host.start(ActivityCalendarActivity.class, new Intent().putExtra("serviceId", serviceId));
		// One second of the app's clock, 20 steps of 50 ms, gives the first page request time to
		// be answered.
		host.run(1000);
		return screen;
	}

	@Test
	public void upcomingActivitiesShowByDayAndOpenTheirDetails() throws Exception {
		AppHost host = new AppHost();
		Activity screen = calendar(host, "1");
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("活动日历", "明天", "迎新文艺晚会", "19:00", "大学生活动中心")));
		BoardSteps.tapRow(screen.getWindow().getDecorView(), "迎新文艺晚会");
		Activity detail = host.follow();
		assertEquals(ActivityDetailActivity.class, detail.getClass());
		assertEquals("108", detail.getIntent().getStringExtra("s_content_id"));
		host.waitForText("精彩节目等你来看，凭学生证入场。");
	}

	@Test
	public void failedLoadsAreRetriedAndAServiceWithoutActivitiesSaysSo() throws Exception {
		AppHost host = new AppHost();
		BoardSteps.online(false);
		calendar(host, "1");
		assertTrue(host.current.findViewById(R.id.linError).isShown());
		BoardSteps.online(true);
		host.click(R.id.btnRefresh);
		host.waitForText("迎新文艺晚会");
		BoardSteps.online(false);
		// A page asked for while offline fails, and the scrolls made after going back online load
		// the later pages that hold the activities checked below.
		BoardSteps.scrollToEnd(host, R.id.activityListView);
		BoardSteps.online(true);
		BoardSteps.scrollToEnd(host, R.id.activityListView);
		BoardSteps.scrollToEnd(host, R.id.activityListView);
		// the activities under "以后" show their day with the time
		String later = new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() + 13 * 86400000L)) + " 09:00";
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("急救知识培训", "校园义诊", "南门广场", later)));
		assertFalse("a later page joins the day already shown", host.visibleTexts().contains("以后"));
		calendar(host, "11");
		assertTrue(host.visibleTexts().contains("暂无活动"));
	}
}
