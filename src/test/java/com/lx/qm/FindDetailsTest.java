/*
 * Works a find topic's details screen through the BoardSteps helpers. openFindList registers a
 * student and opens the list, open taps a topic, send fills a field and taps a button, comment
 * finds a comment's view, and toast waits for a toast. The tests cover adding, replying to and
 * deleting comments, checking each change against the list and a reload. They also check that a
 * send works after an offline load and an offline send failed, and that deleting one's own topic
 * removes it from the list.
 */
package com.lx.qm;

import static com.lx.qm.BoardSteps.comment;
import static com.lx.qm.BoardSteps.open;
import static com.lx.qm.BoardSteps.openFindList;
import static com.lx.qm.BoardSteps.send;
import static com.lx.qm.BoardSteps.toast;
import static com.lx.qm.FindListTest.BIKE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lx.qm.gzdx106.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 12: a find topic's details with its comments (FindDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class FindDetailsTest {

	@Test
	public void detailsShowTheTopicAndItsCommentsAndTakeNewOnes() throws Exception {
		AppHost host = openFindList("韩梅梅");
		Activity list = host.current;
		Activity details = open(host, BIKE);
		host.waitForText("李芳: 还在吗？想看看车");
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("详情", "王小明", BIKE, "二手", "王小明回复李芳: 在的，下午可以来看")));
		// BIKE belongs to another student, so its delete link stays hidden.
		assertFalse(details.findViewById(R.id.txtFindDelete).isShown());

		host.click(R.id.relatComment);
		send(host, R.id.editFindDetailsComment, " ", R.id.btnFindDetailsSend);
		assertEquals("沉默是银，评论是金", AppHost.lastToast());
		send(host, R.id.editFindDetailsComment, "周末能看车吗", R.id.btnFindDetailsSend);
		toast(host, "评论成功");
		// Tapping another student's comment turns the next send into a reply, shown in the field's
		// hint.
		comment(host, "李芳: 还在吗？想看看车").performClick();
		assertEquals("回复李芳:", ((TextView) details.findViewById(R.id.editFindDetailsComment)).getHint().toString());
		send(host, R.id.editFindDetailsComment, "我先约了哦", R.id.btnFindDetailsSend);
		toast(host, "评论成功");
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("韩梅梅: 周末能看车吗", "韩梅梅回复李芳: 我先约了哦")));
		// Tapping one's own comment asks to confirm its deletion.
		comment(host, "韩梅梅: 周末能看车吗").performClick();
		host.click(R.id.btnSure);
		toast(host, "删除成功");
		assertFalse(host.visibleTexts().contains("韩梅梅: 周末能看车吗"));

		host.click(R.id.imgtopback);
		host.back(list);
		// Back on the list, the row's comments show the reply made in the details screen.
		host.run(500);
		assertTrue(host.visibleTexts().contains("韩梅梅回复李芳: 我先约了哦"));
		open(host, BIKE);
		host.waitForText("韩梅梅回复李芳: 我先约了哦");
		assertFalse(host.visibleTexts().contains("韩梅梅: 周末能看车吗"));
	}

	@Test
	public void aCommentSentAfterAFailedListAndAFailedSendIsTaken() throws Exception {
		AppHost host = openFindList("韩梅梅");
		// Offline, both the details' load and the first send fail, and the same text is then sent
		// again once online.
		BoardSteps.online(false);
		open(host, BIKE);
		host.run(500);
		host.click(R.id.relatComment);
		send(host, R.id.editFindDetailsComment, "周末能看车吗", R.id.btnFindDetailsSend);
		host.run(500);
		BoardSteps.online(true);
		host.click(R.id.relatComment);
		send(host, R.id.editFindDetailsComment, "周末能看车吗", R.id.btnFindDetailsSend);
		toast(host, "评论成功");
		assertTrue(host.visibleTexts().contains("韩梅梅: 周末能看车吗"));
	}

	@Test
	public void ownTopicDeletedInItsDetailsLeavesTheList() throws Exception {
		AppHost host = openFindList("韩梅梅");
		Activity list = host.current;
		// The topic is published first so it is one's own and shows txtFindDelete.
		BoardSteps.publish(host, "谁的蓝色雨伞落在自习室了");
		open(host, "谁的蓝色雨伞落在自习室了");
		host.click(R.id.txtFindDelete);
		host.click(R.id.btnSure);
		toast(host, "删除成功!");
		host.back(list);
		host.run(500);
		assertFalse(host.visibleTexts().contains("谁的蓝色雨伞落在自习室了"));
		// A reload from the backend proves the deletion was stored and not only removed from the
		// screen.
		BoardSteps.reload(host);
		assertFalse(host.visibleTexts().contains("谁的蓝色雨伞落在自习室了"));
	}
}
