/*
 * Opens a news item's detail with ContentDetailTest.content, taps its share button and follows to
 * the share screen. It then picks platforms there and sends text through BoardSteps.send.
 * waitForShared waits for the success toast and then for QmServer to count exactly one share of
 * the item to the platform. The tests cover sharing to one chosen platform, the checks made before
 * sending, and a picture cached from the news going with a share.
 */
package com.lx.qm;

import static com.lx.qm.BoardSteps.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.lx.qm.activity.NewsDetailActivity;
import com.lx.qm.gzdx106.R;
import com.lx.qm.server.QmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

/** Job 9: sharing a news item to the platforms chosen on the share screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private final AppHost host;

	public ShareTest() throws Exception {
		host = new AppHost();
	}

	/** The share screen of a news item, opened from its detail's top bar. */
	private Activity openShare(String id, String serviceId, String title) {
		host.start(NewsDetailActivity.class, ContentDetailTest.content(id, serviceId));
		host.waitForText(title);
		host.click(R.id.btnTopShare);
		Activity share = host.follow();
		assertTrue(host.visibleTexts().contains("分享"));
		return share;
	}

	/** Waits for the success toast and for the backend to hold the share to the platform. */
	private void waitForShared(final String id, final String platform) {
		host.waitForToast("分享成功");
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one: a repeated report of the same share also keeps the wait from
				// ending.
				return QmServer.shares(id, platform) == 1;
			}
		});
	}

	@Test
	public void newsSharedToOneChosenPlatformShowsSuccessAndIsReportedToTheBackend() throws Exception {
		Activity share = openShare("110", "16", "校园指南");
		host.click(R.id.imgSinaShare);
		assertEquals("新浪微博绑定成功！", AppHost.lastToast());
		send(host, R.id.editShare, "推荐给新同学", R.id.btnTopRight);
		assertTrue(share.isFinishing());
		waitForShared("110", "1");
		// The other two platform codes got nothing, so only the chosen platform was reported.
		assertEquals(0, QmServer.shares("110", "2") + QmServer.shares("110", "3"));
	}

	@Test
	public void aShareNeedsAChosenPlatformAndAtMost140Characters() throws Exception {
		Activity share = openShare("110", "16", "校园指南");
		send(host, R.id.editShare, "推荐给新同学", R.id.btnTopRight);
		assertEquals("请选择一个分享平台", AppHost.lastToast());
		host.click(R.id.imgSinaShare);
		// Two taps select the platform and deselect it again, so the send below finds no platform.
		host.click(R.id.imgSinaShare);
		send(host, R.id.editShare, "推荐给新同学", R.id.btnTopRight);
		assertEquals("请选择一个分享平台", AppHost.lastToast());
		host.click(R.id.imgSinaShare);
		// 141 copies of one character, one over the 140 limit; new char[141] is filled with '\0',
		// and replace turns each one into that character.
		send(host, R.id.editShare, new String(new char[141]).replace('\0', '好'), R.id.btnTopRight);
		assertEquals("字数不能超过140字哦~~", AppHost.lastToast());
		assertFalse(share.isFinishing());
	}

	@Test
	public void aPictureSeenOnTheNewsIsSharedWithItToTencent() throws Exception {
		final File picture = new File(Environment.getExternalStorageDirectory(),
				"qm3.0/imagecache/" + ("http://127.0.0.1:18106/qm/pic/n/112.png").hashCode());
		Activity share = openShare("112", "12", "我校学子在数学建模竞赛中获奖");
		// Waits for the news picture to reach the cache before the platform is chosen, so it is
		// present when the share is made.
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return picture.exists();
			}
		});
		host.click(R.id.imgTengXunShare);
		host.follow();
		host.back(share);
		assertEquals("绑定成功", AppHost.lastToast());
		send(host, R.id.editShare, "恭喜", R.id.btnTopRight);
		waitForShared("112", "2");
		// share.jpg next to the cached picture shows the picture went out with the share.
		assertTrue(new File(picture.getParentFile(), "share.jpg").exists());
	}
}
