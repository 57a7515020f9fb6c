/*
 * Checks the hub's four pages and its entry activities. shown() returns the single fragment that
 * is not hidden and fails if two are visible; page() returns the first fragment of a class, or
 * null. The slide callbacks are called directly on the shown fragment through OnSlideOkListener,
 * so the ring's order is tested without touch gestures.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.content.Intent;

import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.ServiceActivity;
import com.lx.qm.activity.StuCardActivity;
import com.lx.qm.base.SlidingDrawer.OnSlideOkListener;
import com.lx.qm.ui.HomeFragment;
import com.lx.qm.ui.ServiceFragment;
import com.lx.qm.ui.StuCardFragment;
import com.lx.qm.ui.WelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hub: its four pages in a ring that the pages' drags turn, and the old single-page entries into it. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	@Test
	public void dragsTurnTheRingOfPagesBothWays() throws Exception {
		AppHost host = new AppHost();
		IndexActivity hub = FirstRunServiceTest.registered(host);
		// Sliding down from Service goes to StuCard, Welcome, Home and back to Service. The loop
		// makes four turns, and the fifth entry is checked by the next loop's first assertion.
		Class<?>[] down = { ServiceFragment.class, StuCardFragment.class, WelcomeFragment.class, HomeFragment.class,
				ServiceFragment.class };
		for (int i = 0; i < 4; i++) {
			assertEquals(down[i], shown(hub).getClass());
			((OnSlideOkListener) shown(hub)).onSlideDownOk();
		}
		// Sliding up runs the ring the other way. The fifth check, made without a further turn,
		// confirms that four ups return to Service.
		Class<?>[] up = { ServiceFragment.class, HomeFragment.class, WelcomeFragment.class, StuCardFragment.class,
				ServiceFragment.class };
		for (int i = 0; i < 5; i++) {
			assertEquals(up[i], shown(hub).getClass());
			if (i < 4) {
				((OnSlideOkListener) shown(hub)).onSlideUpOk();
			}
		}
	}

	@Test
	public void serviceAndStuCardEntriesOpenTheirPageInTheHub() throws Exception {
		AppHost host = new AppHost();
		// Each old entry activity hands over to IndexActivity, and the hub opens with the page
		// matching its from_type_key shown.
		host.start(ServiceActivity.class, new Intent().putExtra("from_type_key", 1));
		assertEquals(ServiceFragment.class, shown((IndexActivity) host.follow()).getClass());
		host.start(StuCardActivity.class, new Intent().putExtra("from_type_key", 2));
		assertEquals(StuCardFragment.class, shown((IndexActivity) host.follow()).getClass());
	}

	/** The page the hub shows. */
	static Fragment shown(IndexActivity hub) {
		Fragment shown = null;
		for (Fragment f : hub.getFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				// A second visible fragment fails here, so switching pages must hide the previous
				// one.
				assertEquals(null, shown);
				shown = f;
			}
		}
		return shown;
	}

	/**
	 * Returns the first fragment that is an instance of cls, or null if there is none; the
	 * isInstance check makes the unchecked cast hold.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T page(IndexActivity hub, Class<T> cls) {
		for (Fragment f : hub.getFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return (T) f;
			}
		}
		return null;
	}
}
