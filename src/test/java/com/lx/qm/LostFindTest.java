package com.lx.qm;

import static com.lx.qm.BoardSteps.clickIn;
import static com.lx.qm.BoardSteps.clickText;
import static com.lx.qm.BoardSteps.settle;
import static com.lx.qm.BoardSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import java.util.concurrent.Callable;

/** Job 14: the lost-and-found list, its labels, the label picker and publishing a lost item. */
@RunWith(RobolectricTestRunner.class)
public class LostFindTest {

	private final AppHost host;

	public LostFindTest() throws Exception {
		host = new AppHost();
	}

	private Activity openList() {
		host.register("韩梅梅", "20120202");
		Activity list = host.start(LostFindListActivity.class, new Intent().putExtra("serviceName", "失物招领").putExtra("serviceId", "4"));
		waitFor(host, "在图书馆二楼捡到一串钥匙");
		return list;
	}

	@Test
	public void lostItemPublishedFromTheListAppearsInItAndUnderItsLabel() throws Exception {
		Activity list = openList();
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("失物招领", "一共2条", "钥匙", "校园卡")));

		host.click(R.id.btnTopRight);
		Activity picker = host.follow();
		assertTrue(picker instanceof LostFindLabelActivity);
		assertTrue(host.visibleTexts().contains("你捡到什么?"));
		clickText(picker.findViewById(R.id.linLabelList), "钥匙");
		Activity edit = host.follow();
		assertEquals("What？When？Where？", ((TextView) edit.findViewById(R.id.editFindNews)).getHint().toString());
		((TextView) edit.findViewById(R.id.editFindNews)).setText("在食堂捡到一串宿舍钥匙");
		shadowOf(edit).setCurrentFocus(edit.findViewById(R.id.editFindNews));
		host.click(R.id.btnTopRight);
		host.back(picker);
		host.back(list);
		waitFor(host, "在食堂捡到一串宿舍钥匙");
		waitFor(host, "删除");
		assertEquals("发布成功", AppHost.lastToast());
		assertTrue(host.visibleTexts().contains("一共3条"));

		clickIn(list.findViewById(R.id.listViewFindNews), "在食堂捡到一串宿舍钥匙", R.id.LinLabelComment);
		assertTrue(host.follow() instanceof LostFindListLabelActivity);
		waitFor(host, "在食堂捡到一串宿舍钥匙");
		assertTrue(host.visibleTexts().contains("在图书馆二楼捡到一串钥匙"));
		assertFalse(host.visibleTexts().contains("在第三教学楼丢了一张校园卡，拾到请联系我"));
	}

	/** The picker's "+" names a new label: the item goes out under it and the picker closes behind the editor. */
	@Test
	public void newLabelFromThePickerBecomesAListLabel() throws Exception {
		Activity list = openList();
		host.click(R.id.btnTopRight);
		Activity picker = host.follow();
		clickText(picker.findViewById(R.id.linLabelList), "+");
		assertTrue(host.follow() instanceof EditTextActivity);
		((TextView) host.current.findViewById(R.id.editLostLabel)).setText("雨伞");
		host.click(R.id.btnTopSave);
		host.back(picker);
		assertTrue(picker.isFinishing());
		Activity edit = host.follow();
		assertEquals("雨伞", ((TextView) edit.findViewById(R.id.txtLabel)).getText().toString());
		((TextView) edit.findViewById(R.id.editFindNews)).setText("一把蓝色雨伞落在体育馆");
		shadowOf(edit).setCurrentFocus(edit.findViewById(R.id.editFindNews));
		host.click(R.id.btnTopRight);
		host.current = list;
		waitFor(host, "一把蓝色雨伞落在体育馆");
		clickText(list.findViewById(R.id.linFindNewLabel), "雨伞");
		assertTrue(host.follow() instanceof LostFindListLabelActivity);
		waitFor(host, "一把蓝色雨伞落在体育馆");
		assertFalse(host.visibleTexts().contains("在图书馆二楼捡到一串钥匙"));
	}

	/** Another student's new item under the label shows as a tip count; tapping it reloads the label's list. */
	@Test
	public void newItemTipOnTheLabelListReloadsIt() throws Exception {
		final Activity labelList = host.start(LostFindListLabelActivity.class, new Intent().putExtra("label", "钥匙").putExtra("serviceId", "4"));
		waitFor(host, "在图书馆二楼捡到一串钥匙");
		new BoardSteps.Student("李雷").call("report", "report_type", "4", "s_content_id", "4", "report_lable", "钥匙", "content", "谁丢了自行车钥匙？");
		final TextView tips = (TextView) labelList.findViewById(R.id.txtTipsNum);
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tips.isShown();
			}
		});
		assertEquals("1", tips.getText().toString());
		host.click(R.id.linRefresh);
		waitFor(host, "谁丢了自行车钥匙？");
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !tips.isShown();
			}
		});
	}

	/** Deleting one's own item removes it from the list and from the backend. */
	@Test
	public void ownItemIsDeleted() throws Exception {
		Activity list = openList();
		new BoardSteps.Student().call("report", "report_type", "4", "s_content_id", "4", "report_lable", "钥匙", "content", "丢了一个黑色钱包");
		host.click(R.id.linRefresh);
		waitFor(host, "丢了一个黑色钱包");
		clickIn(list.findViewById(R.id.listViewFindNews), "丢了一个黑色钱包", R.id.txtFindDelete);
		host.click(R.id.btnSure);
		settle(host);
		assertEquals("删除成功!", AppHost.lastToast());
		assertFalse(host.visibleTexts().contains("丢了一个黑色钱包"));
		host.click(R.id.linRefresh);
		settle(host);
		assertFalse(host.visibleTexts().contains("丢了一个黑色钱包"));
		assertTrue(host.visibleTexts().contains("一共2条"));
	}

	/** Without the backend the list shows its error panel; retry loads it once the backend is back. */
	@Test
	public void failedLoadShowsRetryThatLoadsTheList() throws Exception {
		QmServer.stop();
		Activity list = host.start(LostFindListActivity.class, new Intent().putExtra("serviceId", "4"));
		final View panel = list.findViewById(R.id.baseRelException);
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return panel.isShown();
			}
		});
		QmServer.start(AppHost.PORT);
		host.click(R.id.baseBtnRefresh);
		waitFor(host, "在图书馆二楼捡到一串钥匙");
		assertEquals(View.GONE, panel.getVisibility());
	}
}
