/*
 * Drives a news item's comment screen end to end through an AppHost, which starts screens, clicks
 * views by id, waits for visible text and reports the last toast. The first test adds a comment
 * and restarts the screen from the same intent to prove the comment was stored. It then deletes
 * the comment through its row's confirm dialog and checks the count the news screen shows. The
 * other tests check that blank or too-long input is not sent, and that a lost network or a refused
 * send leaves the list as it was. write is the input sequence all three tests share.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.lx.qm.activity.CommentActivity;
import com.lx.qm.activity.NewsDetailActivity;
import com.lx.qm.gzdx106.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the comments of a news item: read, add, delete one's own. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	/**
	 * JUnit builds a fresh instance for each test method, so each test gets its own host.
	 */
	private final AppHost host;

	public CommentTest() throws Exception {
		host = new AppHost();
	}

	/**
	 * relatComment is clicked first so the input is open before editComment is filled on the
	 * current screen; the outcome is then read through the toast or the list.
	 */
	private void write(String text) {
		host.click(R.id.relatComment);
		((TextView) host.current.findViewById(R.id.editComment)).setText(text);
		host.click(R.id.btnCommentSend);
	}

	@Test
	public void commentAddedShowsAfterReloadAndTheAuthorDeletesIt() throws Exception {
		host.register("李雷", "20120101");
		Activity news = host.start(NewsDetailActivity.class, ContentDetailTest.content("102", "12"));
		host.waitForText("学校举行新学期开学典礼");
		host.click(R.id.relTopNum);
		// The intent that opened the comment screen is kept so the screen can be started again
		// later with exactly the same extras.
		Intent opened = host.follow().getIntent();
		host.waitForText("张伟:\n开学快乐！");
		// The seeded item starts with one comment, so adding one must raise the count to 2.
		assertTrue(host.visibleTexts().contains("1条评论"));
		write("欢迎新同学");
		host.waitForText("2条评论");
		assertEquals("评论完成!", AppHost.lastToast());
		// A restart loads the list from the backend again, so the new comment shows here only if
		// it was stored.
		host.start(CommentActivity.class, opened);
		host.waitForText("李雷:\n欢迎新同学");
		assertTrue(host.visibleTexts().contains("2条评论"));
		// Tapping one's own row opens the delete confirm, whose text is checked next.
		BoardSteps.tapRow(host.current.findViewById(R.id.commentSlideListView), "李雷:\n欢迎新同学");
		assertTrue(host.visibleTexts().contains("轻轻的我走了"));
		host.click(R.id.btnSure);
		host.waitForText("1条评论");
		assertEquals("删除成功!", AppHost.lastToast());
		host.click(R.id.imgtopback);
		// Back on the news screen, its counter must also have dropped to 1 after the deletion.
		host.back(news);
		assertEquals("1", ((TextView) news.findViewById(R.id.txtTopNum)).getText().toString());
		host.start(CommentActivity.class, opened);
		host.waitForText("张伟:\n开学快乐！");
		assertFalse(host.visibleTexts().contains("李雷:\n欢迎新同学"));
	}

	/** The comment screen as a news item opens it. */
	private Activity open(String id) {
		// The extras copy those a news item passes; the id also goes into pageView, so "110" gives
		// .../page/110.html.
		return host.start(CommentActivity.class, new Intent().putExtra("content_type", "0").putExtra("s_content_id", id)
				.putExtra("news_title", "校园指南").putExtra("imgUrl", "NewsDetailActivity@@@http://127.0.0.1:18106/qm/pic/")
				.putExtra("picUrl", "http://127.0.0.1:18106/qm/pic/").putExtra("pageView", "http://127.0.0.1:18106/qm/pic/page/" + id + ".html"));
	}

	@Test
	public void anEmptyOrOverlongCommentIsNotSent() throws Exception {
		Activity comments = open("110");
		host.waitForText("0条评论");
		Button send = (Button) comments.findViewById(R.id.btnCommentSend);
		assertFalse(send.isEnabled());
		// Only spaces count as empty and give the prompt toast.
		write("   ");
		assertEquals("沉默是银，评论是金", AppHost.lastToast());
		((TextView) comments.findViewById(R.id.editComment)).setText(new String(new char[141]).replace('\0', '好'));
		// With 141 characters, send stays disabled and the counter reads -1, one past the limit it
		// counts down from.
		assertFalse(send.isEnabled());
		assertEquals("-1", ((TextView) comments.findViewById(R.id.txtCommentNum)).getText().toString());
	}

	@Test
	public void withoutNetworkTheListOffersRetryAndACommentTheBackendRefusesIsNotAdded() throws Exception {
		host.register("李雷", "20120101");
		BoardSteps.online(false);
		// Offline, the list shows the linError panel instead of rows.
		host.waitForShown(open("102").findViewById(R.id.linError));
		BoardSteps.online(true);
		host.click(R.id.btnRefresh);
		host.waitForText("张伟:\n开学快乐！");
		// For this id the backend refuses the send, as the error toast awaited next shows.
		open("999");
		host.waitForText("0条评论");
		write("有人吗");
		host.waitForToast("数据出错了，请稍后再试");
		// The count and list must be unchanged after the refused send.
		assertTrue(host.visibleTexts().contains("0条评论"));
		assertFalse(host.visibleTexts().contains("李雷:\n有人吗"));
		// Sending again shows the start toast at once, so the failed send left the screen ready
		// for another attempt.
		write("有人吗");
		assertEquals("开始评论", AppHost.lastToast());
	}
}
