/*
 * Runs the update flow against the local QmServer, which offers 3.5.1 while the app shows V3.5.0.
 * toHome registers a student and waits for Home's update dialog. One test accepts the dialog and
 * follows the download to the installer intent. One postpones it and checks that a new Home does
 * not ask again while About still marks the update. The others ask the server from About and
 * recover from a broken download. Stopping QmServer stands in for a network failure, and
 * QmServer.start brings it back on AppHost.PORT.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lx.qm.activity.AboutActivity;
import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.UpdateVerActivity;
import com.lx.qm.activity.WebViewActivity;
import com.lx.qm.gzdx106.R;
import com.lx.qm.server.QmServer;
import com.lx.qm.ui.HomeFragment;
import com.lx.qm.ui.WelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Job 20: the server offers version 3.5.1; Home asks, and the update screen downloads the package and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

	/**
	 * The dialog on Home and the About screen both hand this URL to the update screen as the
	 * "verUrl" extra.
	 */
	private static final String APK_URL = "http://127.0.0.1:18106/qm/pic/apk/qm_3.5.1.apk";

	@Test
	public void updateAcceptedOnHomeIsDownloadedAndHandedToTheInstaller() throws Exception {
		final AppHost host = new AppHost();
		IndexActivity hub = toHome(host);
		assertTrue(host.visibleTexts().contains("立即升级"));
		host.click(R.id.btnSure);
		host.run(100);
		Activity update = host.follow();
		assertEquals(APK_URL, update.getIntent().getStringExtra("verUrl"));
		// The update button showing, with the text reading 100%, marks a finished download.
		host.waitForShown(update.findViewById(R.id.btnUpdata));
		assertEquals("100%", ((TextView) update.findViewById(R.id.txtUpdata)).getText().toString());
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The file named by the installer intent holds the server's placeholder bytes, so the
		// downloaded file is the one handed over.
		assertEquals("placeholder package, version 3.5.1",
				new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath()), "UTF-8"));
		// An empty value, not the default "x", shows that the stored offer was cleared rather than
		// never written.
		assertEquals("", hub.mShareFileUtils.getString("verUrl", "x"));
	}

	@Test
	public void postponedUpdateIsNotAskedAgainAndStaysOfferedInAbout() throws Exception {
		final AppHost host = new AppHost();
		final IndexActivity first = toHome(host);
		host.click(R.id.btnCancel);
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return FirstRunServiceTest.homeServices(first).size() > 0;
			}
		});
		// A second Home started after the postponement is given a full second to ask, and no
		// showing dialog is expected.
		final IndexActivity hub = host.start(IndexActivity.class, new Intent());
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return FirstRunServiceTest.homeServices(hub).size() > 0;
			}
		});
		host.run(1000);
		Dialog asked = ShadowDialog.getLatestDialog();
		assertFalse(asked != null && asked.isShowing());

		// Two slide-ups move from Home to the student card, where a marker flags the update known
		// from the postponed offer.
		IndexActivityTest.page(hub, HomeFragment.class).onSlideUpOk();
		IndexActivityTest.page(hub, WelcomeFragment.class).onSlideUpOk();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.imgStuAboutNew).getVisibility());
		host.click(R.id.relatStuAbout);
		Activity about = host.follow();
		assertEquals(View.VISIBLE, about.findViewById(R.id.imgAboutNew).getVisibility());
		host.click(R.id.lineUpdate);
		host.run(100);
		// Opening the update clears About's marker and starts the update screen with the stored
		// URL.
		assertEquals(View.GONE, about.findViewById(R.id.imgAboutNew).getVisibility());
		assertEquals(APK_URL, host.follow().getIntent().getStringExtra("verUrl"));
	}

	@Test
	public void aboutAsksTheServerWhenNoUpdateIsKnownAndOpensTheSite() throws Exception {
		final AppHost host = new AppHost();
		Activity about = host.start(AboutActivity.class, new Intent());
		assertTrue(host.visibleTexts().contains("贵州大学 V3.5.0"));
		assertEquals(View.GONE, about.findViewById(R.id.imgAboutNew).getVisibility());
		host.click(R.id.lineUpdate);
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The check is done once the checking text ("正在检查更新...") is gone. With no known
				// update, it asks the server, which offers 3.5.1.
				return !host.visibleTexts().contains("正在检查更新...");
			}
		});
		// a fresh device has no download folder yet
		Activity update = host.follow();
		host.waitForShown(update.findViewById(R.id.btnUpdata));

		host.back(about);
		QmServer.stop();
		host.click(R.id.lineUpdate);
		// With the server stopped, a new check ends in the failure toast.
		host.waitForToast("检查更新失败!");

		host.click(R.id.btnAbout);
		Activity site = host.follow();
		assertEquals(WebViewActivity.class, site.getClass());
		assertEquals("http://127.0.0.1:18106/qm/site", site.getIntent().getStringExtra("webViewUrl"));
	}

	/** A download that breaks off offers the network settings; back from them, it starts again. */
	@Test
	public void aFailedDownloadOffersTheSettingsAndStartsAgainAfterThem() throws Exception {
		AppHost host = new AppHost();
		QmServer.stop();
		// The server is stopped before the download starts, so the screen shows its network error
		// prompt.
		Activity update = host.start(UpdateVerActivity.class, new Intent().putExtra("verUrl", APK_URL));
		host.waitForText("网络错误，请设置网络！");
		QmServer.start(AppHost.PORT);
		host.click(R.id.btnCancel);
		// The cancel button leads to the network settings, and coming back from them restarts the
		// download, which now completes.
		host.settings(update);
		host.waitForShown(update.findViewById(R.id.btnUpdata));
	}

	/** A new student's way to Home: register, keep the offered services, OK; then Home asks about the new version. */
	private static IndexActivity toHome(AppHost host) {
		IndexActivity hub = FirstRunServiceTest.registered(host);
		// The bottom OK keeps the offered services. After it, the test waits for any showing
		// dialog, expected to be the update question.
		host.click(R.id.linOkBottom);
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing();
			}
		});
		return hub;
	}
}
