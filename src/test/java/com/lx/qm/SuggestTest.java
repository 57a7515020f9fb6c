/*
 * Drives the feedback screens under Robolectric through an AppHost, checking each step by the
 * texts on screen and the last toast. The helpers share the list field: openList or a followed
 * click sets it, and compose, listView and back(list) rely on it being set. The main test walks
 * from registration through the student card to the list, posts a feedback, comments on it in its
 * details, deletes it and returns to the card. The other tests cover paging, refused input, and
 * the draft kept when the server is stopped before sending.
 */
package com.lx.qm;

import static com.lx.qm.BoardSteps.row;
import static com.lx.qm.BoardSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.SuggestActivity;
import com.lx.qm.activity.SuggestDetailsActivity;
import com.lx.qm.activity.SuggestEditActivity;
import com.lx.qm.gzdx106.R;
import com.lx.qm.server.QmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: the feedback list, a feedback's details with comments, writing feedback and deleting one's own. */
@RunWith(RobolectricTestRunner.class)
public class SuggestTest {

	/**
	 * JUnit 4 makes a new instance for each test method, so each test starts with its own AppHost.
	 */
	private final AppHost host;
	private Activity list;

	public SuggestTest() throws Exception {
		host = new AppHost();
	}

	/** The feedback list, opened as the student card's feedback row opens it (with no extras). */
	private void openList() {
		// Waiting for a seeded feedback title shows that the first page has arrived before any
		// click is made.
		list = host.start(SuggestActivity.class, new Intent());
		host.waitForText("图书馆服务能否显示借阅到期时间？");
	}

	/**
	 * The list's top-right button opens the compose screen, and the second click on the same id is
	 * on the edit screen's own button, which sends. The edit activity is returned so that callers
	 * can check it stays open after a refusal.
	 */
	private Activity compose(String text, String email) {
		host.click(R.id.btnTopRight);
		Activity edit = host.follow();
		assertTrue(edit instanceof SuggestEditActivity);
		((TextView) edit.findViewById(R.id.editSuggest)).setText(text);
		((TextView) edit.findViewById(R.id.editSuggestEmail)).setText(email);
		// The text field takes the focus before sending, as it would after a user typed.
		edit.findViewById(R.id.editSuggest).requestFocus();
		host.click(R.id.btnTopRight);
		return edit;
	}

	private ListView listView() {
		return (ListView) list.findViewById(R.id.listViewSuggest);
	}

	@Test
	public void feedbackIsWrittenCommentedInItsDetailsAndDeleted() throws Exception {
		IndexActivity hub = (IndexActivity) host.register("韩梅梅", "20120202");
		host.waitForText("教务通知");
		StuCardTest.card(host, hub);
		host.click(R.id.relatStuSuggest);
		list = host.follow();
		host.waitForText("图书馆服务能否显示借阅到期时间？");
		// The message argument is the list of visible texts, so a failure shows what was on
		// screen. The seeded data gives a total of 2 ("一共2条"), and a comment preview as "name:
		// text".
		assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(java.util.Arrays.asList("意见反馈", "一共2条", "希望能增加课表提醒功能", "王小明: 同求这个功能")));

		compose("希望食堂延长营业时间", "hanmm@gzu.edu");
		host.back(list);
		// Only the student's own post shows a delete label ("删除"). After posting, the success
		// toast is shown and the total goes from 2 to 3.
		host.waitForText("希望食堂延长营业时间");
		host.waitForText("删除");
		assertEquals("发布成功", AppHost.lastToast());
		assertTrue(host.visibleTexts().contains("一共3条"));

		tapRow(listView(), "希望食堂延长营业时间");
		Activity details = host.follow();
		assertTrue(details instanceof SuggestDetailsActivity);
		host.click(R.id.relatComment);
		((TextView) details.findViewById(R.id.editFindDetailsComment)).setText("周末也希望开放");
		host.click(R.id.btnFindDetailsSend);
		// The details screen shows a comment as the name, two spaces and the text. The list
		// preview at the end of this step uses "name: text" instead.
		host.waitForText("韩梅梅  周末也希望开放");
		host.click(R.id.imgtopback);
		host.back(list);
		// The short run gives the list time to refresh after the return, before its preview is
		// read.
		host.run(200);
		assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("韩梅梅: 周末也希望开放"));

		// The deletion brings the total back from 3 to 2.
		BoardSteps.deleteOwn(host, listView(), "希望食堂延长营业时间", "删除成功");
		assertTrue(host.visibleTexts().contains("一共2条"));

		// the back arrow returns to the student card
		host.click(R.id.imgtopback);
		// The back arrow on the list returns to the hub, which shows the student's name and number
		// on the card.
		host.back(hub);
		assertTrue(host.visibleTexts().containsAll(java.util.Arrays.asList("韩梅梅", "20120202")));
	}

	/** A list longer than one page loads its next page at the bottom, also on a first start. */
	@Test
	public void theNextPageLoadsAtTheBottom() throws Exception {
		// Another student adds nine posts, making eleven with the two seeded ones. The newest nine
		// come first, so the seeded row checked at the end can only appear after paging.
		BoardSteps.Student other = new BoardSteps.Student("王小明");
		for (int i = 1; i < 10; i++) {
			other.call("feedback", "content", "宿舍" + i + "号楼热水不稳定");
		}
		// The list is started directly with no hub behind it, which is the first-start case.
		list = host.start(SuggestActivity.class, new Intent());
		host.waitForText("宿舍9号楼热水不稳定");
		BoardSteps.scrollToEnd(host, R.id.listViewSuggest);
		BoardSteps.scrollToEnd(host, R.id.listViewSuggest);
		assertTrue(host.visibleTexts().contains("希望能增加课表提醒功能"));
	}

	/** Empty feedback and a malformed e-mail address are refused, and the screen stays open. */
	@Test
	public void emptyTextAndBadEmailAreRefused() throws Exception {
		openList();
		// Text made only of spaces counts as empty and gives the empty-text toast.
		Activity edit = compose("  ", "");
		assertEquals("贱人就是矫情(╯^╰〉", AppHost.lastToast());
		((TextView) edit.findViewById(R.id.editSuggest)).setText("宿舍网络太慢");
		((TextView) edit.findViewById(R.id.editSuggestEmail)).setText("hanmm@");
		host.click(R.id.btnTopRight);
		assertEquals("邮箱格式不正确", AppHost.lastToast());
		assertFalse(edit.isFinishing());
	}

	/** A feedback with a photo that can't be sent stays in the list with its photo, and is offered as a draft. */
	@Test
	public void failedFeedbackIsKeptAsADraft() throws Exception {
		openList();
		host.click(R.id.btnTopRight);
		Activity edit = host.follow();
		edit.findViewById(R.id.editSuggest).requestFocus();
		// The photo button opens a popup window, and its camera button starts the capture that
		// host.camera answers.
		host.click(R.id.imgSuggestShare);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCamera).performClick();
		host.camera(edit);
		host.follow();
		host.click(R.id.btnOk);
		host.back(edit);
		// Stopping the local server makes the next send fail.
		QmServer.stop();
		((TextView) edit.findViewById(R.id.editSuggest)).setText("宿舍网络太慢");
		((TextView) edit.findViewById(R.id.editSuggestEmail)).setText("hanmm@gzu.edu");
		host.click(R.id.btnTopRight);
		host.back(list);
		host.waitForToast("反馈失败，已保存至草稿箱");
		// The failed row keeps its local photo in the list.
		assertTrue(row(listView(), "宿舍网络太慢").findViewById(R.id.imgLocalFindNews).isShown());

		host.click(R.id.btnTopRight);
		edit = host.follow();
		// Reopening compose offers the draft ("发现草稿，是否加载"). Confirming it restores the text, the
		// e-mail and the photo, whose drawable is no longer the default camera image.
		assertTrue(host.visibleTexts().contains("发现草稿，是否加载"));
		host.click(R.id.btnSure);
		assertEquals("宿舍网络太慢", ((TextView) edit.findViewById(R.id.editSuggest)).getText().toString());
		assertEquals("hanmm@gzu.edu", ((TextView) edit.findViewById(R.id.editSuggestEmail)).getText().toString());
		assertTrue(shadowOf(((ImageView) edit.findViewById(R.id.imgSuggestShare)).getDrawable()).getCreatedFromResId() != R.drawable.camare);
	}
}
