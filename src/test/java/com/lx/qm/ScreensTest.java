/*
 * Registers a student, prepares the file and beans some screens read, then starts every activity
 * the package manager lists for the app. Each activity gets the intent built for its simple class
 * name, or an empty one. Failures are collected instead of thrown, so one broken screen does not
 * hide the others. The single assertion compares the list's text with an empty list, so its
 * message names every screen that failed. The host runs between screens so each screen's requests
 * can come back before the next one starts.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.frame.utils.ySysInfoUtils;
import com.lx.qm.bean.FeadBackBean;
import com.lx.qm.bean.FindNewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every activity of the manifest, opened by a registered student with the intent its caller gives
 * it, reaches onResume and shows what the backend sends without a missing resource or a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Pairs consecutive arguments as key and value string extras; an odd count throws on the last
	 * key, e.g. extras("a","1","b") reads index 3 of a length-3 array when i is 2.
	 */
	private static Intent extras(String... keysAndValues) {
		Intent intent = new Intent();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		return intent;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyScreenOpensWithItsCallersIntent() throws Exception {
		AppHost host = new AppHost();
		host.register("李雷", "20120101");
		// Picture base on the local backend; screens join it with relative paths such as r/202.png
		// and page/110.html.
		String pics = "http://127.0.0.1:" + AppHost.PORT + "/qm/pic/";
		ArrayList<String> labels = new ArrayList<String>(Arrays.asList("二手", "拼车"));
		// A real 120 by 90 JPEG under the app's file cache, for RotateImgAcitivity and CropImage,
		// which read an image path.
		File photo = new File(ySysInfoUtils.getSDPath() + "/qm3.0/filecache/photo.jpg");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The post passed to FindDetailsActivity as a bean extra, tied to report 202, which
		// MessageActivity also asks for.
		FindNewsBean post = new FindNewsBean();
		post.report_id = "202";
		post.report_type = "3";
		post.cuser_id = "1001";
		post.content = "出一辆九成新的自行车，价格面议";
		post.report_pic = "r/202.png";
		post.lable = "二手";
		FeadBackBean feedback = new FeadBackBean();
		feedback.feedback_id = "201";
		feedback.cuser_id = "1003";
		feedback.content = "希望能增加课表提醒功能";
		// Flat key and value pairs shared by CommentActivity and ShareActivity, the extras a news
		// item's caller passes.
		String[] news = {"news_title", "本学期校历发布", "imgUrl", "NewsDetailActivity@@@", "picUrl", pics, "pageView",
				pics + "page/101.html", "s_content_id", "101", "content_type", "0", "comments_count", "0"};

		Map<String, Intent> intents = new HashMap<String, Intent>();
		intents.put("ActivityDetailActivity", extras("s_content_id", "103", "service_id", "14"));
		intents.put("NewsDetailActivity", extras("s_content_id", "101", "service_id", "11"));
		intents.put("InteractiveDetailActivity", extras("s_content_id", "106", "service_id", "17", "interactive_lable", "晒早餐"));
		intents.put("CommentActivity", extras(news));
		intents.put("ShareActivity", extras(news));
		intents.put("ServiceDetailsActivity", extras("service_id", "11"));
		intents.put("ActivityCalendarActivity", extras("serviceId", "1"));
		intents.put("FindNewsListActivity", extras("serviceName", "发现", "serviceId", "3"));
		intents.put("LostFindListActivity", extras("serviceName", "失物招领", "serviceId", "4"));
		intents.put("InteractiveListActivity", extras("label", "晒早餐", "serviceId", "2"));
		// putExtra with an ArrayList picks the Serializable overload, so labelList arrives as a
		// serialized list.
		intents.put("FindNewsListLabelActivity", extras("label", "二手", "serviceId", "3").putExtra("labelList", labels));
		intents.put("LostFindListLabelActivity", extras("label", "钥匙", "serviceId", "4").putExtra("labelList", labels));
		intents.put("LostFindLabelActivity", extras("serviceId", "4").putExtra("labelList", labels).putExtra("pageType", 3007));
		intents.put("FindEditNewsActivity", extras("serviceId", "3").putExtra("labelList", labels).putExtra("pageFrom", 2000));
		intents.put("FindDetailsActivity", extras("picServer", pics, "contentType", "3", "serviceId", "3")
				.putExtra("findNewsBean", post).putExtra("pageType", 3007).putExtra("labelList", labels));
		intents.put("UserSuquListActivity", extras("content_type", "3", "serviceId", "3", "userid", "1001"));
		intents.put("MessageActivity", extras("report_ids", "202"));
		intents.put("PicListZoomActivity", extras("serverPic", pics).putExtra("imageList", new ArrayList<String>(Arrays.asList("r/202.png"))));
		intents.put("SuggestDetailsActivity", extras("picServer", pics).putExtra("feadBackBean", feedback));
		intents.put("RegisterActivity", extras("new_student", "0"));
		intents.put("RotateImgAcitivity", extras("imagePath", photo.getPath()));
		intents.put("UpdateVerActivity", extras("verUrl", pics + "apk/qm_3.5.1.apk"));
		intents.put("WebViewActivity", extras("webViewUrl", pics + "page/110.html", "serviceName", "校园指南"));
		intents.put("HomeWelcomeActivity", new Intent().putExtra("from_type_key", 2));
		intents.put("ServiceActivity", new Intent().putExtra("from_type_key", 1));
		intents.put("StuCardActivity", new Intent().putExtra("from_type_key", 2));
		intents.put("StuYearActivity", extras("UserTime", "2012"));
		intents.put("EditTextActivity", extras("befordata", "").putExtra("pageType", 3005));
		// CropImage takes its source from the data URI of the photo and writes to cachePath, with
		// a 1:1 aspect ratio and 60 by 60 output.
		intents.put("CropImage", extras("circleCrop", "true", "cachePath", photo.getPath() + ".crop").putExtra("aspectX", 1)
				.putExtra("aspectY", 1).putExtra("outputX", 60).putExtra("outputY", 60).setDataAndType(Uri.fromFile(photo), "image/*"));

		Application app = RuntimeEnvironment.getApplication();
		List<String> failed = new ArrayList<String>();
		// GET_ACTIVITIES fills activities with every activity the manifest declares, so a new
		// screen is started here without editing this test, with an empty Intent until an entry is
		// added.
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			// The text after the last dot keys the intent map, e.g.
			// com.lx.qm.activity.NewsDetailActivity gives NewsDetailActivity; a name with no dot
			// stays whole because lastIndexOf returns -1.
			String name = info.name.substring(info.name.lastIndexOf('.') + 1);
			try {
				Activity screen = host.start((Class<? extends Activity>) Class.forName(info.name),
						intents.containsKey(name) ? intents.get(name) : new Intent());
				// A screen that finishes itself during start is recorded as a failure instead of
				// stopping the loop.
				if (!screen.isResumed()) {
					failed.add(name + " did not reach onResume");
				}
				host.run(1500);
			} catch (Throwable e) {
				e.printStackTrace();
				failed.add(name + ": " + e);
			}
		}
		// Comparing with the text of an empty list prints every failure in the assertion message.
		assertEquals("[]", failed.toString());
	}
}
