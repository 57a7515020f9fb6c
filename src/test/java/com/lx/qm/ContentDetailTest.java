/*
 * Opens the news, activity and interactive detail screens from the intents content builds, waits
 * for the backend's text and checks where each one leads. On long press the news picture's zoom
 * screen saves the picture. The shadow content resolver sends the picture's bytes for image id 1
 * to a ByteArrayOutputStream, and host.mediaStore records the ContentValues inserted. pinch builds
 * two-finger touch events by hand. The offline test shows that a detail loaded once is shown from
 * its copy, and that one never loaded shows the retry panel.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.PopupWindow;

import com.lx.qm.activity.ActivityDetailActivity;
import com.lx.qm.activity.InteractiveDetailActivity;
import com.lx.qm.activity.InteractiveListActivity;
import com.lx.qm.activity.NewsDetailActivity;
import com.lx.qm.activity.PicListZoomActivity;
import com.lx.qm.gzdx106.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Job 7: news, activity and interactive details, and their pictures zoomed and saved. */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailTest {

	/**
	 * Only the content id and service id are carried; CommentTest reuses this to open a news item.
	 */
	static Intent content(String id, String serviceId) {
		return new Intent().putExtra("s_content_id", id).putExtra("service_id", serviceId);
	}

	@Test
	public void newsShowsItsTextAndAZoomedPictureIsSavedOnLongPress() throws Exception {
		final AppHost host = new AppHost();
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		// Bytes written to the images URI with id 1, the one the first saved picture is expected
		// to get, are collected in picture.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), picture);
		host.start(NewsDetailActivity.class, content("102", "12"));
		host.waitForText("学校举行新学期开学典礼");
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("校园新闻", "1211人看过", "2", "1")));
		host.click(R.id.imgNewsPic);
		final PicListZoomActivity zoom = (PicListZoomActivity) host.follow();
		// Waits until the placeholder is hidden, that is until the picture has loaded, before
		// touching the gallery.
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !zoom.imgDefault.isShown();
			}
		});
		View gallery = zoom.findViewById(R.id.picGallery);
		long t = SystemClock.uptimeMillis();
		// A DOWN at the gallery's centre with no UP, then 1000 ms of run time, counts as a long
		// press that opens the save popup.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, gallery.getWidth() / 2, gallery.getHeight() / 2, 0));
		host.run(1000);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btnSave).performClick();
		assertEquals("保存图片成功", AppHost.lastToast());
		ContentValues saved = host.mediaStore.saved.get(0);
		// The saved picture's display name carries the content id, here "n/102.png".
		assertEquals("n/102.png", saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
		assertTrue(picture.size() > 0);
		// The finger spread grows from 100 to 300 px, so the selected picture must grow wider than
		// the screen.
		pinch(gallery, 100, 300);
		assertTrue(((Gallery) gallery).getSelectedView().getLayoutParams().width > PicListZoomActivity.screenWidth);
	}

	/** Two fingers come down the given distance apart and move to the other distance. */
	private static void pinch(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// Finger 0 keeps the default id 0 and finger 1 gets id 1, so each event carries two
		// distinct pointer ids.
		MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		fingers[1].id = 1;
		// The second action is POINTER_DOWN with pointer index 1 shifted into the action bits, so
		// the second finger lands while the first stays down.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, MotionEvent.ACTION_MOVE};
		// Spread for each step: both downs at from, the move at to; for 100 and 300, finger 1 is
		// at x 110, then 110, then 310.
		float[] apart = {from, from, to};
		for (int i = 0; i < actions.length; i++) {
			MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			at[0].x = 10;
			at[1].x = 10 + apart[i];
			// The first event carries only one pointer and the later ones both. All three share
			// the time t and differ only in x, with y left at 0.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], i == 0 ? 1 : 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void activityShowsWhenAndWhereAndTheFirstBackShowsTheGuide() throws Exception {
		AppHost host = new AppHost();
		Activity detail = host.start(ActivityDetailActivity.class, content("103", "14"));
		host.waitForText("“迎新杯”篮球赛");
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("东区篮球场", "校团委", "89人看过", "0")));
		// The first back shows the guide overlay instead of leaving; only tapping the guide
		// finishes the screen.
		host.click(R.id.imgtopback);
		assertTrue(detail.findViewById(R.id.linGuideDetail).isShown());
		assertFalse(detail.isFinishing());
		host.click(R.id.linGuideDetail);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void interactiveShowsHowManyJoinedAndLeadsToTheirPosts() throws Exception {
		AppHost host = new AppHost();
		host.start(InteractiveDetailActivity.class, content("106", "17"));
		host.waitForText("晒出你的早餐");
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("学生会", "已有1人参与互动")));
		host.click(R.id.btnInteractive);
		assertTrue(host.follow() instanceof InteractiveListActivity);
		host.waitForText("豆浆油条，开启元气满满的一天");
	}

	@Test
	public void withoutNetworkADetailShowsTheRetryPanelOrItsCopySeenBefore() throws Exception {
		AppHost host = new AppHost();
		BoardSteps.online(false);
		host.start(NewsDetailActivity.class, content("104", "13"));
		// Offline, a first load shows baseRelException until the retry button is pressed once the
		// network is back.
		host.waitForShown(host.current.findViewById(R.id.baseRelException));
		BoardSteps.online(true);
		host.click(R.id.baseBtnRefresh);
		host.waitForText("图书馆开放时间调整");
		BoardSteps.online(false);
		// Item 104 was loaded once above, so offline it shows its copy and no error panel.
		Activity detail = host.start(NewsDetailActivity.class, content("104", "13"));
		host.run(500);
		assertTrue(host.visibleTexts().contains("图书馆开放时间调整"));
		assertFalse(detail.findViewById(R.id.baseRelException).isShown());
		// Item 106 was never loaded here, so offline it shows the error panel, and tapping share
		// there must not close the screen.
		detail = host.start(InteractiveDetailActivity.class, content("106", "17"));
		host.waitForShown(detail.findViewById(R.id.baseRelException));
		host.click(R.id.btnTopShare);
		assertFalse(detail.isFinishing());
		BoardSteps.online(true);
	}
}
