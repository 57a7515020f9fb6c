package com.lx.qm;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Android's rule for service intents as a device applies it: an intent that names no component or
 * package is refused only for apps targeting Lollipop or later (Robolectric refuses it for every app).
 * The app targets 17 and starts its services by action. It also records each start and stop in the
 * order the app asks them (SERVICE_REQUESTS), which the test host carries out.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class LegacyServiceIntentShadow extends ShadowContextImpl {

	/** Each start {true, intent} and stop {false, intent} of a service, in the order the app asks, for the host to carry out. */
	static final List<Object[]> SERVICE_REQUESTS = new ArrayList<Object[]>();

	@Override
	@Implementation
	protected ComponentName startService(Intent service) {
		SERVICE_REQUESTS.add(new Object[] {true, service});
		return super.startService(service);
	}

	@Override
	@Implementation
	protected boolean stopService(Intent name) {
		SERVICE_REQUESTS.add(new Object[] {false, name});
		return super.stopService(name);
	}

	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
