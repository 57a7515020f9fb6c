/*
 * Checks the two ways out of the hub: the menu key's exit popup and pressing back twice. cached
 * looks for the home feed's first page on external storage, prefs opens the "qm3.0" preferences
 * that hold cacheTime, and press hands a key-down straight to onKeyDown. Leaving by the menu keeps
 * a fresh cache. Leaving by back when cacheTime is a week old deletes the cached page and writes a
 * newer cacheTime.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.KeyEvent;

import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.gzdx106.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Job 24: leaving the app from the hub, by the menu key's exit popup or by pressing back twice. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	/** The home feed's first page, kept on the SD card. */
	private static boolean cached() {
		// The path is relative to the external storage directory.
		return new File(Environment.getExternalStorageDirectory(), "qm3.0/file/data/gzdx106/home1.data").exists();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("qm3.0", Context.MODE_PRIVATE);
	}

	private static void press(QmBaseActivity screen, int key) {
		screen.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
	}

	@Test
	public void theMenuKeyOffersAnExitThatKeepsAFreshCache() throws Exception {
		AppHost host = new AppHost();
		BoardSteps.home(host);
		QmBaseActivity hub = (QmBaseActivity) host.current;
		// The menu key toggles the popup: the first press shows it, the second hides it, and the
		// third only shows it again without leaving.
		press(hub, KeyEvent.KEYCODE_MENU);
		assertTrue(hub.exitPopWindow.isShowing());
		press(hub, KeyEvent.KEYCODE_MENU);
		assertFalse(hub.exitPopWindow.isShowing());
		press(hub, KeyEvent.KEYCODE_MENU);
		assertFalse(hub.isFinishing());
		hub.exitPopWindow.getContentView().findViewById(R.id.linExit).performClick();
		assertTrue(hub.isFinishing());
		assertTrue(cached());
		assertTrue(prefs().getString("cacheTime", "").length() > 0);
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsAndClearsAWeekOldCache() throws Exception {
		AppHost host = new AppHost();
		BoardSteps.home(host);
		QmBaseActivity hub = (QmBaseActivity) host.current;
		// The first back only shows the hint toast; the next back exits only if it comes within
		// two seconds.
		press(hub, KeyEvent.KEYCODE_BACK);
		assertEquals("再按一下返回键可退出程序 ", AppHost.lastToast());
		// After 2500 ms the window has passed, so the next back counts as a first press again and
		// the hub stays.
		host.run(2500);
		press(hub, KeyEvent.KEYCODE_BACK);
		assertFalse(hub.isFinishing());
		// 7 × 86400000 ms is 604800000 ms, seven days before now.
		long weekAgo = System.currentTimeMillis() - 7 * 86400000L;
		prefs().edit().putString("cacheTime", "" + weekAgo).commit();
		assertTrue(cached());
		press(hub, KeyEvent.KEYCODE_BACK);
		assertTrue(hub.isFinishing());
		assertFalse(cached());
		// Leaving writes a cacheTime later than the week-old one the test stored.
		assertTrue(Long.parseLong(prefs().getString("cacheTime", "")) > weekAgo);
	}
}
