/*
 * Runs the welcome screen: it shows a start-up background image, lets the user drag a sliding
 * drawer up or down to open another page, and refreshes the cached start-up images from the
 * server. The background is picked from the preference keys and the file cache when the views are
 * found. After the activity is created, a request is sent whose reply reaches the handler, which
 * passes it to getImage. getImage hands image URLs to loadByteFromUrl, whose background thread
 * downloads the files and writes the preference keys that processInit reads on a later showing.
 */
package com.lx.qm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.bean.yNetBean;
import com.frame.net.yNetDownLoad;
import com.frame.net.yNetManager;
import com.frame.utils.yIOUitls;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.SlidingDrawer;
import com.lx.qm.bean.StartUpImageBean;
import com.lx.qm.bean.StartUpImageItemBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.utils.BussinessUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Also receives the drawer's callbacks: slide progress, finished or failed slides, and the touch
 * state of the two magnet labels.
 */
public class WelcomeFragment extends BaseFragment implements SlidingDrawer.OnSlideOkListener {

	/**
	 * 上滑部分
	 */

	private RelativeLayout relWelcomeImg;

	/**
	 * Drawer whose slide results decide which page opens next; it is set up in findViewById.
	 */
	private SlidingDrawer sildeWelcomePage;

	/**
	 * Label at the top; its top margin follows an upward drag and returns to -txtMagnetMarg
	 * afterwards.
	 */
	private TextView txtMagnetHeadertInfo;

	/**
	 * Label at the bottom; its bottom margin follows a downward drag and returns to -txtMagnetMarg
	 * afterwards.
	 */
	private TextView txtMagnetFooterInfo;
	/**
	 * These three pixel sizes come from dimension resources in findViewById and set both the
	 * drawer's travel limit and the labels' resting margins.
	 */
	private int txtMagnetHeight = 0;
	private int txtMagnetMarg = 0;
	private int magnetTxtSpace = 0;

	/**
	 * Shared by both labels, so only one highlight change is applied until onNoKiss clears it; a
	 * second onKiss of either type in between does nothing.
	 */
	private boolean isTouch = false;

	// ///////////////////////////////////////////////////////////////////
	// //////////////////////////网络请求常量/////////////////////////////
	// ///////////////////////////////////////////////////////////////////

	private final int REQUEST_STARTIMAGE = 101;

	/**
	 * 所有界面公用：mainView
	 */
	private View mainView;

	// //////////////////////////////////////////////////////////////
	// ///////////////////////// 基础函数 ///////////////////////////
	// //////////////////////////////////////////////////////////////

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LOG = "WelcomeFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.home_welcome_fragment, container, false);

		// findViewById also calls processInit, so the background is chosen before the view is
		// returned.
		findViewById();

		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener is attached before the network request is sent.
		setListener();
		processBiz();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void findViewById() {
		/**
		 * 上滑部分
		 */

		sildeWelcomePage = (SlidingDrawer) mainView.findViewById(R.id.sildeWelcomePage);
		sildeWelcomePage.setSildeDirection(3);

		txtMagnetHeadertInfo = (TextView) mainView.findViewById(R.id.txtMagnetHeadertInfo);

		txtMagnetFooterInfo = (TextView) mainView.findViewById(R.id.txtMagnetFooterInfo);

		txtMagnetMarg = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_marging);
		magnetTxtSpace = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_space);
		txtMagnetHeight = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_height);

		// Travel limit in pixels. For example, a space of 100, a margin of 20 and a height of 40
		// give 100 + 20 - 40 - 1 = 79.
		sildeWelcomePage.setMaxMoveSpace(magnetTxtSpace + txtMagnetMarg - txtMagnetHeight - 1);

		relWelcomeImg = (RelativeLayout) mainView.findViewById(R.id.relWelcomeImg);
		processInit();
	}

	@Override
	protected void setListener() {
		sildeWelcomePage.setOnSlideOkListener(this);

	}

	@Override
	protected void processBiz() {
		requestStartUpImageList();
	}

	// ///////////////////////////////////////////////////////////////////
	// //////////////////////////上滑图片/////////////////////////////
	// ///////////////////////////////////////////////////////////////////
	@Override
	public void onSlideUpOk() {
		// Up-slide success resets the footer label (direction 2) after a delay, while the page
		// change starts straight away.
		startCountDown(2);
		mCurrentActivity.gotoPage(8, false);
	}

	@Override
	public void onSlideDownOk() {
		// Down-slide success resets the header label (direction 1) after the delay.
		startCountDown(1);
		mCurrentActivity.gotoPage(4, false);
	}

	@Override
	public void onSlideUpError() {
		// A failed slide resets the same label at once, with no delay.
		startReSetView(2);
	}

	@Override
	public void onSlideDownError() {
		startReSetView(1);
	}

	@Override
	public void onSildeMoveY(int moveY, int moveType) {
		Log.d("onSildeMoveY", "onSildeMoveY:" + moveY);

		// moveType 1 pulls the header down from its resting margin, and 2 pulls the footer up.
		// With a margin of 20 and moveY 15, the header's top margin goes from -20 to -5. Other
		// moveType values change nothing.
		if (moveType == 1) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
			layoutParams.setMargins(0, -txtMagnetMarg + moveY, 0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);

		} else if (moveType == 2) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, -txtMagnetMarg - moveY);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);

		}

	}

	/**
	 * A single 500 ms timer that has one interval and an empty onTick. Its only purpose is to
	 * delay the reset in onFinish, so the drawer closes and the label returns to rest only after
	 * gotoPage has been called.
	 */
	private void startCountDown(final int direction) {
		new CountDownTimer(500, 500) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (direction == 1) {
					sildeWelcomePage.closeUp();

					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
					layoutParams.setMargins(0, -txtMagnetMarg, 0, 0);
					txtMagnetHeadertInfo.setLayoutParams(layoutParams);

				} else if (direction == 2) {
					sildeWelcomePage.closeDown();

					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, -txtMagnetMarg);
					txtMagnetFooterInfo.setLayoutParams(layoutParams);

				}

			}
		}.start();
	}

	/**
	 * Same reset as in startCountDown but run at once; direction values other than 1 or 2 are
	 * ignored.
	 */
	private void startReSetView(final int direction) {
		if (direction == 1) {
			sildeWelcomePage.closeUp();

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
			layoutParams.setMargins(0, -txtMagnetMarg, 0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);


		} else if (direction == 2) {
			sildeWelcomePage.closeDown();

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, -txtMagnetMarg);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);

		}

	}

	@Override
	public void onKiss(int kissType) {

		if (!isTouch) {
			isTouch = true;

			// kissType 1 highlights the header and 2 the footer; any other value still sets
			// isTouch.
			if (kissType == 1) {
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_white_touch_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#ffffff"));
			} else if (kissType == 2) {
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_blue_touch_bg);
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#ABC722"));
			}

		}

	}

	@Override
	public void onNoKiss(int noKissType) {
		if (isTouch) {
			isTouch = false;

			// Restores the resting background and text colour of the label that was highlighted.
			if (noKissType == 1) {
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_white_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#3eb4e2"));
			} else if (noKissType == 2) {
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#ffffff"));
			}

		}

	}

	// //////////////////////////////////////////////////////////////
	// ///////////////////////// 接口回调 ///////////////////////////
	// //////////////////////////////////////////////////////////////

	@Override
	public void onResumePage(Object... params) {
	}

	@Override
	public void onPausePage(Object... params) {

	}

	// //////////////////////////////////////////////////////////////
	// ////////////////////////// 内部函数 //////////////////////////
	// //////////////////////////////////////////////////////////////

	// ///////////////////////////////////////////////////////////////////
	// //////////////////////////下载图片/////////////////////////////
	// ///////////////////////////////////////////////////////////////////

	private void processInit() {
		// These keys are written by loadByteFromUrl only for a timed image (showType 2); the
		// default image's key is not read here.
		String welcomeImgName = mCurrentActivity.mShareFileUtils.getString("welcome_img_name", "");
		String welcomeImgUrl = ySysInfoUtils.getSDPath() + "/qm3.0/filecache/" + welcomeImgName;
		File file = new File(welcomeImgUrl);

		String startTime = mCurrentActivity.mShareFileUtils.getString("welcome_img_name_start_time", "");
		String endTime = mCurrentActivity.mShareFileUtils.getString("welcome_img_name_end_time", "");

		boolean isShowNetImg = false;
		// If either time is missing, isShowNetImg stays false and the built-in welcome drawable is
		// used.
		if (startTime.length() > 0 && endTime.length() > 0) {
			isShowNetImg = yTimeUtils.isBetweenTime(BussinessUtils.getSysTime(), startTime, endTime);
		}

		// The cached image is shown only if a name is stored, the file is still on storage, and
		// the current system time falls inside the stored window. Otherwise the built-in drawable
		// is used.
		if (welcomeImgName.length() > 0 && file.exists() && isShowNetImg) {
			relWelcomeImg.setBackgroundDrawable(Drawable.createFromPath(welcomeImgUrl));
		} else {
			relWelcomeImg.setBackgroundResource(R.drawable.welcome);
		}

	}

	private void requestStartUpImageList() {
		RequestDataMoreFromQm mDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity, mCurrentActivity.mShareFileUtils, R.string.method_startupimglist);
		requestBean.mHandler = handler;
		requestBean.cacheName = "startimage";
		requestBean.mUrlType = REQUEST_STARTIMAGE;
		// Sends the locally stored etag for the "startimage" cache along with the request.
		requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.isProcessExceptionByFrame = false;
		mDataMoreFromQm.requestDataFromServer(requestBean);
	}

	/**
	 * The handler is created along with the fragment, so its messages are handled on the looper of
	 * the thread that builds the fragment.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// Only code 8000 for REQUEST_STARTIMAGE leads to getImage; every other message is
			// dropped.
			case 8000:
				if (requestBean.mUrlType == REQUEST_STARTIMAGE) {
					getImage((StartUpImageBean) requestBean.returnObj);
				}
				break;
			default:
				break;
			}
		}
	};

	private void getImage(StartUpImageBean startUpImageBean) {
		/* 以下为参数 */

		String pic_server = startUpImageBean.pic_server;

		ArrayList<StartUpImageItemBean> startupList = startUpImageBean.startupList;
		String systemTime = startUpImageBean.systime;
		// Takes the first entry whose window contains the server time reported in the reply. If
		// the time check throws, that entry is skipped. Only one timed download is started,
		// because of the break.
		if (startupList != null) {
			int attchImageSize = startupList.size();
			for (int index = 0; index < attchImageSize; index++) {
				String starTime = startupList.get(index).starttime;
				String endTime = startupList.get(index).endtime;
				boolean isLoadImage = false;
				try {
					isLoadImage = yTimeUtils.isBetweenTime(systemTime, starTime, endTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isLoadImage) {
					String imageUrl = "";
					// Screens with a density above 1.0 get hsrc and the others get vsrc; the
					// default image below is chosen by the same rule.
					if (BussinessUtils.getDisplayMetrics(mCurrentActivity).density > 1.0f) {
						imageUrl = pic_server + startupList.get(index).hsrc;
					} else {
						imageUrl = pic_server + startupList.get(index).vsrc;
					}
					loadByteFromUrl(yIOUitls.getEmptyString(imageUrl), systemTime, starTime, endTime, 2);
					break;
				}
			}
		}

		String defaultImg = "";
		if (BussinessUtils.getDisplayMetrics(mCurrentActivity).density > 1.0f) {
			defaultImg = pic_server + startUpImageBean.hsrc;
		} else {
			defaultImg = pic_server + startUpImageBean.vsrc;
		}
		// The default image is requested even when there is no list or no entry matches, with
		// empty times and showType 1.
		loadByteFromUrl(yIOUitls.getEmptyString(defaultImg), "", "", "", 1);

	}

	/**
	 * Nothing is returned and no view is changed; the results show up only through the cache file
	 * and the preference keys.
	 */
	private void loadByteFromUrl(final String imgUrl, final String sysTime, final String startTime, final String endTime, final int showType) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// URLs that lack "http", or lack both "jpg" and "png", are skipped without any
					// change.
					if (imgUrl.contains("http") && (imgUrl.contains("jpg") || imgUrl.contains("png"))) {
						// The same URL always maps to the same file name. hashCode can be
						// negative, which gives a name such as "-42.welcome".
						String fileName = imgUrl.hashCode() + ".welcome";
						String imageLocalUrl = ySysInfoUtils.getSDPath() + "/qm3.0/filecache/" + fileName;
						File file = new File(imageLocalUrl);
						if (!file.exists()) {
							yNetManager netManager = yNetManager.getInstanceOfNetManager();
							yNetDownLoad netImageLoad = yNetDownLoad.getInstanceOfNetDownLoad();
							yNetBean netBean = new yNetBean();
							netBean.mUrl = imgUrl;
							byte[] bmpData = netImageLoad.loadDataByByte(netManager.loadByteByGet(netBean));
							// The data is saved and the keys are updated only for a non-empty
							// reply whose length is not 1024 bytes; otherwise nothing is recorded.
							if (bmpData != null && bmpData.length > 0 && bmpData.length != 1024) {
								yIOUitls.saveBytes(bmpData, ySysInfoUtils.getSDPath() + "/qm3.0/filecache/", imageLocalUrl);
								// showType 1 records the default image and clears the stored
								// system time. Any other value records the timed image together
								// with its start, end and system times.
								if (showType == 1) {
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_default", fileName);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", "");
								} else {
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name", fileName);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_start_time", startTime);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_end_time", endTime);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", sysTime);
								}
							}

						} else {
							// If the file is already cached, no download is made, but the keys are
							// still rewritten so they point at this file.
							if (showType == 1) {
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_default", fileName);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", "");
							} else {
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name", fileName);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_start_time", startTime);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_end_time", endTime);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", sysTime);
							}

						}

					}

				} catch (Exception e) {
					// Download, save and preference errors are printed and otherwise swallowed, so
					// the previous keys stay in place.
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

}
