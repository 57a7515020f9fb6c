/*
 * The constructor sets up each test: the registered student sends feedback, and a second student
 * comments on it through the backend, which leaves one notice for the feedback's id. openBox()
 * first checks that the backend lists that id among the student's notices, then opens
 * MessageActivity with it as report_ids. notices() reads a student's tips straight from the
 * backend, so tests can see what the app's actions changed on the server.
 */
package com.lx.qm;

import static com.lx.qm.BoardSteps.clickText;
import static com.lx.qm.BoardSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lx.qm.activity.MessageActivity;
import com.lx.qm.gzdx106.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 17: the message box, opened with the post ids the hub's badge hands it (HomeFeedTest follows
 * the badge there): reading clears the notices, a reply reaches the one replied to, one's own comment is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

	private final AppHost host;
	private final BoardSteps.Student me, other;
	private final String post;
	private Activity box;

	public MessageBoxTest() throws Exception {
		host = new AppHost();
		host.register("韩梅梅", "20120202");
		me = new BoardSteps.Student();
		// The feedback_id returned here is the post id used by every later call and check.
		post = me.call("feedback", "report_type", "5", "content", "希望开通校园网自助缴费", "contact", "").getString("feedback_id");
		other = new BoardSteps.Student("李雷");
		// The comment's content_type 5 matches the feedback's report_type 5.
		other.call("addcomment", "s_content_id", post, "comments", "支持！", "to_userid", "0", "to_username", "", "content_type", "5");
	}

	private JSONObject notices(BoardSteps.Student student) throws Exception {
		// The result carries report_ids, the posts with pending notices, and their count.
		return student.call("report_tips", "tips_type", "1", "max_reprot_id", "", "lable", "");
	}

	private void openBox() throws Exception {
		// The notice must still be pending before the box opens, so the later count of 0 shows
		// that opening the box cleared it.
		assertEquals(post, notices(me).getString("report_ids"));
		box = host.start(MessageActivity.class, new Intent().putExtra("report_ids", post));
		host.waitForText("希望开通校园网自助缴费");
		assertTrue(host.visibleTexts().contains("消息盒子"));
	}

	private void send(String text) {
		// Waits for the success toast, then lets the list redraw for 200 ms with the new comment.
		BoardSteps.send(host, R.id.editComment, text, R.id.btnCommentSend);
		host.waitForToast("评论成功");
		host.run(200);
	}

	@Test
	public void messageBoxShowsTheCommentedPostAndSendsAReply() throws Exception {
		openBox();
		assertTrue(host.visibleTexts().contains("李雷: 支持！"));
		// Viewing the box clears the student's notices on the backend.
		assertEquals("0", notices(me).getString("count"));

		// Tapping another student's comment turns the input into a reply to them, as the hint
		// shows.
		clickText(box.findViewById(R.id.listViewFindNews), "李雷: 支持！");
		assertEquals("回复李雷:", ((TextView) box.findViewById(R.id.editComment)).getHint().toString());
		send("谢谢支持");
		assertTrue(host.visibleTexts().contains("韩梅梅回复李雷: 谢谢支持"));
		// The reply creates a notice about the same post for the student replied to.
		assertEquals(post, notices(other).getString("report_ids"));
	}

	@Test
	public void ownCommentInTheMessageBoxIsDeleted() throws Exception {
		openBox();
		// The post's comment icon starts a plain comment on the post rather than a reply.
		box.findViewById(R.id.imgFindComment).performClick();
		send("补充：最好支持微信");
		// Tapping one's own comment offers to delete it, and btnSure confirms.
		clickText(box.findViewById(R.id.listViewFindNews), "韩梅梅: 补充：最好支持微信");
		host.click(R.id.btnSure);
		settle(host);
		assertEquals("删除成功", AppHost.lastToast());
		assertFalse(host.visibleTexts().toString().contains("补充：最好支持微信"));
		// The backend is asked directly: one comment, the other student's, remains.
		JSONObject comments = me.call("commentlist", "s_content_id", post, "pageindex", "1", "pagesize", "20", "content_type", "5");
		assertEquals("1", comments.getJSONObject("comments").getString("count"));
	}
}
