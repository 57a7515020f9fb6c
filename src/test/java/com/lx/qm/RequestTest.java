/*
 * Drives both request classes against the local backend from an AboutActivity page that is opened
 * fresh before each test. newsList builds a news list request with QmNetUtils, and send attaches a
 * handler that copies whatever message arrives into reply. replyTo waits on the host until that
 * copy exists and returns its what code. Each test loops over both classes, so the single and the
 * multi request paths are held to the same outcomes.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lx.qm.activity.AboutActivity;
import com.lx.qm.bean.ErrorBean;
import com.lx.qm.bean.NewsListBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.server.QmServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Requests built by QmNetUtils, sent through both request classes to the backend replacement: what
 * the page's handler gets back, the expired login, the etag cache, and the framework's own error
 * handling.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

	private AppHost host;
	private AboutActivity page;
	/**
	 * Set by the handler in send and reset to null before each send, so a null after waiting means
	 * no message reached the page.
	 */
	private Message reply;

	@Before
	public void openPage() throws Exception {
		host = new AppHost();
		page = host.start(AboutActivity.class, new Intent());
	}

	private RequestBeanForQm newsList(String serviceId) {
		// Asks for 10 items on page 1, with the method name taken from the resource; the service
		// id is the only part the tests change.
		return QmNetUtils.getRequestBean(page, page.mShareFileUtils, serviceId, "10", "1", R.string.method_newslist);
	}

	/** Sends the request through RequestDataSingleUitlsForQm or RequestDataMoreFromQm; the reply lands in reply. */
	private RequestBeanForQm send(boolean single, RequestBeanForQm bean) {
		reply = null;
		bean.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) takes a copy because the looper recycles the original once
				// handleMessage returns.
				reply = Message.obtain(msg);
			}
		};
		if (single) {
			RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle().requestDataFromServer(bean);
		} else {
			RequestDataMoreFromQm.getInstanceOfRequestDataSingle().requestDataFromServer(bean);
		}
		return bean;
	}

	private int replyTo(boolean single, RequestBeanForQm bean) {
		send(single, bean);
		host.runUntil(() -> reply != null);
		return reply.what;
	}

	@Test
	public void bothClassesGiveTheParsedBeanAnErrorCodeAndTheCachedBody() {
		for (boolean single : new boolean[] {false, true}) {
			RequestBeanForQm ok = newsList("11");
			// The cache name differs per class, so the false pass cannot leave a stored body that
			// the true pass would then read as its first reply.
			ok.cacheName = "news11_" + single;
			assertEquals(8000, replyTo(single, ok));
			NewsListBean news = (NewsListBean) ok.returnObj;
			assertEquals("教务通知", news.service_name);
			assertEquals(3, news.contentList.size());
			assertFalse(ok.isFromCache);

			RequestBeanForQm again = newsList("11");
			// Reusing the first request's cache name lets the etag match, so the stored body is
			// parsed instead of a fresh one.
			again.cacheName = ok.cacheName;
			assertEquals(8000, replyTo(single, again));
			assertTrue("the etag matched, so the stored body is parsed", again.isFromCache);
			assertEquals(3, ((NewsListBean) again.returnObj).contentList.size());

			RequestBeanForQm missing = newsList("99");
			// Service 99 is unknown to the backend; both classes deliver 8005 with an ErrorBean
			// whose code is 33.
			assertEquals(8005, replyTo(single, missing));
			assertEquals("33", ((ErrorBean) missing.returnObj).code);
		}
	}

	@Test
	public void anExpiredLoginClearsTheStoredTokenAndUserAndAsksToLeave() {
		for (boolean single : new boolean[] {false, true}) {
			// The token and user id are set again on each pass because the previous pass cleared
			// them to empty strings.
			page.mShareFileUtils.setString(Constant.USERTOKEN, "stale");
			page.mShareFileUtils.setString(Constant.USER_ID, "1001");
			send(single, newsList("11"));
			host.waitForText("退出");
			assertEquals("", page.mShareFileUtils.getString(Constant.USERTOKEN, null));
			assertEquals("", page.mShareFileUtils.getString(Constant.USER_ID, null));
			assertEquals("no reply reaches the page", null, reply);
			// Dismissing the exit dialog keeps the next pass's waitForText from matching the
			// dialog left by this pass.
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	@Test
	public void withNoServerThePageGetsATimeoutAndTheFrameworkTellsTheUserWhenAsked() {
		// With the backend stopped, every request in this test ends in 8002.
		QmServer.stop();
		page.showLoading("正在加载...");
		assertEquals(8002, replyTo(false, newsList("11")));
		assertEquals("the page hides its own loading", View.VISIBLE, page.loadingLayout.getVisibility());

		RequestBeanForQm byFrame = newsList("11");
		// Only with this flag set does the framework hide the loading layout and show the timeout
		// toast; the first request above left both to the page.
		byFrame.isProcessExceptionByFrame = true;
		assertEquals(8002, replyTo(true, byFrame));
		assertEquals(View.GONE, page.loadingLayout.getVisibility());
		assertEquals(page.getString(R.string.tip_time_out2), AppHost.lastToast());
	}
}
