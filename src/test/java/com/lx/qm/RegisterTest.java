package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the first start activates the device and registers the student; the next start goes to the hub, whose student card shows the name. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void firstStartRegistersAndLaterStartsOpenTheHub() throws Exception {
		AppHost host = new AppHost();
		assertTrue(host.register("李雷", "20120101") instanceof IndexActivity);
		host.start(Welcome.class, null);
		host.waitForNextScreen();
		assertEquals(IndexActivity.class, host.current.getClass());
		((IndexActivity) host.current).gotoPage(2, false);
		host.run(500);
		assertTrue(host.visibleTexts().contains("李雷"));
	}
}
