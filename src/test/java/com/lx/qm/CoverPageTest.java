package com.lx.qm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.Welcome;
import com.lx.qm.gzdx106.R;
import com.lx.qm.ui.HomeFragment;
import com.lx.qm.ui.ServiceFragment;
import com.lx.qm.ui.StuCardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Job 19: the cover page fetches the start-up images, and the next start shows the one whose time has come. */
@RunWith(RobolectricTestRunner.class)
public class CoverPageTest {

	@Test
	public void startUpImageFetchedByTheCoverShowsOnTheNextSplashAndCover() throws Exception {
		AppHost host = new AppHost();
		final IndexActivity hub = FirstRunServiceTest.registered(host);
		IndexActivityTest.page(hub, ServiceFragment.class).onSlideDownOk();
		IndexActivityTest.page(hub, StuCardFragment.class).onSlideDownOk();
		assertEquals(90, coverWidth(hub));
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hub.mShareFileUtils.getString("welcome_img_name_end_time", "").length() > 0
						&& hub.mShareFileUtils.getString("welcome_img_name_default", "").length() > 0;
			}
		});

		host.start(Welcome.class, null);
		assertEquals(480, coverWidth(host.current));
		host.waitForNextScreen();
		IndexActivityTest.page((IndexActivity) host.current, HomeFragment.class).onSlideUpOk();
		assertEquals(480, coverWidth(host.current));
	}

	/** The width of the cover picture the screen shows: 480 for the server's, 90 for the bundled one. */
	private static int coverWidth(Activity screen) {
		return ((BitmapDrawable) screen.findViewById(R.id.relWelcomeImg).getBackground()).getBitmap().getWidth();
	}
}
