package com.lx.qm;

import android.app.Application;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/** The app's Application as the test host runs it: at the end of each test the app's process ends (AppHost.end). */
public class HostApplication extends Application implements TestLifecycleApplication {

	public void beforeTest(Method method) {
	}

	public void prepareTest(Object test) {
	}

	public void afterTest(Method method) {
		AppHost.end();
	}
}
