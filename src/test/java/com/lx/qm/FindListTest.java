package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.qm.activity.FindNewsListActivity;
import com.lx.qm.activity.UserSuquListActivity;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.gzdx106.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Job 11: the Find list (suqu_info) with its labels, comments in rows, own topics, shake and tips. */
@RunWith(RobolectricTestRunner.class)
public class FindListTest {

	static final String BIKE = "出一辆九成新的自行车，价格面议";

	@Test
	public void topicsShowWithLabelsAndTakeCommentsRepliesAndDeletions() throws Exception {
		AppHost host = openList("韩梅梅");
		List<String> texts = host.visibleTexts();
		assertTrue(texts.containsAll(Arrays.asList("发现", "一共2条", "二手", "拼车", "周五下午去火车站，求拼车",
				"王小明回复李芳: 在的，下午可以来看", "李芳: 还在吗？想看看车")));

		Activity list = host.current;
		row(host, BIKE).findViewById(R.id.imgFindComment).performClick();
		send(host, R.id.editComment, "还能便宜点吗", R.id.btnCommentSend);
		toast(host, "评论成功");
		comment(host, "李芳: 还在吗？想看看车").performClick();
		assertEquals("回复李芳:", ((TextView) host.current.findViewById(R.id.editComment)).getHint().toString());
		send(host, R.id.editComment, "我也想看看", R.id.btnCommentSend);
		toast(host, "评论成功");
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("韩梅梅: 还能便宜点吗", "韩梅梅回复李芳: 我也想看看")));
		comment(host, "韩梅梅: 还能便宜点吗").performClick();
		confirm();
		toast(host, "删除成功");
		assertFalse(host.visibleTexts().contains("韩梅梅: 还能便宜点吗"));
		open(host, BIKE);
		waitFor(host, "韩梅梅回复李芳: 我也想看看");
		assertFalse(host.visibleTexts().contains("韩梅梅: 还能便宜点吗"));

		host.current = list;
		row(host, BIKE).findViewById(R.id.imgUserPic).performClick();
		assertEquals(UserSuquListActivity.class, host.follow().getClass());
		waitFor(host, BIKE);
		assertFalse(host.visibleTexts().contains("周五下午去火车站，求拼车"));
	}

	@Test
	public void ownTopicIsDeletedFromItsRow() throws Exception {
		AppHost host = openList("韩梅梅");
		publish(host, "有人在二食堂丢了饭卡");
		assertTrue(host.visibleTexts().contains("一共3条"));
		row(host, "有人在二食堂丢了饭卡").findViewById(R.id.txtFindDelete).performClick();
		confirm();
		toast(host, "删除成功!");
		assertTrue(host.visibleTexts().contains("一共2条"));
		reload(host);
		assertFalse(host.visibleTexts().contains("有人在二食堂丢了饭卡"));
	}

	@Test
	public void anotherStudentsNewTopicShowsAsTipAndRefreshLoadsIt() throws Exception {
		final AppHost host = openList("韩梅梅");
		otherStudentPosts("图书馆门口捡到一把伞");
		final View tips = host.current.findViewById(R.id.txtTipsNum);
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tips.isShown();
			}
		});
		assertEquals("1", ((TextView) tips).getText().toString());
		host.click(R.id.linRefresh);
		waitFor(host, "图书馆门口捡到一把伞");
		assertFalse(tips.isShown());
	}

	@Test
	public void theNextPageLoadsAtTheEndOfTheList() throws Exception {
		AppHost host = new AppHost();
		host.register("韩梅梅", "20120102");
		String[] topics = new String[10];
		for (int i = 0; i < topics.length; i++) {
			topics[i] = "二手教材第" + (i + 1) + "本";
		}
		otherStudentPosts(topics);
		startList(host);
		assertTrue(host.visibleTexts().contains("一共12条"));
		final ListView list = (ListView) host.current.findViewById(R.id.listViewFindNews);
		assertEquals(1 + 10, list.getCount());
		list.setSelection(list.getCount() - 1);
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 1 + 12;
			}
		});
		list.setSelection(list.getCount() - 1);
		waitFor(host, BIKE);
	}

	@Test
	public void shakingShowsTopicsNearbyWithTheirDistance() throws Exception {
		Sensor accelerometer = device();
		AppHost host = openList("韩梅梅");
		assertFalse(host.visibleTexts().contains("474m"));
		shake(host, accelerometer);
		waitFor(host, "474m");
		assertTrue(host.visibleTexts().contains("3m"));
	}

	@Test
	public void withoutNetworkTheListOffersARetryAndShakingAsksToTryAgain() throws Exception {
		Sensor accelerometer = device();
		final AppHost host = new AppHost();
		host.register("韩梅梅", "20120102");
		ConnectivityManager network = (ConnectivityManager) host.current.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		host.start(FindNewsListActivity.class, new Intent().putExtra("serviceName", "发现").putExtra("serviceId", "3"));
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return host.current.findViewById(R.id.baseRelException).isShown();
			}
		});
		shake(host, accelerometer);
		toast(host, "英雄请重新来过");
		shadowOf(network).setActiveNetworkInfo(connected);
		host.click(R.id.baseBtnRefresh);
		waitFor(host, BIKE);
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

	static void shake(AppHost host, Sensor accelerometer) {
		SensorManager sensors = (SensorManager) host.current.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {3f, 25f, 9.8f}).build());
	}

	/** Another student, on another phone, posts find topics. */
	static void otherStudentPosts(String... contents) throws Exception {
		String client = call("active", "imei=860000000000002&mac=00:11:22:33:44:55").getString("uid");
		JSONObject user = call("register", "client_id=" + client + "&user_name=" + URLEncoder.encode("李雷", "UTF-8"));
		for (String content : contents) {
			call("report", "cuser_id=" + user.getString("cuser_id") + "&usertoken=" + user.getString("usertoken")
					+ "&report_type=3&s_content_id=3&report_lable=" + URLEncoder.encode("全部", "UTF-8") + "&content="
					+ URLEncoder.encode(content, "UTF-8"));
		}
	}

	private static JSONObject call(String method, String form) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.PORT + "/qm/" + method).openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(form.getBytes("UTF-8"));
		Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A");
		return new JSONObject(in.next()).getJSONObject("success");
	}

	// ---- steps shared by the find tests

	/** A new student registers and opens the Find module of the hub. */
	static AppHost openList(String name) throws Exception {
		AppHost host = new AppHost();
		host.register(name, "20120102");
		startList(host);
		return host;
	}

	/** The hub's Find tile opens the list of service 3; returns once its first page shows. */
	static void startList(final AppHost host) {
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
		waitFor(host, "删除");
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

	static void waitFor(final AppHost host, final String text) {
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return host.visibleTexts().contains(text);
			}
		});
	}

	/** Waits for this toast; the next wait needs a new one. */
	static void toast(final AppHost host, final String text) {
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(AppHost.lastToast());
			}
		});
		ShadowToast.reset();
		host.run(100);
	}

	/** Types into a field that has the focus and taps the button beside it. */
	static void send(AppHost host, int field, String text, int button) {
		TextView edit = (TextView) host.current.findViewById(field);
		edit.setText(text);
		shadowOf(host.current).setCurrentFocus(edit);
		host.click(button);
	}

	/** Taps the confirming button of the dialog showing. */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
	}

	/** The shown text view with exactly this text. */
	static View find(Activity activity, String text) {
		View found = find(activity.getWindow().getDecorView(), text);
		if (found == null) {
			throw new AssertionError("no \"" + text + "\" shown");
		}
		return found;
	}

	private static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the list row showing this text and follows to the screen it opens. */
	static Activity open(AppHost host, String text) {
		View row = row(host, text);
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return host.follow();
	}

	/** The comment row showing this text. */
	static View comment(AppHost host, String text) {
		View view = find(host.current, text);
		while (view.getId() != R.id.findCommentItem) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The list row showing this text. */
	static View row(AppHost host, String text) {
		View view = find(host.current, text);
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		return view;
	}
}
