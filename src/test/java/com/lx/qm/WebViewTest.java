/*
 * Opens the in-app browser directly with a page URL and a service name, and calls the
 * ShadowWebView's recorded clients by hand, because Robolectric's WebView records URLs instead of
 * loading them. The first test checks the title, the loading text that ends at progress 100, links
 * kept inside the view, back navigation within the page history, and closing by the top-right
 * button. The second test checks that back leaves when there is no history.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lx.qm.activity.WebViewActivity;
import com.lx.qm.gzdx106.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

/** Job 22: a web service opened from its featured tile, browsed inside the app. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	private static final String GUIDE = "http://127.0.0.1:18106/qm/pic/page/110.html";

	@Test
	public void thePageLoadsUnderItsServiceNameAndLinksStayInside() throws Exception {
		AppHost host = new AppHost();
		Activity screen = host.start(WebViewActivity.class, new Intent().putExtra("webViewUrl", GUIDE).putExtra("serviceName", "校园指南"));
		WebView web = (WebView) screen.findViewById(R.id.webView);
		ShadowWebView engine = shadowOf(web);
		assertEquals(GUIDE, engine.getLastLoadedUrl());
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("校园指南", "正在加载...")));
		engine.getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(host.visibleTexts().contains("正在加载..."));
		String link = "http://127.0.0.1:18106/qm/pic/page/109.html";
		// True means the app handled the link itself and loaded it in the same view.
		assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, engine.getLastLoadedUrl());

		engine.setCanGoBack(true);
		host.click(R.id.imgtopback);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With history present, the back arrow and the back key each call goBack once, which makes
		// 2, and the screen stays open.
		assertEquals(2, engine.getGoBackInvocations());
		assertFalse(screen.isFinishing());
		host.click(R.id.btnTopRight);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backLeavesOnceThereIsNoHistory() throws Exception {
		AppHost host = new AppHost();
		Activity screen = host.start(WebViewActivity.class, new Intent().putExtra("webViewUrl", GUIDE).putExtra("serviceName", "校园指南"));
		host.click(R.id.imgtopback);
		// A shadow WebView cannot go back unless this is set, so back finishes the screen without
		// calling goBack.
		assertEquals(0, shadowOf((WebView) screen.findViewById(R.id.webView)).getGoBackInvocations());
		assertTrue(screen.isFinishing());
	}
}
