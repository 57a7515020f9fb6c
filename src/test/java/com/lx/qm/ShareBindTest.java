/*
 * Checks the three bind buttons of ShareBindActivity by their label, which reads 绑定 when unbound
 * and 取消绑定 when bound. The screen is restarted after each change, so the label shows the stored
 * state instead of what the old screen last drew. btnShareTecent binds through a sign-in screen,
 * and the return from it shows the success toast; the other two buttons bind on the tap. Unbinding
 * asks for confirmation: btnSure unbinds, while btnCancel closes the dialog and keeps the binding.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lx.qm.activity.ShareBindActivity;
import com.lx.qm.gzdx106.R;
import com.lx.qm.share.QQ_WeiBo_OAuthAuthorize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: binding the share accounts on the student card's bind screen, and unbinding them. */
@RunWith(RobolectricTestRunner.class)
public class ShareBindTest {

	/**
	 * A new AppHost per test, since JUnit builds a new instance of the class for each test method.
	 */
	private final AppHost host;

	public ShareBindTest() throws Exception {
		host = new AppHost();
	}

	private String button(int id) {
		return ((TextView) host.current.findViewById(id)).getText().toString();
	}

	@Test
	public void tencentIsBoundThroughItsSignInAndUnboundAfterConfirming() throws Exception {
		Activity bind = host.start(ShareBindActivity.class, new Intent());
		assertEquals("绑定", button(R.id.btnShareTecent));
		host.click(R.id.btnShareTecent);
		assertTrue(host.follow() instanceof QQ_WeiBo_OAuthAuthorize);
		// Returning from the sign-in screen to the bind screen is what shows the success toast.
		host.back(bind);
		assertEquals("绑定成功", AppHost.lastToast());
		assertEquals("取消绑定", button(R.id.btnShareTecent));
		host.start(ShareBindActivity.class, new Intent());
		assertEquals("取消绑定", button(R.id.btnShareTecent));
		host.click(R.id.btnShareTecent);
		assertTrue(host.visibleTexts().contains("确定取消绑定吗?"));
		host.click(R.id.btnSure);
		assertEquals("取消成功", AppHost.lastToast());
		host.start(ShareBindActivity.class, new Intent());
		assertEquals("绑定", button(R.id.btnShareTecent));
	}

	@Test
	public void sinaAndRenrenBindOnTheSpotAndADeclinedUnbindKeepsThem() throws Exception {
		host.start(ShareBindActivity.class, new Intent());
		host.click(R.id.btnShareSina);
		assertEquals("新浪微博绑定成功！", AppHost.lastToast());
		host.click(R.id.btnShareRenRen);
		assertEquals("人人网绑定成功！", AppHost.lastToast());
		host.start(ShareBindActivity.class, new Intent());
		host.click(R.id.btnShareRenRen);
		host.click(R.id.btnCancel);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		host.start(ShareBindActivity.class, new Intent());
		assertEquals("取消绑定", button(R.id.btnShareSina));
		assertEquals("取消绑定", button(R.id.btnShareRenRen));
		assertEquals("绑定", button(R.id.btnShareTecent));
	}
}
