package com.lx.qm;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * An activity's focus as a device keeps it: getCurrentFocus() answers the view that holds the focus in
 * the window's view tree (Robolectric answers from a field of its own that nothing sets).
 */
@Implements(Activity.class)
public class WindowFocusShadow extends ShadowActivity {

	@Override
	@Implementation
	protected View getCurrentFocus() {
		return realActivity.getWindow().getCurrentFocus();
	}
}
