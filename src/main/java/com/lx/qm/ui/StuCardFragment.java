/*
 * Shows the signed-in student's card from stored preferences: the avatar, name, number,
 * department, year, gender icon, an update badge and the size of the app's cache folder. The card
 * sits inside a ListView whose header and footer views provide all of the content. A surrounding
 * SlidingDrawer turns over-scroll at the list's top or bottom into page switches, and the drawer's
 * callbacks move and restyle the two magnet labels. The avatar can be replaced from the camera or
 * the gallery, then cropped; the result is stored as a local path and an update flag. Cache
 * cleanup deletes the same folder on a background thread and reports back through a Handler.
 */
package com.lx.qm.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.crop.CropImage;
import com.lx.crop.CropUtil;
import com.lx.qm.activity.AboutActivity;
import com.lx.qm.activity.ShareBindActivity;
import com.lx.qm.activity.SuggestActivity;
import com.lx.qm.activity.UserInfoActivity;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.SlidingDrawer;
import com.lx.qm.gzdx106.R;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StuCardFragment extends BaseFragment implements SlidingDrawer.OnSlideOkListener {

	/**
	 * Root view inflated in onCreateView; every later lookup goes through it, so findViewById must
	 * run after it is set.
	 */
	private View mainView;
	private ListView stuCardListView;
	private SimpleAdapter simpleAdapter;
	/**
	 * Backing rows for the adapter; nothing adds to it, so the list shows only its header and
	 * footer views.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	private ImageView btnStuEdit;
	private RelativeLayout relBind;
	private RelativeLayout relatStuAbout;
	private RelativeLayout relatStuSuggest;
	private RelativeLayout relatStuClearCache;

	private TextView stuNum;
	private TextView txtStuName;
	private TextView stuDepart;
	private TextView stuYear;
	private ImageView imgStuSex;
	private ImageView imgStuAboutNew;

	private ImageView imgAboutArrow;


	/** 侧滑管理 **/
	private SlidingDrawer sildeStuCardPage;
	private TextView txtMagnetHeadertInfo;
	private TextView txtMagnetFooterInfo;

	/**
	 * Pixel sizes read from dimension resources in findViewById; txtMagnetMarg is also the resting
	 * negative margin that keeps each magnet label hidden.
	 */
	private int txtMagnetHeight = 0;
	private int txtMagnetMarg = 0;
	private int magnetTxtSpace = 0;

	/**
	 * True between an onKiss and the next onNoKiss, so each style change is applied once per
	 * transition rather than on every drawer callback.
	 */
	private boolean isTouch = false;

	private ImageView imgStuHeadIcon;
	/**
	 * Current avatar bitmap, from the stored local file or from a finished crop; null means the
	 * network image or a gender placeholder is shown.
	 */
	private Bitmap mBitmapHeader;
	private Button btnCancle;
	private Button btnPicture;
	private Button btnCamera;

	private DisplayImageOptions optionsFemaleUserHeader;
	private DisplayImageOptions optionsMaleUserHeader;

	private PopupWindow mPopupWindow;
	private TextView txtCacheSize;

	private CustomDialog mCustomDialog;

	/**
	 * Request codes for the avatar flow; onActivityResult tells the camera, gallery and crop
	 * results apart by them.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3001; // 相册选取图片
	private static final int CAMERA_WITH_DATA = 3000; // 拍照
	private static final int PHOTO_CROP_DATA = 3002;
	private String headPicPath;
	/**
	 * Set when the camera is launched or a gallery photo is picked, and read back in
	 * onActivityResult to rebuild the output path.
	 */
	private String headPicName;// 头像文件名

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Female and male display options differ only in their drawable, which is used as the
		// stub, the empty-URI image and the failure image; both cache in memory and on disc.
		LOG = "StuCardFragment";

		optionsFemaleUserHeader = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_female)
				.showImageForEmptyUri(R.drawable.profile_female)
				.showImageOnFail(R.drawable.profile_female)
				.cacheInMemory().cacheOnDisc().build();

		optionsMaleUserHeader = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_male)
				.showImageForEmptyUri(R.drawable.profile_male)
				.showImageOnFail(R.drawable.profile_male).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container; the fragment system adds the returned view
		// itself.
		mainView = inflater.inflate(R.layout.home_stucard_main_fragment, container,false);
		findViewById();
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Listeners and data binding wait for the activity so that mCurrentActivity's preferences
		// and image loader are available.
		setListener();
		processBiz();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCamera:// 拍照
			// Camera and gallery hide the shade and close the popup before launching, so neither
			// stays on screen behind the other app.
			mCurrentActivity.shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			getPicByTakePhoto();
			break;
		case R.id.btnPicture:// 从相册选取
			mCurrentActivity.shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			pickPhotoFromGallery();
			break;
		case R.id.btnDismiss:// 取消
			mCurrentActivity.shadeBg.setVisibility(View.GONE);
			// Cancel may arrive without a showing popup, so it checks before dismissing.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.imgStuHeadIcon:
			showBottoPopupWindow();
			break;
		case R.id.btnStuEdit:
			Intent intent = new Intent();
			// Edit and About share request code 100, which makes onActivityResult rerun processBiz
			// and refresh the card on return.
			mCurrentActivity.startActivityForResult(UserInfoActivity.class,
					intent, 100, true);
			break;
		case R.id.relBind://分享绑定
			Intent intentBind = new Intent();
			mCurrentActivity
			.startActivity(ShareBindActivity.class, intentBind, true);
			
			
			
			break;
		case R.id.relatStuAbout:
			Intent aboutintent = new Intent();
			mCurrentActivity.startActivityForResult(AboutActivity.class,
					aboutintent, 100, true);
			break;
		case R.id.relatStuSuggest:
			Intent intentSuggest = new Intent();
			mCurrentActivity.startActivity(SuggestActivity.class,
					intentSuggest, true);
			break;
		case R.id.relatStuClearCache:
			showCustomDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		stuCardListView = (ListView) mainView.findViewById(R.id.stuCardListView);
		// 用 addHeaderView 添加一个空行，充当头部行间距
		stuCardListView.addHeaderView(LayoutInflater.from(mCurrentActivity).inflate(R.layout.fake_line_up, null), null, false);
		stuCardListView.addHeaderView(LayoutInflater.from(mCurrentActivity).inflate(R.layout.home_stucard_fragment, null), null, false);
		stuCardListView.addFooterView(LayoutInflater.from(mCurrentActivity).inflate(R.layout.fake_line_down, null), null, false);
		sildeStuCardPage = (SlidingDrawer) mainView.findViewById(R.id.sildeStuCardPage);
		// Direction 2 matches the top-of-list case in onScroll, since the list starts scrolled to
		// the top.
		sildeStuCardPage.setSildeDirection(2);
		txtMagnetHeadertInfo = (TextView) mainView.findViewById(R.id.txtMagnetHeadertInfo);
		txtMagnetFooterInfo = (TextView) mainView.findViewById(R.id.txtMagnetFooterInfo);

		// 计算侧滑范围

		txtMagnetMarg = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_marging);
		magnetTxtSpace = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_space);
		txtMagnetHeight = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_height);
		// Limits how far the drawer may move; for example a space of 40px, a margin of 30px and a
		// height of 50px give 40 + 30 - 50 - 1 = 19px.
		sildeStuCardPage.setMaxMoveSpace(magnetTxtSpace + txtMagnetMarg- txtMagnetHeight - 1);

		imgStuHeadIcon = (ImageView) mainView.findViewById(R.id.imgStuHeadIcon);
		btnStuEdit = (ImageView) mainView.findViewById(R.id.btnStuEdit);
		relBind = (RelativeLayout) mainView.findViewById(R.id.relBind);
		relatStuAbout = (RelativeLayout) mainView.findViewById(R.id.relatStuAbout);
		relatStuSuggest = (RelativeLayout) mainView.findViewById(R.id.relatStuSuggest);
		relatStuClearCache = (RelativeLayout) mainView.findViewById(R.id.relatStuClearCache);

		stuNum = (TextView) mainView.findViewById(R.id.stuNum);
		txtStuName = (TextView) mainView.findViewById(R.id.txtStuName);
		stuDepart = (TextView) mainView.findViewById(R.id.stuDepart);
		stuYear = (TextView) mainView.findViewById(R.id.stuYear);
		imgStuSex = (ImageView) mainView.findViewById(R.id.imgStuSex);
		imgStuAboutNew = (ImageView) mainView.findViewById(R.id.imgStuAboutNew);
		imgAboutArrow = (ImageView) mainView.findViewById(R.id.imgAboutArrow);

		txtCacheSize = (TextView) mainView.findViewById(R.id.txtCacheSize);
	}

	@Override
	protected void setListener() {
		sildeStuCardPage.setOnSlideOkListener(StuCardFragment.this);

		btnStuEdit.setOnClickListener(this);
		relBind.setOnClickListener(this);
		relatStuAbout.setOnClickListener(this);
		relatStuSuggest.setOnClickListener(this);
		relatStuClearCache.setOnClickListener(this);
		imgStuHeadIcon.setOnClickListener(this);
		// 监控ListView滚动边界，通知侧滑管理变化
		stuCardListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

				// Passes 2 at the top, 1 at the bottom and 0 in between; the later check then
				// overrides both ends with 3.
				if (firstVisibleItem == 0) { // 顶部

					sildeStuCardPage.setSildeDirection(2);

				} else if (firstVisibleItem + visibleItemCount == totalItemCount) {// 底部

					sildeStuCardPage.setSildeDirection(1);
				} else { // 中间

					sildeStuCardPage.setSildeDirection(0);
				}

				// With fewer items than fill the screen, both conditions hold at once, and 3
				// replaces the 2 set above.
				if ((firstVisibleItem == 0)&& (firstVisibleItem + visibleItemCount == totalItemCount)) {
					sildeStuCardPage.setSildeDirection(3); // 内容不足一屏时同时处于顶部和底部
				}
			}
		});
	}

	@Override
	protected void processBiz() {
		// The network avatar URL is the server prefix joined directly to the picture name, both
		// from preferences.
		String userNetHeader = mCurrentActivity.mShareFileUtils.getString(
				"u_user_picserver", "")
				+ mCurrentActivity.mShareFileUtils.getString("u_user_pic", "");
		// A locally cropped avatar takes priority; the network load below runs only when this
		// decode gives null.
		mBitmapHeader = BussinessUtils.decodeFile(mCurrentActivity.mShareFileUtils.getString("u_user_local_pic", ""), 20);

		if (mBitmapHeader == null) {
			// Gender 0 selects the female placeholder options and any other value the male ones.
			if (mCurrentActivity.mShareFileUtils.getInt("u_user_gender", 0) == 0) {
				mCurrentActivity.mImageLoader.displayImage(userNetHeader,imgStuHeadIcon, optionsFemaleUserHeader);
			} else {
				mCurrentActivity.mImageLoader.displayImage(userNetHeader,imgStuHeadIcon, optionsMaleUserHeader);
			}

			yLog.i("sendMsg", "开始从网络读取头像" + userNetHeader);
		} else {
			imgStuHeadIcon.setImageBitmap(mBitmapHeader);
		}

		// The empty keys and empty data give no rows; the adapter is set so the list can show its
		// header and footer.
		simpleAdapter = new SimpleAdapter(mCurrentActivity, data,R.layout.list_item, new String[] { "", "" }, new int[] { R.id.item, R.id.item2 });

		stuCardListView.setAdapter(simpleAdapter);
		// A pending avatar change from an earlier crop restarts the update service each time the
		// card is rebuilt.
		if(mCurrentActivity.mShareFileUtils.getBoolean("updateUserInfo",false)) ServicesManager.openUpdateUserInfoService(mCurrentActivity.getApplication());
		if (mCurrentActivity.mShareFileUtils.getString("u_user_name", "") != null) {
			txtStuName.setText(mCurrentActivity.mShareFileUtils.getString("u_user_name", ""));
		}
		if (mCurrentActivity.mShareFileUtils.getString("u_user_code", "") != null) {
			stuNum.setText(mCurrentActivity.mShareFileUtils.getString("u_user_code", ""));
		}
		if (mCurrentActivity.mShareFileUtils.getString("u_user_depart", "") != null) {
			stuDepart.setText(mCurrentActivity.mShareFileUtils.getString("u_user_depart", ""));
		}
		if (mCurrentActivity.mShareFileUtils.getString("u_user_time", "") != null) {
			stuYear.setText(mCurrentActivity.mShareFileUtils.getString("u_user_time", ""));
		}

		if (mCurrentActivity.mShareFileUtils.getInt("u_user_gender", 1) == 1) {
			imgStuSex.setImageResource(R.drawable.signin_male_highlighted);
			if (mBitmapHeader == null
					&& mCurrentActivity.mShareFileUtils.getString("u_user_pic","") == null) {
				imgStuHeadIcon.setImageResource(R.drawable.profile_male);
			}
		} else {
			imgStuSex.setImageResource(R.drawable.signin_female_highlighed);
			if (mBitmapHeader == null&& mCurrentActivity.mShareFileUtils.getString("u_user_pic","") == null) {
				imgStuHeadIcon.setImageResource(R.drawable.profile_female);
			}
		}

		// A stored update URL swaps the about row's arrow for the new-version badge.
		if (mCurrentActivity.mShareFileUtils.getString("verUrl", "").length() > 0) {
			imgStuAboutNew.setVisibility(View.VISIBLE);
			imgAboutArrow.setVisibility(View.GONE);
		} else {
			imgStuAboutNew.setVisibility(View.GONE);
			imgAboutArrow.setVisibility(View.VISIBLE);
		}

		// Walks the cache folder and converts bytes to megabytes; any exception from the walk
		// leaves the size at 0.
		File file = new File(ySysInfoUtils.getSDPath() + "/qm3.0/");
		float fileSize = 0;
		try {
			fileSize = getFileSize(file) / 1024f;
		} catch (Exception e) {
			e.printStackTrace();
		}

		fileSize = fileSize / 1024;
		// Two decimals in a zero-padded width of 4; for example 3,670,016 bytes gives 3584 KB,
		// then 3.5, shown as "3.50M", and 0 shows as "0.00M".
		txtCacheSize.setText(String.format("%1$04.2f", fileSize) + "M");
	}

	@Override
	public void onSlideUpOk() {
		// An upward pull that is accepted resets the footer label, and the page switch is issued
		// right after the timer starts.
		startCountDown(2);

		mCurrentActivity.gotoPage(7, false);
	}

	@Override
	public void onSlideDownOk() {
		startCountDown(1);

		mCurrentActivity.gotoPage(3, false);
	}

	/**
	 * moveType 1 moves the header label and moveType 2 the footer label by the drawer offset y.
	 */
	@Override
	public void onSildeMoveY(int y, int moveType) {
		Log.d("onSildeMoveY", "onSildeMoveY:" + y);

		if (moveType == 1) {
			// 这儿设置距离
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
			// The header's top margin is offset from its hidden -txtMagnetMarg by y; with a margin
			// of 30 and y = 10 it becomes -20.
			layoutParams.setMargins(0, -txtMagnetMarg + y, 0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);
		} else if (moveType == 2) {
			// 这儿设置距离
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
			// The footer's bottom margin is -txtMagnetMarg - y, so y = -10 with a margin of 30
			// gives -20.
			layoutParams.setMargins(0, 0, 0, -txtMagnetMarg - y);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);
		}

	}

	// 滑动未到固定位置时重置底部控件
	@Override
	public void onSlideUpError() {
		startReSetView(2);
	}

	// 滑动未到固定位置时重置顶部控件
	@Override
	public void onSlideDownError() {
		startReSetView(1);
	}

	// 倒计时结束后将侧滑控件和提示控件复位
	private void startCountDown(final int direction) {
		// A single 500 ms interval: onTick does nothing, and the reset in onFinish runs once, half
		// a second after gotoPage.
		new CountDownTimer(500, 500) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// Direction 1 closes the drawer upward and rehides the header label; direction 2
				// closes it downward and rehides the footer label.
				if (direction == 1) {
					sildeStuCardPage.closeUp();

					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
					layoutParams.setMargins(0, -txtMagnetMarg, 0, 0);
					txtMagnetHeadertInfo.setLayoutParams(layoutParams);
				} else if (direction == 2) {
					sildeStuCardPage.closeDown();

					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, -txtMagnetMarg);
					txtMagnetFooterInfo.setLayoutParams(layoutParams);
				}
			}
		}.start();
	}

	// 重置UI
	private void startReSetView(int direction) {
		// Same reset as the timer's onFinish, but applied immediately after a pull that fell
		// short.
		if (direction == 1) {
			sildeStuCardPage.closeUp();

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
			layoutParams.setMargins(0, -txtMagnetMarg, 0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);
		} else if (direction == 2) {
			sildeStuCardPage.closeDown();

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, -txtMagnetMarg);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onKiss(int kissType) {
		// Repeated kisses are ignored until onNoKiss clears isTouch.
		if (isTouch) {
			return;
		} else {
			isTouch = true;

			// Type 1 restyles the header label and type 2 the footer label into their touched
			// look; onNoKiss restores the colours swapped here.
			if (kissType == 1) {
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_white_touch_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#ffffff"));
			} else if (kissType == 2) {
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_blue_touch_bg);
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#3eb4e2"));
			}
		}
	}

	@Override
	public void onNoKiss(int noKissType) {
		// Only reverts a style that onKiss applied; without an earlier kiss nothing changes.
		if (isTouch) {
			isTouch = false;

			if (noKissType == 1) {
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_white_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#3eb4e2"));
			} else if (noKissType == 2) {
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}

	@Override
	public void onResumePage(Object... params) {
		
	}

	@Override
	public void onPausePage(Object... params) {
		// Leaving the page also restarts the update service while a new avatar is still flagged.
		if(mCurrentActivity.mShareFileUtils.getBoolean("updateUserInfo",false)) ServicesManager.openUpdateUserInfoService(mCurrentActivity.getApplication());
	}

	@SuppressWarnings("deprecation")
	private void showBottoPopupWindow() {
		// 弹出选择头像来源的窗口
		LayoutInflater inflater = (LayoutInflater) mCurrentActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// A new popup is built on each call and anchored at the bottom of the lineuser view, with
		// the shade shown behind it.
		View menuView = inflater.inflate(R.layout.choice_pic, null);
		mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview); // 设置动画
		mPopupWindow.showAtLocation((View)mainView.findViewById(R.id.lineuser),Gravity.BOTTOM, 0, 0);
		mPopupWindow.setOutsideTouchable(false);
		mCurrentActivity.shadeBg.setVisibility(View.VISIBLE);
		mPopupWindow.setFocusable(true); // 获取焦点

		btnCamera = (Button) menuView.findViewById(R.id.btnCamera);
		btnPicture = (Button) menuView.findViewById(R.id.btnPicture);
		btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);
		// The three buttons route to this fragment's onClick, which dismisses this popup.
		btnCamera.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		btnCancle.setOnClickListener(this);

	}

	/**
	 * 拍照
	 */
	protected void getPicByTakePhoto() {
		try {
			// The timestamped name is kept in a field because onActivityResult rebuilds the camera
			// output path from it.
			headPicName = System.currentTimeMillis() + ".jpg";
			String cameraPath = BussinessUtils.getCacheImagePath(mCurrentActivity);
			File file = new File(cameraPath);
			// Creates the cache directory first, since the camera app writes into it through
			// EXTRA_OUTPUT.
			if (!file.exists()) {
				file.mkdirs();
			}
			File mImageFile = new File(cameraPath, headPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			// Shown when no app can handle the capture intent.
			mCurrentActivity.showToast("镜头盖没开哦亲",Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 从相册选取照片
	 */
	protected void pickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			mCurrentActivity.showToast("没有找到相册",Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 裁剪照片
	 */
	private void cropPhoto(Uri uri, String cachePath, boolean isRoate) {
		// isRoate is true for camera shots and false for gallery picks; a null or missing temp
		// file ends the flow with a storage toast.
		File file = CropUtil.makeTempFile(mCurrentActivity, uri, cachePath,isRoate);
		if (file == null || !file.exists())
		{
			mCurrentActivity.showToast("请检查SD卡", Toast.LENGTH_SHORT, false);
		} else {
			Intent intent = new Intent(mCurrentActivity, CropImage.class);
			Bundle extras = new Bundle();
			// Requests a circular 1:1 crop at 60 by 60, and passes cachePath so the crop result
			// can hand the output path back.
			extras.putString("circleCrop", "true");
			extras.putInt("aspectX", 1);
			extras.putString("cachePath", cachePath);
			extras.putInt("aspectY", 1);
			intent.putExtra("outputX", 60);
			intent.putExtra("outputY", 60);
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			intent.putExtras(extras);
			startActivityForResult(intent, PHOTO_CROP_DATA);
		}
	}
	/**
	 * Asks for confirmation first; only the yes button starts deleteAllCache, and both buttons
	 * close the dialog.
	 */
	private void showCustomDialog() {
		// 清理缓存确认
		mCustomDialog = new CustomDialog(mCurrentActivity, R.style.dialog);
		mCustomDialog.setContentView(R.layout.dialog_no_icon);
		((TextView) mCustomDialog.findViewById(R.id.txtMsg)).setText("确定清理缓存吗?");
		((Button) mCustomDialog.findViewById(R.id.btnSure)).setText("是");
		((Button) mCustomDialog.findViewById(R.id.btnCancel)).setText("否");

		((Button) mCustomDialog.findViewById(R.id.btnSure))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mCustomDialog.cancel();
						deleteAllCache();
					}
				});
		((Button) mCustomDialog.findViewById(R.id.btnCancel))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mCustomDialog.cancel();
					}
				});
		mCustomDialog.show();
	}



	/**
	 * Recursively sums file lengths in bytes, skipping files ending in .welcome; a null listing
	 * throws, and processBiz catches that.
	 */
	public long getFileSize(File f) throws Exception { // 取得文件夹大小
		long size = 0;
		File[] flist = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				yLog.i("name", "flist[i].getName():" + flist[i].getName());
				if (!flist[i].getName().endsWith(".welcome")) {
					size = size + flist[i].length();
					yLog.i("name", "flist[i].length():" + flist[i].length());

				} else {
					yLog.i("name", "flist[i].getName():是闪屏幕图");
				}

			}
		}
		return size;
	}

	/**
	 * Message code that the cleanup thread sends back to the handler below.
	 */
	private final int CLEAR_DATA = 1;
	private void deleteAllCache() {
		mCurrentActivity.showLoadingAndStay("正在打扫寝室...");
		// The deletion runs off the UI thread, so the loading overlay stays up until the handler
		// receives CLEAR_DATA.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				yIOUitls.deleteAllFile(ySysInfoUtils.getSDPath() + "/qm3.0/");
				handler.sendEmptyMessage(CLEAR_DATA);
			}
		});
		thread.start();
	}

	/**
	 * Created with the no-argument constructor while the fragment is built, so it binds to that
	 * thread's Looper and handleMessage can touch views.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case CLEAR_DATA:
				mCurrentActivity.hideLoading();
				mCurrentActivity.showToast("打扫完成", Toast.LENGTH_SHORT, false);
				// Resets the size label directly instead of measuring the folder again.
				txtCacheSize.setText("0KB");
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 个人信息或关于页面返回
		if (requestCode == 100) {
			processBiz();
		}
		// 拍照返回
		if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_WITH_DATA) {
			String picPath = BussinessUtils.getCacheImagePath(mCurrentActivity);
			// Rebuilds the camera output path from the name saved before the capture was launched.
			String cachePath = picPath + headPicName;
			cropPhoto(Uri.fromFile(new File(cachePath)), cachePath, true); // 剪切，并将临时图片地址返回
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == PHOTO_PICKED_WITH_DATA) {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = mCurrentActivity.managedQuery(uri, proj, null,null, null);
			// A null cursor or a missing DATA column gives -1, and an empty cursor gives no path;
			// either way the user is asked to choose again.
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String pothoPath = (column_index != -1 && cursor.moveToFirst()) ? cursor.getString(column_index) : null;
			if (pothoPath != null) {
				String picPath = BussinessUtils.getCacheImagePath(mCurrentActivity);
				// A fresh timestamped name gives the crop of a gallery picture its own output file
				// in the cache directory.
				headPicName = System.currentTimeMillis() + ".jpg";
				String cachePath = picPath + headPicName;
				cropPhoto(Uri.fromFile(new File(pothoPath)), cachePath, false);
			} else {
				mCurrentActivity.showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		}
		// 剪切返回
		else if (resultCode == Activity.RESULT_OK
				&& requestCode == PHOTO_CROP_DATA) {
			try {
				// The crop screen returns the output path in its extras; missing extras throw and
				// fall into the catch below.
				String photoPath = data.getExtras().getString("cachePath");
				// 直接读取BitMap
				mBitmapHeader = BitmapFactory.decodeFile(photoPath);
				headPicPath = photoPath;// 记录裁剪后的头像地址
				// Saving the local path makes processBiz prefer this file over the network avatar,
				// and the flag makes processBiz and onPausePage start the update service.
				mCurrentActivity.mShareFileUtils.setString("u_user_local_pic",headPicPath);

				imgStuHeadIcon.setImageBitmap(mBitmapHeader);
				mCurrentActivity.mShareFileUtils.setBoolean("updateUserInfo", true);
				mCurrentActivity.showToast("头像设置完成!", Toast.LENGTH_SHORT, false);

			} catch (Exception e) {
				e.printStackTrace();
				mCurrentActivity.showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		}
	}
	@Override
	public boolean onBack() {
		// Back first closes an open avatar popup and its shade and reports the key as handled;
		// otherwise returning false leaves it to the caller.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mCurrentActivity.shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			return true;
		}

		return false;
	}
}
