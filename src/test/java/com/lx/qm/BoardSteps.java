package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.qm.activity.FindNewsListActivity;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.gzdx106.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/**
 * Steps the board and hub tests share: reaching the home feed and the Find list, finding and tapping
 * list rows, typing, dragging, the network, and other students acting on the backend.
 */
class BoardSteps {

	/** A new student registers, keeps the suggested services, puts the update off and sees the home feed. */
	static void home(AppHost host) {
		host.register("李雷", "20120101");
		feed(host);
	}

	/** From the first-run service choice, as home() goes on after registering. */
	static void feed(AppHost host) {
		host.waitForText("确定");
		host.click(R.id.linOkBottom);
		host.waitForText("稍后再说");
		host.click(R.id.btnCancel);
		host.waitForText("期中考试安排");
	}

	/** A new student registers and opens the Find module of the hub. */
	static AppHost openFindList(String name) throws Exception {
		AppHost host = new AppHost();
		host.register(name, "20120102");
		startFindList(host);
		return host;
	}

	/** The hub's Find tile opens the list of service 3; returns once its first page shows. */
	static void startFindList(final AppHost host) {
		host.start(FindNewsListActivity.class, new Intent().putExtra("serviceName", "发现").putExtra("serviceId", "3"));
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return host.visibleTexts().toString().contains("一共");
			}
		});
	}

	/** Publishes a find topic from the list's compose screen; returns once the list shows it from the backend. */
	static void publish(AppHost host, String text) {
		Activity list = host.current;
		host.click(R.id.btnTopRight);
		host.follow();
		send(host, R.id.editFindNews, text, R.id.btnTopRight);
		host.back(list);
		host.waitForText("删除");
	}

	/** Pulls page 1 again from the top bar and waits until it has loaded. */
	static void reload(final AppHost host) {
		host.click(R.id.linRefresh);
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !((QmBaseActivity) host.current).isShownLoading;
			}
		});
	}

	/** The current list's tip counts one new post; its refresh button loads the post and the tip goes. */
	static void newPostTipLoads(final AppHost host, String text) {
		final View tips = host.current.findViewById(R.id.txtTipsNum);
		host.waitForShown(tips);
		assertEquals("1", ((TextView) tips).getText().toString());
		host.click(R.id.linRefresh);
		host.waitForText(text);
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !tips.isShown();
			}
		});
	}

	/** Deletes one's own post from its row under list: the toast shows, and neither the list nor its reload has it. */
	static void deleteOwn(AppHost host, View list, String text, String toast) {
		clickIn(list, text, R.id.txtFindDelete);
		host.click(R.id.btnSure);
		settle(host);
		assertEquals(toast, AppHost.lastToast());
		assertFalse(host.visibleTexts().contains(text));
		host.click(R.id.linRefresh);
		settle(host);
		assertFalse(host.visibleTexts().contains(text));
	}

	/** Runs the app until the screen's request is answered and its loading layers are gone. */
	static void settle(final AppHost host) {
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !host.current.findViewById(R.id.baseProgressBarLayout).isShown() && !host.current.findViewById(R.id.loadingLayout).isShown();
			}
		});
	}

	/** Waits for this toast; the next wait needs a new one. */
	static void toast(AppHost host, String text) {
		host.waitForToast(text);
		ShadowToast.reset();
		host.run(100);
	}

	/** Types into a field that has the focus and taps the button beside it. */
	static void send(AppHost host, int field, String text, int button) {
		TextView edit = (TextView) host.current.findViewById(field);
		edit.setText(text);
		edit.requestFocus();
		host.click(button);
	}

	/** The shown text view under root with exactly this text. */
	static View find(View root, String text) {
		View found = shown(root, text);
		if (found == null) {
			throw new AssertionError("no \"" + text + "\" shown");
		}
		return found;
	}

	private static View shown(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list row under root that shows the text. */
	static View row(View root, String text) {
		View v = find(root, text);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The comment row of the current screen showing this text. */
	static View comment(AppHost host, String text) {
		View view = find(host.current.getWindow().getDecorView(), text);
		while (view.getId() != R.id.findCommentItem) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Clicks the view with the id inside the row that shows the text. */
	static void clickIn(View root, String text, int id) {
		row(root, text).findViewById(id).performClick();
	}

	/** Clicks the text, or the nearest of its parents that listens. */
	static void clickText(View root, String text) {
		View v = find(root, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Taps the list row that shows the text, as a finger on the row does. */
	static void tapRow(View root, String text) {
		View row = row(root, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Taps the row of the current screen's list that shows this text and follows to the screen it opens. */
	static Activity open(AppHost host, String text) {
		tapRow(host.current.getWindow().getDecorView(), text);
		return host.follow();
	}

	/** Scrolls the list to its last row and lets the app answer. */
	static void scrollToEnd(AppHost host, int list) {
		ListView view = (ListView) host.current.findViewById(list);
		view.setSelection(view.getCount() - 1);
		host.run(1000);
	}

	/** Drags the page by dy pixels (down when positive) and lets go. */
	static void drag(View page, float dy) {
		swipe(page, 0, dy, 300);
	}

	/** Moves a finger from (100, y) by dx and dy and lets go. */
	static void swipe(View view, float dx, float dy, float y) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			float part = i == 0 ? 0 : i == 1 ? 0.1f : 1;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100 + dx * part, y + dy * part, 0));
		}
	}

	/** Takes the device off the network, or back on. */
	static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The phone has an accelerometer and stands 3 m from 张伟's topic, 474 m from 王小明's. */
	static Sensor device() {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(26.4503);
		here.setLongitude(106.6701);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		return accelerometer;
	}

	/** A student on another device, calling the backend replacement's methods as the app does. */
	static class Student {
		final String id, token;

		/** Registers a new student. */
		Student(String name) throws Exception {
			JSONObject u = call("register", "client_id", "other" + Math.abs(name.hashCode()), "user_name", name, "user_code", "20129999");
			id = u.getString("cuser_id");
			token = u.getString("usertoken");
		}

		/** The student registered on this device by the app. */
		Student() {
			SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("qm3.0", Context.MODE_PRIVATE);
			id = prefs.getString("u_user_id_3", "");
			token = prefs.getString("usertoken_3", "");
		}

		JSONObject call(String method, String... params) throws Exception {
			StringBuilder body = new StringBuilder("cuser_id=" + (id == null ? "" : id) + "&usertoken=" + (token == null ? "" : token));
			for (int i = 0; i < params.length; i += 2) {
				body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.PORT + "/qm/" + method).openConnection();
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;) {
				bytes.write(b);
			}
			return new JSONObject(bytes.toString("UTF-8")).getJSONObject("success");
		}
	}
}
