/*
 * Checks the find list: seeded topics with their labels and in-row comments, commenting, replying
 * and deleting from a row, and deleting one's own topic. It also covers the tip for another
 * student's new topic, loading the next page, shaking for nearby topics, and the offline retry.
 * shake sends one accelerometer reading to the registered listeners. otherStudentPosts sends posts
 * through a second BoardSteps.Student, so they reach the backend as another phone's.
 */
package com.lx.qm;

import static com.lx.qm.BoardSteps.clickIn;
import static com.lx.qm.BoardSteps.comment;
import static com.lx.qm.BoardSteps.device;
import static com.lx.qm.BoardSteps.online;
import static com.lx.qm.BoardSteps.open;
import static com.lx.qm.BoardSteps.openFindList;
import static com.lx.qm.BoardSteps.publish;
import static com.lx.qm.BoardSteps.reload;
import static com.lx.qm.BoardSteps.send;
import static com.lx.qm.BoardSteps.startFindList;
import static com.lx.qm.BoardSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.qm.activity.FindNewsListActivity;
import com.lx.qm.activity.UserSuquListActivity;
import com.lx.qm.gzdx106.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 11: the Find list (suqu_info) with its labels, comments in rows, own topics, shake and tips. */
@RunWith(RobolectricTestRunner.class)
public class FindListTest {

	/**
	 * This seeded topic has comments and belongs to another student; FindDetailsTest and
	 * FindEditTest reuse it.
	 */
	static final String BIKE = "出一辆九成新的自行车，价格面议";

	@Test
	public void topicsShowWithLabelsAndTakeCommentsRepliesAndDeletions() throws Exception {
		AppHost host = openFindList("韩梅梅");
		List<String> texts = host.visibleTexts();
		assertTrue(texts.containsAll(Arrays.asList("发现", "一共2条", "二手", "拼车", "周五下午去火车站，求拼车",
				"王小明回复李芳: 在的，下午可以来看", "李芳: 还在吗？想看看车")));

		Activity list = host.current;
		// clickIn taps the comment icon inside the row that shows BIKE, which opens the row's
		// comment input.
		clickIn(list.getWindow().getDecorView(), BIKE, R.id.imgFindComment);
		send(host, R.id.editComment, "还能便宜点吗", R.id.btnCommentSend);
		toast(host, "评论成功");
		// Tapping another student's comment turns the next send into a reply, shown as the hint
		// "回复李芳:".
		comment(host, "李芳: 还在吗？想看看车").performClick();
		assertEquals("回复李芳:", ((TextView) host.current.findViewById(R.id.editComment)).getHint().toString());
		send(host, R.id.editComment, "我也想看看", R.id.btnCommentSend);
		toast(host, "评论成功");
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("韩梅梅: 还能便宜点吗", "韩梅梅回复李芳: 我也想看看")));
		comment(host, "韩梅梅: 还能便宜点吗").performClick();
		host.click(R.id.btnSure);
		toast(host, "删除成功");
		assertFalse(host.visibleTexts().contains("韩梅梅: 还能便宜点吗"));
		// The details screen, loaded from the backend, must agree with the row: the reply is kept
		// and the deleted comment is gone.
		open(host, BIKE);
		host.waitForText("韩梅梅回复李芳: 我也想看看");
		assertFalse(host.visibleTexts().contains("韩梅梅: 还能便宜点吗"));

		host.back(list);
		// The poster's picture opens that student's own topics, so the other seeded topic must be
		// missing.
		clickIn(list.getWindow().getDecorView(), BIKE, R.id.imgUserPic);
		assertEquals(UserSuquListActivity.class, host.follow().getClass());
		host.waitForText(BIKE);
		assertFalse(host.visibleTexts().contains("周五下午去火车站，求拼车"));
	}

	@Test
	public void ownTopicIsDeletedFromItsRow() throws Exception {
		AppHost host = openFindList("韩梅梅");
		publish(host, "有人在二食堂丢了饭卡");
		// The published topic raises the count from 2 to 3, and deleting it brings it back to 2.
		assertTrue(host.visibleTexts().contains("一共3条"));
		clickIn(host.current.getWindow().getDecorView(), "有人在二食堂丢了饭卡", R.id.txtFindDelete);
		host.click(R.id.btnSure);
		toast(host, "删除成功!");
		assertTrue(host.visibleTexts().contains("一共2条"));
		// A reload proves the deletion was stored.
		reload(host);
		assertFalse(host.visibleTexts().contains("有人在二食堂丢了饭卡"));
	}

	@Test
	public void anotherStudentsNewTopicShowsAsTipAndRefreshLoadsIt() throws Exception {
		AppHost host = openFindList("韩梅梅");
		otherStudentPosts("图书馆门口捡到一把伞");
		View tips = host.current.findViewById(R.id.txtTipsNum);
		// The tip shows how many new topics arrived since the list loaded; refreshing loads them
		// and hides it.
		host.waitForShown(tips);
		assertEquals("1", ((TextView) tips).getText().toString());
		host.click(R.id.linRefresh);
		host.waitForText("图书馆门口捡到一把伞");
		assertFalse(tips.isShown());
	}

	@Test
	public void theNextPageLoadsAtTheEndOfTheList() throws Exception {
		AppHost host = new AppHost();
		host.register("韩梅梅", "20120102");
		// Ten more topics plus the two seeded ones make twelve.
		String[] topics = new String[10];
		for (int i = 0; i < topics.length; i++) {
			topics[i] = "二手教材第" + (i + 1) + "本";
		}
		otherStudentPosts(topics);
		startFindList(host);
		assertTrue(host.visibleTexts().contains("一共12条"));
		final ListView list = (ListView) host.current.findViewById(R.id.listViewFindNews);
		// The first page holds ten topics plus one further row; scrolling to the end loads the
		// other two, giving 1 + 12.
		assertEquals(1 + 10, list.getCount());
		list.setSelection(list.getCount() - 1);
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 1 + 12;
			}
		});
		// Scrolling to the end again brings the oldest seeded topic, BIKE, into view.
		list.setSelection(list.getCount() - 1);
		host.waitForText(BIKE);
	}

	@Test
	public void shakingShowsTopicsNearbyWithTheirDistance() throws Exception {
		Sensor accelerometer = device();
		AppHost host = openFindList("韩梅梅");
		// No distances are shown until the device is shaken.
		assertFalse(host.visibleTexts().contains("474m"));
		shake(host, accelerometer);
		host.waitForText("474m");
		assertTrue(host.visibleTexts().contains("3m"));
	}

	@Test
	public void withoutNetworkTheListOffersARetryAndShakingAsksToTryAgain() throws Exception {
		Sensor accelerometer = device();
		AppHost host = new AppHost();
		host.register("韩梅梅", "20120102");
		online(false);
		// The list is started directly with its serviceName and serviceId extras, since offline it
		// can't be reached through the home feed.
		host.start(FindNewsListActivity.class, new Intent().putExtra("serviceName", "发现").putExtra("serviceId", "3"));
		host.waitForShown(host.current.findViewById(R.id.baseRelException));
		shake(host, accelerometer);
		// Shaking while offline gives the toast asking to try again.
		toast(host, "英雄请重新来过");
		online(true);
		host.click(R.id.baseBtnRefresh);
		host.waitForText(BIKE);
	}

	private static void shake(AppHost host, Sensor accelerometer) {
		SensorManager sensors = (SensorManager) host.current.getSystemService(Context.SENSOR_SERVICE);
		// One reading is sent straight to the listeners registered on the shadow SensorManager,
		// with no real sensor involved.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {3f, 25f, 9.8f}).build());
	}

	/** Another student, on another phone, posts find topics. */
	private static void otherStudentPosts(String... contents) throws Exception {
		BoardSteps.Student other = new BoardSteps.Student("李雷");
		for (String content : contents) {
			// Each content becomes one report call with the same fixed parameters.
			other.call("report", "report_type", "3", "s_content_id", "3", "report_lable", "全部", "content", content);
		}
	}
}
