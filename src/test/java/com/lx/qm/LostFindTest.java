/*
 * Drives the lost-and-found screens against the test backend. openList() registers a student and
 * opens the list for service 4, waiting for a known item, so tests start from a loaded list.
 * Publishing goes from the list to the label picker and then the editor, and back through the
 * picker to the list; each new screen is taken with host.follow(). BoardSteps.Student posts
 * through the backend directly to set up items, and QmServer is stopped and started again to make
 * a load fail.
 */
package com.lx.qm;

import static com.lx.qm.BoardSteps.clickIn;
import static com.lx.qm.BoardSteps.clickText;
import static com.lx.qm.BoardSteps.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lx.qm.activity.EditTextActivity;
import com.lx.qm.activity.LostFindLabelActivity;
import com.lx.qm.activity.LostFindListActivity;
import com.lx.qm.activity.LostFindListLabelActivity;
import com.lx.qm.gzdx106.R;
import com.lx.qm.server.QmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 14: the lost-and-found list, its labels, the label picker and publishing a lost item. */
@RunWith(RobolectricTestRunner.class)
public class LostFindTest {

	/**
	 * JUnit builds a new test instance for every test, so each test gets its own host.
	 */
	private final AppHost host;

	public LostFindTest() throws Exception {
		host = new AppHost();
	}

	private Activity openList() {
		host.register("韩梅梅", "20120202");
		Activity list = host.start(LostFindListActivity.class, new Intent().putExtra("serviceName", "失物招领").putExtra("serviceId", "4"));
		host.waitForText("在图书馆二楼捡到一串钥匙");
		return list;
	}

	@Test
	public void lostItemPublishedFromTheListAppearsInItAndUnderItsLabel() throws Exception {
		Activity list = openList();
		// 一共2条 is the list's total; publishing one item raises it to 一共3条.
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("失物招领", "一共2条", "钥匙", "校园卡")));

		host.click(R.id.btnTopRight);
		Activity picker = host.follow();
		assertTrue(picker instanceof LostFindLabelActivity);
		assertTrue(host.visibleTexts().contains("你捡到什么?"));
		// Picking an existing label opens the editor with the lost-item hint.
		clickText(picker.findViewById(R.id.linLabelList), "钥匙");
		Activity edit = host.follow();
		assertEquals("What？When？Where？", ((TextView) edit.findViewById(R.id.editFindNews)).getHint().toString());
		send(host, R.id.editFindNews, "在食堂捡到一串宿舍钥匙", R.id.btnTopRight);
		// Back through the picker to the list, which shows the new item once it reloads. The wait
		// for 删除 is for the row carrying the student's own delete link.
		host.back(picker);
		host.back(list);
		host.waitForText("在食堂捡到一串宿舍钥匙");
		host.waitForText("删除");
		assertEquals("发布成功", AppHost.lastToast());
		assertTrue(host.visibleTexts().contains("一共3条"));

		// The row's label link opens that label's list, which holds the other 钥匙 item but not the
		// 校园卡 one.
		clickIn(list.findViewById(R.id.listViewFindNews), "在食堂捡到一串宿舍钥匙", R.id.LinLabelComment);
		assertTrue(host.follow() instanceof LostFindListLabelActivity);
		host.waitForText("在食堂捡到一串宿舍钥匙");
		assertTrue(host.visibleTexts().contains("在图书馆二楼捡到一串钥匙"));
		assertFalse(host.visibleTexts().contains("在第三教学楼丢了一张校园卡，拾到请联系我"));
	}

	/** The picker's "+" names a new label: the item goes out under it, the picker closes behind the editor and the list takes the item from it. */
	@Test
	public void newLabelFromThePickerBecomesAListLabel() throws Exception {
		Activity list = openList();
		host.click(R.id.btnTopRight);
		Activity picker = host.follow();
		// The + entry opens EditTextActivity to type a new label instead of going straight to the
		// editor.
		clickText(picker.findViewById(R.id.linLabelList), "+");
		assertTrue(host.follow() instanceof EditTextActivity);
		((TextView) host.current.findViewById(R.id.editLostLabel)).setText("雨伞");
		host.click(R.id.btnTopSave);
		// The picker must already be finishing behind the editor it opened, so the next follow()
		// yields the editor carrying the new label.
		host.back(picker);
		assertTrue(picker.isFinishing());
		Activity edit = host.follow();
		assertEquals("雨伞", ((TextView) edit.findViewById(R.id.txtLabel)).getText().toString());
		send(host, R.id.editFindNews, "一把蓝色雨伞落在体育馆", R.id.btnTopRight);
		host.back(list);
		assertTrue(host.visibleTexts().contains("一共3条"));
		host.waitForText("一把蓝色雨伞落在体育馆");
		host.waitForText("删除");
		// The new label now shows among the list's label links, and its list leaves out the 钥匙
		// items.
		clickText(list.findViewById(R.id.linFindNewLabel), "雨伞");
		assertTrue(host.follow() instanceof LostFindListLabelActivity);
		host.waitForText("一把蓝色雨伞落在体育馆");
		assertFalse(host.visibleTexts().contains("在图书馆二楼捡到一串钥匙"));
	}

	/** Another student's new item under the label shows as a tip count; tapping it reloads the label's list. */
	@Test
	public void newItemTipOnTheLabelListReloadsIt() throws Exception {
		// The label list is opened directly with its label and service, without going through the
		// main list.
		host.start(LostFindListLabelActivity.class, new Intent().putExtra("label", "钥匙").putExtra("serviceId", "4"));
		host.waitForText("在图书馆二楼捡到一串钥匙");
		new BoardSteps.Student("李雷").call("report", "report_type", "4", "s_content_id", "4", "report_lable", "钥匙", "content", "谁丢了自行车钥匙？");
		BoardSteps.newPostTipLoads(host, "谁丢了自行车钥匙？");
	}

	/** Deleting one's own item removes it from the list and from the backend. */
	@Test
	public void ownItemIsDeleted() throws Exception {
		Activity list = openList();
		new BoardSteps.Student().call("report", "report_type", "4", "s_content_id", "4", "report_lable", "钥匙", "content", "丢了一个黑色钱包");
		// The item was posted on the backend after the list had loaded, so a refresh is needed to
		// show it.
		host.click(R.id.linRefresh);
		host.waitForText("丢了一个黑色钱包");
		BoardSteps.deleteOwn(host, list.findViewById(R.id.listViewFindNews), "丢了一个黑色钱包", "删除成功!");
		// After the delete, the total is back at 2, the count before this test's post.
		assertTrue(host.visibleTexts().contains("一共2条"));
	}

	/** Without the backend the list shows its error panel; retry loads it once the backend is back. */
	@Test
	public void failedLoadShowsRetryThatLoadsTheList() throws Exception {
		// With the server stopped before the list opens, the first load fails and shows
		// baseRelException; the server is restarted on AppHost.PORT before the retry.
		QmServer.stop();
		Activity list = host.start(LostFindListActivity.class, new Intent().putExtra("serviceId", "4"));
		View panel = list.findViewById(R.id.baseRelException);
		host.waitForShown(panel);
		QmServer.start(AppHost.PORT);
		host.click(R.id.baseBtnRefresh);
		host.waitForText("在图书馆二楼捡到一串钥匙");
		// A successful retry hides the exception panel by setting it to GONE.
		assertEquals(View.GONE, panel.getVisibility());
	}
}
