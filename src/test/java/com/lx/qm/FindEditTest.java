/*
 * Checks the find edit screen. A post with a label, a picked picture and the device location must
 * appear in the list and its details. BoardSteps.device prepares the device and supplies the
 * location text, and a 640×480 JPEG written under external files goes in through host.gallery. An
 * offline post becomes a draft that is offered only from its own label's list and only once. The
 * other tests cover the limits on content and user status, and the return to registration when the
 * backend no longer knows the student.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.lx.qm.activity.RegisterActivity;
import com.lx.qm.gzdx106.R;
import com.lx.qm.server.QmServer;
import com.lx.qm.services.UpLoadFindServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Job 13: publishing a find post with text, picture, label and location; the draft kept on failure. */
@RunWith(RobolectricTestRunner.class)
public class FindEditTest {

	@Test
	public void postWithPictureLabelAndLocationAppearsInTheList() throws Exception {
		BoardSteps.device();
		AppHost host = BoardSteps.openFindList("韩梅梅");
		Activity list = host.current;
		host.click(R.id.btnTopRight);
		Activity edit = host.follow();
		// The location text must be in place before the post is built.
		host.waitForText("106.7 26.5");
		host.edit(R.id.relatFindLable, R.id.editLabel, "自行车");

		edit.findViewById(R.id.editFindNews).requestFocus();
		host.click(R.id.imgFindShare);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnPicture).performClick();
		File picked = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "bike.jpg");
		// A real JPEG is written so the picked file can be read as an image.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		host.gallery(edit, picked);
		// The picture screen opened by the pick is confirmed with btnOk, which returns to the edit
		// screen.
		host.follow();
		host.click(R.id.btnOk);
		host.back(edit);
		BoardSteps.send(host, R.id.editFindNews, "捡到一辆自行车的车灯", R.id.btnTopRight);
		host.back(list);
		BoardSteps.toast(host, "发布成功");
		host.waitForText("删除");
		// Two seeded topics plus the new one make three.
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("一共3条", "自行车", "捡到一辆自行车的车灯")));

		Activity details = BoardSteps.open(host, "捡到一辆自行车的车灯");
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("详情", "韩梅梅", "自行车")));
		assertTrue(details.findViewById(R.id.imgFindNews).isShown());
		assertTrue(details.findViewById(R.id.imgLocation).isShown());
	}

	@Test
	public void labelListKeepsAFailedPostAsItsDraftAndOffersItOnce() throws Exception {
		AppHost host = BoardSteps.openFindList("韩梅梅");
		Activity list = host.current;
		BoardSteps.clickText(list.getWindow().getDecorView(), "拼车");
		Activity labelList = host.follow();
		host.waitForText("一共1条");
		List<String> texts = host.visibleTexts();
		assertTrue(texts.containsAll(Arrays.asList("拼车", "周五下午去火车站，求拼车")));
		assertFalse(texts.contains(FindListTest.BIKE));

		// Offline, the post fails and is kept as the label list's draft.
		BoardSteps.online(false);
		host.click(R.id.btnTopRight);
		host.follow();
		BoardSteps.send(host, R.id.editFindNews, "周六也想拼车去机场", R.id.btnTopRight);
		host.back(labelList);
		BoardSteps.toast(host, "发布失败，已保存至草稿箱");
		BoardSteps.online(true);

		// Opened from the general list the draft is not offered; opened from the 拼车 label's list
		// it is.
		host.back(list);
		host.click(R.id.btnTopRight);
		host.follow();
		assertFalse(host.visibleTexts().contains("发现草稿，是否加载"));
		host.back(list);
		BoardSteps.clickText(list.getWindow().getDecorView(), "拼车");
		labelList = host.follow();
		host.click(R.id.btnTopRight);
		Activity edit = host.follow();
		assertTrue(host.visibleTexts().contains("发现草稿，是否加载"));
		host.click(R.id.btnSure);
		assertEquals("周六也想拼车去机场", ((TextView) edit.findViewById(R.id.editFindNews)).getText().toString());
		// Once the draft has been loaded it is not offered again.
		host.back(labelList);
		host.click(R.id.btnTopRight);
		host.follow();
		assertFalse(host.visibleTexts().contains("发现草稿，是否加载"));
	}

	@Test
	public void emptyTooLongAndMutedPostsAreNotSent() throws Exception {
		AppHost host = BoardSteps.openFindList("韩梅梅");
		host.click(R.id.btnTopRight);
		Activity edit = host.follow();
		BoardSteps.send(host, R.id.editFindNews, "  ", R.id.btnTopRight);
		assertEquals("简单说两句", AppHost.lastToast());
		// "%0141d" pads 0 to 141 zeros, one character over the limit.
		BoardSteps.send(host, R.id.editFindNews, String.format("%0141d", 0), R.id.btnTopRight);
		assertEquals("字数超过限制", AppHost.lastToast());
		// A u_user_status of "2" in the qm3.0 preferences gets the muted toast, and the screen
		// stays open.
		RuntimeEnvironment.getApplication().getSharedPreferences("qm3.0", 0).edit().putString("u_user_status", "2").commit();
		BoardSteps.send(host, R.id.editFindNews, "今天食堂的红烧肉不错", R.id.btnTopRight);
		assertEquals("亲 你被禁言了哦", AppHost.lastToast());
		assertFalse(edit.isFinishing());
		host.run(500);
		// None of the refused posts started an upload service.
		assertNull(host.service(UpLoadFindServices.class));
	}

	@Test
	public void aPostRefusedForAnUnknownLoginLeadsBackToRegistering() throws Exception {
		AppHost host = BoardSteps.openFindList("韩梅梅");
		Activity list = host.current;
		host.click(R.id.btnTopRight);
		host.follow();
		// the backend, started again from its seed, no longer knows this student
		QmServer.stop();
		// The backend is started again from its seed, so the registered student is no longer known
		// to it.
		QmServer.start(AppHost.PORT);
		BoardSteps.send(host, R.id.editFindNews, "今天食堂的红烧肉不错", R.id.btnTopRight);
		host.back(list);
		BoardSteps.toast(host, "用户失效，请重新注册！");
		// A refused post sends the user to RegisterActivity.
		assertEquals(RegisterActivity.class, host.follow().getClass());
	}
}
