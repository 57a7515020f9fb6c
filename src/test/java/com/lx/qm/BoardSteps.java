package com.lx.qm;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lx.qm.gzdx106.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** Steps the board tests share: finding a list row by its text, and other students acting on the backend. */
class BoardSteps {

	static void waitFor(final AppHost host, final String text) {
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return host.visibleTexts().contains(text);
			}
		});
	}

	/** Runs the app until the screen's request is answered and its loading layers are gone. */
	static void settle(final AppHost host) {
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !host.current.findViewById(R.id.baseProgressBarLayout).isShown() && !host.current.findViewById(R.id.loadingLayout).isShown();
			}
		});
	}

	/** The list row under root that shows the text. */
	static View row(View root, String text) {
		View v = find(root, text);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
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

	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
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
