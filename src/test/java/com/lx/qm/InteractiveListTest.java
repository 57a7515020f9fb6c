package com.lx.qm;

import static com.lx.qm.BoardSteps.clickIn;
import static com.lx.qm.BoardSteps.send;
import static com.lx.qm.BoardSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lx.qm.activity.FindEditNewsActivity;
import com.lx.qm.activity.InteractiveListActivity;
import com.lx.qm.activity.UserSuquListActivity;
import com.lx.qm.gzdx106.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the interactive list of one label, publishing to it, and a user's posts. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveListTest {

	private final AppHost host;
	private Activity list;

	public InteractiveListTest() throws Exception {
		host = new AppHost();
	}

	/** The interactive tile of the service page opens the list of its label. */
	private void openList() {
		list = host.start(InteractiveListActivity.class, new Intent().putExtra("label", "晒早餐").putExtra("serviceId", "2"));
		host.waitForText("豆浆油条，开启元气满满的一天");
	}

	private View listView() {
		return list.findViewById(R.id.listViewFindNews);
	}

	@Test
	public void postPublishedToTheLabelAppearsInItAndAmongTheAuthorsPosts() throws Exception {
		host.register("韩梅梅", "20120202");
		openList();
		assertTrue(host.visibleTexts().contains("晒早餐"));
		host.click(R.id.btnTopRight);
		Activity edit = host.follow();
		assertTrue(edit instanceof FindEditNewsActivity);
		assertEquals("我也说两句", ((TextView) edit.findViewById(R.id.editFindNews)).getHint().toString());
		send(host, R.id.editFindNews, "今天吃了小笼包", R.id.btnTopRight);
		host.back(list);
		host.waitForText("今天吃了小笼包");
		host.waitForText("删除");
		assertEquals("发布成功", AppHost.lastToast());

		clickIn(listView(), "今天吃了小笼包", R.id.imgUserPic);
		assertTrue(host.follow() instanceof UserSuquListActivity);
		host.waitForText("今天吃了小笼包");
		assertTrue(host.visibleTexts().contains("晒早餐"));
		assertFalse(host.visibleTexts().contains("豆浆油条，开启元气满满的一天"));
	}

	/** An empty comment is refused; a comment is sent and shows under the post. */
	@Test
	public void commentOnAPost() throws Exception {
		host.register("韩梅梅", "20120202");
		openList();
		clickIn(listView(), "豆浆油条，开启元气满满的一天", R.id.imgFindComment);
		TextView box = (TextView) list.findViewById(R.id.editComment);
		box.requestFocus();
		host.click(R.id.btnCommentSend);
		assertEquals("沉默是银，评论是金", AppHost.lastToast());
		box.setText("看起来很好吃");
		host.click(R.id.btnCommentSend);
		host.waitForToast("评论完成!");
		host.run(200);
		assertTrue(host.visibleTexts().toString(), host.visibleTexts().toString().contains("看起来很好吃"));
	}

	/** Another student's new post under the label shows as a tip count; tapping it reloads the list. */
	@Test
	public void newPostTipReloadsTheList() throws Exception {
		openList();
		new BoardSteps.Student("李雷").call("report", "report_type", "2", "s_content_id", "17", "report_lable", "晒早餐", "content", "煎饼果子加两个蛋");
		BoardSteps.newPostTipLoads(host, "煎饼果子加两个蛋");
	}

	/** The author deletes a post from their posts page; the label's list no longer has it. */
	@Test
	public void ownPostDeletedFromTheAuthorsPosts() throws Exception {
		host.register("韩梅梅", "20120202");
		new BoardSteps.Student().call("report", "report_type", "2", "s_content_id", "2", "report_lable", "晒早餐", "content", "一碗热干面");
		openList();
		clickIn(listView(), "一碗热干面", R.id.imgUserPic);
		Activity posts = host.follow();
		host.waitForText("一碗热干面");
		clickIn(posts.findViewById(R.id.listViewFindNews), "一碗热干面", R.id.txtFindDelete);
		host.click(R.id.btnSure);
		settle(host);
		assertFalse(host.visibleTexts().contains("一碗热干面"));
		host.back(list);
		host.click(R.id.linRefresh);
		settle(host);
		assertFalse(host.visibleTexts().contains("一碗热干面"));
		assertTrue(host.visibleTexts().contains("豆浆油条，开启元气满满的一天"));
	}
}
