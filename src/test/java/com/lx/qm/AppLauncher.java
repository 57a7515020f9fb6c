package com.lx.qm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the backend replacement and the manifest's launcher activity,
 * lets the app run for twenty seconds of its clock, following the screens it opens, and prints the
 * screen it reached with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		for (int second = 0; second < 20; second++) {
			host.run(1000);
			host.follow();
		}
		System.out.println("Screen: " + host.current.getClass().getSimpleName());
		System.out.println("Texts: " + host.visibleTexts());
	}
}
