/*
 * Drives the student card of IndexActivity, which card opens by calling ServiceFragment's
 * onSlideDownOk directly. The tests edit the profile through UserInfoActivity and its child
 * editors and set an avatar from the camera or the gallery through CropImage. They also open the
 * card's entries and clean the cache. Uploads are awaited through state that changes when they
 * finish: the host no longer holding UpLoadUserInfoServices, or the updateUserInfo preference
 * turning false. The profile test clears the preferences and launches again to show that the
 * edited profile comes back from the server.
 */
package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.crop.CropImage;
import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.ShareBindActivity;
import com.lx.qm.activity.SuggestActivity;
import com.lx.qm.activity.UserInfoActivity;
import com.lx.qm.gzdx106.R;
import com.lx.qm.services.UpLoadUserInfoServices;
import com.lx.qm.ui.ServiceFragment;
import com.lx.qm.ui.StuCardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Job 18: the student card, its profile editor, avatar, cache cleaning and entries. */
@RunWith(RobolectricTestRunner.class)
public class StuCardTest {

	@Test
	public void editedProfileShowsOnTheCardAndComesBackFromTheServerAfterReinstalling() throws Exception {
		// The same device id stays in place for the launch below, after the preferences are
		// cleared.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("861234567890123");
		final AppHost host = new AppHost();
		IndexActivity hub = card(host, FirstRunServiceTest.registered(host));
		host.click(R.id.btnStuEdit);
		Activity info = host.follow();
		host.edit(R.id.relUserDepart, R.id.editDepart, "数学学院");
		host.click(R.id.relUserTime);
		host.follow();
		ListView years = (ListView) host.current.findViewById(R.id.stuYearSlideListView);
		// The year is read from the list before the click, so the card can be checked for whatever
		// text the third row holds.
		String year = (String) years.getItemAtPosition(2);
		// Position 2 and id 2 pick the third year in the list.
		years.performItemClick(years.getChildAt(2), 2, 2);
		host.back(info);
		// leaving the editor saves the profile and uploads it
		host.click(R.id.imgtopback);
		host.back(hub);
		host.run(100);
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("数学学院", year)));
		// The upload is finished once the host no longer holds the service.
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return host.service(UpLoadUserInfoServices.class) == null;
			}
		});

		// Clearing the qm3.0 preferences removes what was stored on the device, so the profile
		// shown after the launch has to come from the server.
		RuntimeEnvironment.getApplication().getSharedPreferences("qm3.0", Context.MODE_PRIVATE).edit().clear().commit();
		host.launch();
		host.waitForNextScreen();
		host.click(R.id.btnSend);
		card(host, (IndexActivity) host.follow());
		host.run(100);
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("李雷", "20120101", "数学学院", year)));
	}

	@Test
	public void cameraPhotoIsCroppedIntoTheAvatarAndUploadedWhenTheCardIsLeft() throws Exception {
		final AppHost host = new AppHost();
		final IndexActivity hub = card(host, FirstRunServiceTest.registered(host));
		host.click(R.id.imgStuHeadIcon);
		// The avatar choices appear in a popup window; the camera button is found in the latest
		// popup the shadow application recorded.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCamera)
				.performClick();
		host.camera(hub);
		assertEquals(CropImage.class, host.follow().getClass());
		host.click(R.id.save);
		host.back(hub);
		assertEquals("头像设置完成!", AppHost.lastToast());
		BitmapFactory.Options avatar = new BitmapFactory.Options();
		avatar.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(hub.mShareFileUtils.getString("u_user_local_pic", ""), avatar);
		// The 60 by 60 size, the crop's output size, shows that the stored file is the cropped
		// picture.
		assertEquals(60, avatar.outWidth);
		assertEquals(60, avatar.outHeight);

		// Calling onSlideUpOk leaves the card, which starts the upload.
		IndexActivityTest.page(hub, StuCardFragment.class).onSlideUpOk();
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The default of true makes a missing key count as an upload still pending.
				return !hub.mShareFileUtils.getBoolean("updateUserInfo", true);
			}
		});
	}

	@Test
	public void editorRefusesAnEmptyTextAndGalleryPicturesAreCroppedOnlyWhenReadable() throws Exception {
		AppHost host = new AppHost();
		Activity info = host.start(UserInfoActivity.class, new Intent());
		host.click(R.id.relUserDepart);
		Activity editor = host.follow();
		host.click(R.id.btnTopSave);
		assertEquals("内容不能为空", AppHost.lastToast());
		assertFalse(editor.isFinishing());

		host.back(info);
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/campus.jpg");
		picture.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		gallery(host, info, picture);
		Activity crop = host.follow();
		assertEquals(CropImage.class, crop.getClass());
		assertEquals(60, crop.getIntent().getIntExtra("outputX", 0));

		// a device's decoder refuses what isn't a picture
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		host.back(info);
		File notAPicture = new File(picture.getParentFile(), "notes.jpg");
		// An empty file: with invalid data refused, decoding fails and the SD card toast shows
		// instead of a crop screen.
		new FileOutputStream(notAPicture).close();
		gallery(host, info, notAPicture);
		assertEquals("请检查SD卡", AppHost.lastToast());
	}

	@Test
	public void cardEntriesOpenTheirScreensAndCleaningEmptiesTheCache() throws Exception {
		AppHost host = new AppHost();
		IndexActivity hub = card(host, FirstRunServiceTest.registered(host));
		host.click(R.id.relBind);
		assertEquals(ShareBindActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		host.click(R.id.relatStuSuggest);
		assertEquals(SuggestActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

		// A cache file under the app's data directory, expected before cleaning and gone after it.
		File cached = new File(Environment.getExternalStorageDirectory(), "qm3.0/file/data/gzdx106/service1.data");
		assertTrue(cached.exists());
		host.click(R.id.relatStuClearCache);
		host.click(R.id.btnSure);
		host.waitForToast("打扫完成");
		assertFalse(cached.exists());
		// After cleaning, the size text reads 0KB.
		assertEquals("0KB", ((TextView) hub.findViewById(R.id.txtCacheSize)).getText().toString());
	}

	/** From the Service page a drag down opens the card. */
	static IndexActivity card(AppHost host, IndexActivity hub) {
		IndexActivityTest.page(hub, ServiceFragment.class).onSlideDownOk();
		return hub;
	}

	/** The gallery app: the user picks the picture, which comes back as a media URI. */
	private static void gallery(AppHost host, Activity caller, File picture) {
		host.click(R.id.relUserHead);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnPicture)
				.performClick();
		// The avatar screen has to ask with ACTION_GET_CONTENT before host.gallery answers it with
		// the picture.
		assertEquals(Intent.ACTION_GET_CONTENT, host.gallery(caller, picture).getAction());
	}
}
