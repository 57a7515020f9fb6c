package com.lx.qm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lx.qm.gzdx106.R;
import com.lx.qm.server.QmServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Plays the host's part for the tests and the start command: runs the backend replacement, starts the
 * activities and services the app asks for as Android would, and lets the main looper, its timers and
 * the app's requests run.
 */
public class AppHost {

	public static final int PORT = 18106;

	public Activity current;
	public final DeviceMediaStore mediaStore;
	/** The screens the app has open, the current one last. */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	/** Each screen started for a result, and the screen that waits for it. */
	private final Map<Activity, Activity> resultTo = new HashMap<Activity, Activity>();
	/** A screen started with FLAG_ACTIVITY_FORWARD_RESULT answers the request its starter was opened with. */
	private final Map<Activity, Intent> forwarded = new HashMap<Activity, Intent>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int startId;
	private static AppHost last;

	/** A device with its SD card mounted, and the backend replacement started afresh from its seed. */
	public AppHost() throws Exception {
		last = this;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QmServer.stop();
		QmServer.start(PORT);
		LegacyServiceIntentShadow.SERVICE_REQUESTS.clear();
		mediaStore = Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		// a fresh process: the image loader and the app's database helpers open this device's files again
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		for (String helper : new String[] {"QMOrderDbHelper", "NewsDbHelper", "LabelDbHelper", "ULPublishMsgDbHelper"}) {
			for (Field field : Class.forName("com.lx.qm.db." + helper).getDeclaredFields()) {
				// setmContext keeps the first context it is given
				if (field.getType() == SQLiteDatabase.class || field.getType() == Context.class) {
					field.setAccessible(true);
					if (field.get(null) instanceof SQLiteDatabase) {
						((SQLiteDatabase) field.get(null)).close();
					}
					field.set(null, null);
				}
			}
		}
	}

	/** Starts the manifest's launcher activity, as the home screen does. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		return start(info.activityInfo.name, main);
	}

	/**
	 * Opens the screen on top of the current one, as a device does: the current screen pauses, the new
	 * one comes up, and the one under it stops, or is destroyed when it has finished.
	 */
	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<? extends Activity> under = current == null ? null : screen(current).pause();
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		screens.add(controller);
		current = controller.get();
		if (under != null) {
			under.stop();
			if (under.get().isFinishing()) {
				screens.remove(under.destroy());
			}
		}
		return controller.get();
	}

	private ActivityController<? extends Activity> screen(Activity activity) {
		for (ActivityController<? extends Activity> controller : screens) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		throw new IllegalStateException(activity + " is not open");
	}

	@SuppressWarnings("unchecked")
	private Activity start(String className, Intent intent) {
		try {
			return start((Class<? extends Activity>) Class.forName(className), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the activity the current one asked for, if any, and makes it current. */
	public Activity follow() {
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		Activity caller = current;
		ShadowActivity.IntentForResult asked = shadowOf(caller).peekNextStartedActivityForResult();
		Activity started = start(next.getComponent().getClassName(), next);
		if (asked != null && asked.intent == next) {
			shadowOf(caller).getNextStartedActivityForResult();
			if (asked.requestCode >= 0) {
				resultTo.put(started, caller);
			} else if ((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
				resultTo.put(started, resultTo.get(caller));
				forwarded.put(started, caller.getIntent());
			}
		}
		return started;
	}

	/**
	 * The current screen has closed (back key, back arrow, finish): the host destroys it and every
	 * screen above the caller, and resumes the caller, handing over the result it waits for.
	 */
	public Activity back(Activity caller) {
		ActivityController<? extends Activity> closed = screen(current).pause();
		ActivityController<? extends Activity> under = screen(caller).restart();
		if (resultTo.remove(current) == caller) {
			Intent request = forwarded.containsKey(current) ? forwarded.remove(current) : current.getIntent();
			shadowOf(caller).receiveResult(request, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
		}
		under.resume();
		closed.stop();
		while (screens.get(screens.size() - 1) != under) {
			resultTo.remove(screens.remove(screens.size() - 1).destroy().get());
		}
		current = caller;
		return caller;
	}

	/** Clicks the view on the current screen, or on the dialog it shows when the screen has no such view. */
	public void click(int id) {
		View view = current.findViewById(id);
		if (view == null) {
			view = ShadowDialog.getLatestDialog().findViewById(id);
		}
		view.performClick();
	}

	/** Edits one field on the app's text editor the given row opens, and saves it back. */
	public void edit(int row, int field, String text) {
		Activity form = current;
		click(row);
		follow();
		((TextView) current.findViewById(field)).setText(text);
		click(R.id.btnTopSave);
		back(form);
	}

	/** Runs the app until the current screen starts another, and makes that one current. */
	public void waitForNextScreen() {
		runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return follow() != null;
			}
		});
	}

	/**
	 * A student's first start: the splash activates the device and opens the register screen, the
	 * name and number are entered, the server registers them, and the SMS step leads to the hub.
	 */
	public Activity register(String name, String number) {
		launch();
		waitForNextScreen();
		edit(R.id.linRegName, R.id.editName, name);
		edit(R.id.linRegStuNum, R.id.editNum, number);
		click(R.id.btnRegister);
		runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return current.findViewById(R.id.linSendSms).isShown();
			}
		});
		click(R.id.btnSend);
		return follow();
	}

	/** The camera app: takes a photo into the file the caller asked for and returns to it. */
	public void camera(Activity caller) throws Exception {
		Intent shot = away(caller);
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		answer(caller, shot, Activity.RESULT_OK, null);
	}

	/** The gallery app: the user picks the picture, which comes back to the caller as a media URI; returns the request. */
	public Intent gallery(Activity caller, File picture) {
		Intent pick = away(caller);
		answer(caller, pick, Activity.RESULT_OK, new Intent().setData(DeviceMediaStore.uriOf(picture)));
		return pick;
	}

	/** The device's settings screen, which the user leaves with the back key. */
	public void settings(Activity caller) {
		answer(caller, away(caller), Activity.RESULT_CANCELED, null);
	}

	/** The caller's request to an app of the device is taken off the queues; the caller stops while that app shows. */
	private Intent away(Activity caller) {
		shadowOf(caller).getNextStartedActivity();
		screen(caller).pause().stop();
		return shadowOf(caller).getNextStartedActivityForResult().intent;
	}

	/** That app returns to the caller with its result. */
	private void answer(Activity caller, Intent request, int resultCode, Intent data) {
		ActivityController<? extends Activity> controller = screen(caller).restart();
		shadowOf(caller).receiveResult(request, resultCode, data);
		controller.resume();
	}

	/** Lets the app run for the given time of its clock: looper, timers, requests and started services. */
	public void run(long millis) {
		for (long t = 0; t < millis; t += 50) {
			step();
		}
	}

	/** Runs the app until the condition holds; fails after a minute of the app's clock. */
	public void runUntil(Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 1200; i++) {
				if (condition.call()) {
					return;
				}
				step();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		throw new AssertionError("the app never reached the expected state");
	}

	/**
	 * The end of a test ends the app's process: its services stop, and the requests it has sent are
	 * answered and handled while the device still stands (HostApplication calls this).
	 */
	static void end() {
		if (last != null) {
			for (ServiceController<? extends Service> controller : last.services.values()) {
				controller.destroy();
			}
			last.services.clear();
			for (int i = 0; i < 2000 && appThreadRunning(); i++) {
				last.step();
			}
			shadowOf(Looper.getMainLooper()).idle();
			last = null;
		}
	}

	/** Whether a thread other than the main one is running the app's code (a request, an upload, a download). */
	private static boolean appThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getKey() == Thread.currentThread() ? new StackTraceElement[0] : thread.getValue()) {
				if (frame.getClassName().startsWith("com.frame.") || frame.getClassName().startsWith("com.lx.qm.") && !frame.getClassName().startsWith("com.lx.qm.server.")) {
					return true;
				}
			}
		}
		return false;
	}

	private void step() {
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		runServices();
	}

	/**
	 * Android starts the services the app asks for by action and stops them when asked, in the order
	 * asked (a screen closes and reopens its service).
	 */
	private void runServices() {
		while (!LegacyServiceIntentShadow.SERVICE_REQUESTS.isEmpty()) {
			Object[] request = LegacyServiceIntentShadow.SERVICE_REQUESTS.remove(0);
			Intent intent = (Intent) request[1];
			String name = serviceName(intent);
			ServiceController<? extends Service> controller = services.get(name);
			if (!(Boolean) request[0]) {
				if (controller != null) {
					services.remove(name).destroy();
				}
				continue;
			}
			if (controller == null) {
				controller = Robolectric.buildService(serviceClass(name), intent).create();
				services.put(name, controller);
			}
			controller.withIntent(intent).startCommand(0, ++startId);
		}
		// a service that stopped itself is destroyed, and a later start creates it afresh
		for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext();) {
			ServiceController<? extends Service> controller = it.next();
			if (shadowOf(controller.get()).isStoppedBySelf()) {
				it.remove();
				controller.destroy();
			}
		}
	}

	public Service service(Class<? extends Service> cls) {
		ServiceController<? extends Service> controller = services.get(cls.getName());
		return controller == null ? null : controller.get();
	}

	private String serviceName(Intent intent) {
		if (intent.getComponent() != null) {
			return intent.getComponent().getClassName();
		}
		Application app = RuntimeEnvironment.getApplication();
		List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
		return found.get(0).serviceInfo.name;
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Service> serviceClass(String name) {
		try {
			return (Class<? extends Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts the user sees on the current screen, and on its dialog when one shows. */
	public List<String> visibleTexts() {
		List<String> texts = new ArrayList<String>();
		collect(current.getWindow().getDecorView(), texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the app until it shows the toast. */
	public void waitForToast(final String text) {
		runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(lastToast());
			}
		});
	}

	/** Runs the app until the current screen, or its dialog, shows the text. */
	public void waitForText(final String text) {
		runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return visibleTexts().contains(text);
			}
		});
	}

	/** Runs the app until the view shows. */
	public void waitForShown(final View view) {
		runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.isShown();
			}
		});
	}
}
