/*
 * Shows a welcome screen whose image area is a full-height header of a pull-list, and reacts to
 * that list's callbacks. The list's up-refresh callback closes the screen, and its down-refresh
 * callback opens StuCardActivity. Startup picks a background from the dated image saved by an
 * earlier run or from the bundled drawable, then requests the start-up image list. The handler
 * passes the response to getImage, which downloads the matching dated image and the default image
 * on background threads and records their file names and time windows in shared preferences for
 * processInit to read on a later launch. The kiss and no-kiss callbacks restyle the two magnet
 * labels, and isTouch makes each change happen once per contact.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.frame.bean.yNetBean;
import com.frame.net.yNetDownLoad;
import com.frame.net.yNetManager;
import com.frame.utils.yIOUitls;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.base.UpDownSlideListView;
import com.lx.qm.bean.StartUpImageBean;
import com.lx.qm.bean.StartUpImageItemBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.utils.BussinessUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 欢迎界面
 * 
 */
@SuppressLint("HandlerLeak")
public class HomeWelcomeActivity extends QmBaseActivity {
	/**
	 * 列表适配器
	 */
	private SimpleAdapter simpleAdapter;
	/**
	 * Backing list for the adapter; nothing in this class adds rows, so the list shows only its
	 * two header views.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private UpDownSlideListView welcomeListView;

	/**
	 * Holds the welcome image as its background; findViewById sizes it and processInit picks its
	 * drawable.
	 */
	private RelativeLayout relWelcomeImg;
	/**
	 * 上磁铁区域
	 */
	private TextView txtMagneHeadertInfo;
	/**
	 * 下磁铁区域
	 */
	private TextView txtMagneFooterInfo;

	/**
	 * Stored in the request's mUrlType so handleMessage can tell the start-up image response apart
	 * from others.
	 */
	private final int REQUEST_STARTIMAGE = 101;

	/**
	 * Set by onKiss and cleared by onNoKiss, so repeated callbacks during one contact restyle the
	 * label and play the sound only once.
	 */
	private boolean isTouch = false;

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is cast before the switch, so every message posted to this handler must
			// carry a RequestBeanForQm; only what 8000 with REQUEST_STARTIMAGE leads to any work.
			RequestBeanForQm rbd = (RequestBeanForQm) msg.obj;

			switch (msg.what) {
			case 8000:
				if (rbd.mUrlType == REQUEST_STARTIMAGE) {
					StartUpImageBean bean = (StartUpImageBean) rbd.returnObj;
					getImage(bean);
				}
				break;
			}
		};
	};

	/**
	 * findViewById must run first because processBiz and setListener both use the welcomeListView
	 * it assigns.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化UI
		findViewById();
		// 处理业务
		processBiz();
		// 设置监听器
		setListener();
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected View loadTopLayout() {
		return null;
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.home_welcome_main, null);
	}

	@SuppressLint("NewApi")
	@Override
	protected void findViewById() {
		welcomeListView = (UpDownSlideListView) findViewById(R.id.stuCardListView);
		// Both headers are added before processBiz calls setAdapter, since older platform versions
		// reject addHeaderView once an adapter is set; passing false keeps them unselectable.
		welcomeListView.addHeaderView(LayoutInflater.from(this).inflate(
				R.layout.fake_line_up, null), null, false);
		welcomeListView.addHeaderView(LayoutInflater.from(this).inflate(
				R.layout.home_welcome, null), null, false);

		welcomeListView.setRefreshForFooter(true);

		// 拖动到头后的光圈
		if (BussinessUtils.hasGingerbread()) {
			welcomeListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		relWelcomeImg = (RelativeLayout) findViewById(R.id.relWelcomeImg);
		// Runs after relWelcomeImg is found because it sets that view's background.
		processInit();
		ViewGroup.LayoutParams params = relWelcomeImg.getLayoutParams();
		// The height is the saved window height minus the saved status bar height, so the image
		// fills the screen below the bar: for example, 1920 - 75 gives 1845. If both keys are
		// missing, the height is 0.
		params.height = mShareFileUtils.getInt("window_height", 0)
				- mShareFileUtils.getInt("state_height", 0);
		relWelcomeImg.setLayoutParams(params);

		txtMagneHeadertInfo = (TextView) findViewById(R.id.txtMagneHeadertInfo);
		txtMagneFooterInfo = (TextView) findViewById(R.id.txtMagneFooterInfo);
		// Resting styles; onNoKiss restores exactly these colours and backgrounds.
		txtMagneHeadertInfo.setText("青梅首页");
		txtMagneFooterInfo.setText("学生证");
		txtMagneHeadertInfo
				.setBackgroundResource(R.drawable.img_magnet_white_bg);
		txtMagneHeadertInfo.setTextColor(Color.parseColor("#3eb4e2"));
		txtMagneFooterInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);
		txtMagneFooterInfo.setTextColor(Color.parseColor("#ffffff"));
	}

	@Override
	protected void processBiz() {
		// 初始化适配器
		simpleAdapter = new SimpleAdapter(HomeWelcomeActivity.this, data,
				R.layout.list_item, new String[] { "", "" }, new int[] {
						R.id.item, R.id.item2 });
		welcomeListView.setAdapter(simpleAdapter);

		// The request goes out only after the list has its adapter, so the reply comes back to a
		// fully built screen.
		requestStartUpImageList();
	}

	@Override
	protected void setListener() {

		welcomeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Passes the current total to the list on every scroll callback.
				welcomeListView.setTotalItemCount(totalItemCount);
			}
		});

		welcomeListView.setonRefreshListener(new UpDownSlideListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				// Finishes with the push-down animation when hasEclair allows
				// overridePendingTransition.
				finish();
				if (BussinessUtils.hasEclair()) {
					overridePendingTransition(R.anim.push_down_in,
							R.anim.push_down_out);
				}
			}

			@Override
			public void onDownRefresh() {
				// Opens StuCardActivity with from_type_key 2, then finishes this activity.
				Intent intent = new Intent();
				intent.putExtra("from_type_key", 2);
				startActivityForUp(StuCardActivity.class, intent, true);
				finish();
			}

			@Override
			public void onKiss(int KissType) {
				// KissType 1 restyles the header magnet and 2 the footer one; any other value
				// still sets isTouch and plays the sound.
				if (!isTouch) {
					isTouch = true;
					if (KissType == 1) {
						txtMagneHeadertInfo
								.setBackgroundResource(R.drawable.img_magnet_white_touch_bg);
						txtMagneHeadertInfo.setTextColor(Color
								.parseColor("#ffffff"));
					} else if (KissType == 2) {
						txtMagneFooterInfo
								.setBackgroundResource(R.drawable.img_magnet_blue_touch_bg);
						txtMagneFooterInfo.setTextColor(Color
								.parseColor("#ABC722"));
					}
					playMiusic();
				}

			}

			@Override
			public void onNoKiss(int nokissType) {
				// Reverses onKiss only if a kiss was recorded, returning the matching label to its
				// resting style.
				if (isTouch) {
					isTouch = false;
					if (nokissType == 1) {
						txtMagneHeadertInfo
								.setBackgroundResource(R.drawable.img_magnet_white_bg);
						txtMagneHeadertInfo.setTextColor(Color
								.parseColor("#3eb4e2"));
					} else if (nokissType == 2) {
						txtMagneFooterInfo
								.setBackgroundResource(R.drawable.img_magnet_blue_bg);
						txtMagneFooterInfo
								.setTextColor(Color.parseColor("#ffffff"));
					}
				}
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// When isExceOnCreate is false, resets the list's refresh state on return so it is not
		// left mid-pull.
		if (!this.isExceOnCreate && welcomeListView != null) {
			welcomeListView.onRefreshComplete();
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Also resets the pull state when the screen stops, for example after onDownRefresh starts
		// another activity.
		if (welcomeListView != null) {
			welcomeListView.onRefreshComplete();
		}
	}

	/**
	 * 查询欢迎页数据信息
	 */
	private void requestStartUpImageList() {
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm
				.getInstanceOfRequestDataSingle();

		RequestBeanForQm rbForQm = QmNetUtils.getRequestBean(this,
				mShareFileUtils, R.string.method_startupimglist);

		rbForQm.mHandler = handler;
		rbForQm.cacheName = "startimage";
		rbForQm.mUrlType = REQUEST_STARTIMAGE;
		// Sends the etag stored for the "startimage" cache along with the request.
		rbForQm.mRequestDataMap.put("etag",
				BussinessUtils.getLocalEtagValue(rbForQm.cacheName));
		rbForQm.isProcessExceptionByFrame = false;

		requestDataMoreFromQm.requestDataFromServer(rbForQm);
	}

	/**
	 * 根据不同档期获取图片url
	 * 
	 */
	private void getImage(StartUpImageBean startUpImageBean) {
		String pic_server = startUpImageBean.pic_server;
		ArrayList<StartUpImageItemBean> startupList = startUpImageBean.startupList;
		String systemTime = startUpImageBean.systime;
		String imgUrl = "";
		// Takes the first entry whose start and end times bracket the server's systime; a parse
		// exception leaves isLoadImage false, and that entry is skipped.
		if (startupList != null) {
			int attchImageSize = startupList.size();
			for (int i = 0; i < attchImageSize; i++) {
				String starTime = startupList.get(i).starttime;
				String endTime = startupList.get(i).endtime;
				boolean isLoadImage = false;
				try {
					isLoadImage = yTimeUtils.isBetweenTime(systemTime,
							starTime, endTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isLoadImage) {
					// The density picks the field: at 2.0 the URL is pic_server + hsrc, and at 1.0
					// it is pic_server + vsrc.
					if (BussinessUtils.getDisplayMetrics(this).density > 1) {// 密度大于1
						imgUrl = pic_server + startupList.get(i).hsrc;
					} else {
						imgUrl = pic_server + startupList.get(i).vsrc;
					}
					// showType 2 marks a dated image, so its start, end and system times are saved
					// with it.
					loadByteFromUrl(yIOUitls.getEmptyString(imgUrl),
							systemTime, starTime, endTime, 2);
					break;
				}
			}
		}
		// The default image is fetched on every response, even after a dated image matched above.
		// Its save (showType 1) leaves the dated image's window alone: this thread may end after
		// the dated one's.
		if (BussinessUtils.getDisplayMetrics(this).density > 1) {// 密度大于1
			imgUrl = pic_server + startUpImageBean.hsrc;
		} else {
			imgUrl = pic_server + startUpImageBean.vsrc;
		}
		// showType 1 with empty times saves this as the default image.
		loadByteFromUrl(yIOUitls.getEmptyString(imgUrl), "", "", "", 1);
	}

	/**
	 * 根据imgUrl加载byte
	 */
	private void loadByteFromUrl(final String imgUrl, final String sysTime,
			final String startTime, final String endTime, final int showType) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Only URLs that contain "http" and either "jpg" or "png" are handled; any
					// other URL is ignored without writing preferences.
					if (imgUrl.contains("http")
							&& (imgUrl.contains("jpg") || imgUrl
									.contains("png"))) {
						// The name comes from the URL's hashCode, so the same URL always maps to
						// the same file, and a second run finds it and skips the download; a
						// negative hash gives names such as "-123.welcome".
						String fileName = imgUrl.hashCode() + ".welcome";
						String imageLocalUrl = ySysInfoUtils.getSDPath()
								+ "/qm3.0/filecache/" + fileName;
						File file = new File(imageLocalUrl);
						if (!file.exists()) {
							yNetManager netManager = yNetManager
									.getInstanceOfNetManager();
							yNetDownLoad netImageLoad = yNetDownLoad
									.getInstanceOfNetDownLoad();
							yNetBean netBean = new yNetBean();
							netBean.mUrl = imgUrl;
							byte[] bmpData = netImageLoad
									.loadDataByByte(netManager
											.loadByteByGet(netBean));
							// Empty data or data of exactly 1024 bytes is discarded, and then no
							// preferences change.
							if (bmpData != null && bmpData.length > 0
									&& bmpData.length != 1024) {
								yIOUitls.saveBytes(bmpData,
										ySysInfoUtils.getSDPath()
												+ "/qm3.0/filecache/",
										imageLocalUrl);
								// The default image records only its name and clears the saved
								// system time; a dated image records its name and its window.
								if (showType == 1) {
									mShareFileUtils.setString(
											"welcome_img_name_default",
											fileName);
									mShareFileUtils.setString(
											"welcome_img_name_sys_time", "");
								} else {
									mShareFileUtils.setString(
											"welcome_img_name", fileName);
									mShareFileUtils.setString(
											"welcome_img_name_start_time",
											startTime);
									mShareFileUtils.setString(
											"welcome_img_name_end_time", endTime);
									mShareFileUtils.setString(
											"welcome_img_name_sys_time", sysTime);
								}
							}
						} else {
							// A file already in the cache gets the same preference writes without
							// a download.
							if (showType == 1) {
								mShareFileUtils.setString(
										"welcome_img_name_default", fileName);
								mShareFileUtils.setString(
										"welcome_img_name_sys_time", "");
							} else {
								mShareFileUtils.setString("welcome_img_name",
										fileName);
								mShareFileUtils.setString(
										"welcome_img_name_start_time", startTime);
								mShareFileUtils.setString(
										"welcome_img_name_end_time", endTime);
								mShareFileUtils.setString(
										"welcome_img_name_sys_time", sysTime);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Each call starts its own thread, so one response to getImage can start two threads whose
		// writes may finish in either order.
		thread.start();
	}

	private void processInit() {
		// Reads what loadByteFromUrl stored on an earlier run, so an image downloaded now appears
		// only on a later launch.
		String savedFileName = mShareFileUtils.getString("welcome_img_name",
				"");
		String savedFileAbsoluteName = ySysInfoUtils.getSDPath()
				+ "/qm3.0/filecache/" + savedFileName;
		File file = new File(savedFileAbsoluteName);
		String startTime = mShareFileUtils.getString(
				"welcome_img_name_start_time", "");
		String endTime = mShareFileUtils.getString(
				"welcome_img_name_end_time", "");
		boolean isShowNetImg = false;
		// The window is checked against BussinessUtils.getSysTime; for example, saved times around
		// the current time make isShowNetImg true.
		if (startTime.length()>0&&endTime.length()>0) {
			isShowNetImg = yTimeUtils.isBetweenTime(BussinessUtils.getSysTime(), startTime,endTime);
		}
		
		if (savedFileName.length() > 0 && file.exists() && isShowNetImg) {
			// The saved dated image is shown only while the current time lies inside its saved
			// window. Empty start or end times, as before any dated image was saved, fall back to
			// the bundled welcome drawable.
			relWelcomeImg.setBackgroundDrawable(Drawable.createFromPath(savedFileAbsoluteName));
		} else {
			relWelcomeImg.setBackgroundResource(R.drawable.welcome);
		}
	}
}
