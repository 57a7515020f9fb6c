/*
 * Base screen for the app's pages: onCreate sets up shared services (image loader, database
 * contexts, screen width), loads the common frame layout and lets each subclass supply its top,
 * bottom and content views through abstract loaders. Between onResume and onStop an inner receiver
 * listens for publish, message-count, share and invalid-user broadcasts and turns them into toasts
 * or calls to overridable hooks such as reLoadData and setMsgInfo. The loading overlays, the
 * dimming shade and the menu-key exit popup share the flags isShownLoading and
 * isShownLoadingSingle, which onKeyDown reads to decide whether Back only hides the overlay or
 * also leaves the page. backPage picks the exit route and animation from the page's class name and
 * the from_type extra, behind a short shared-preference lock, and exitApp logs analytics, clears
 * an old cache folder and global data, then finishes.
 */
package com.lx.qm.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.info.yAppConfig;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.activity.HomeWelcomeActivity;
import com.lx.qm.activity.RegisterActivity;
import com.lx.qm.activity.ServiceActivity;
import com.lx.qm.activity.StuCardActivity;
import com.lx.qm.db.LabelDbHelper;
import com.lx.qm.db.NewsDbHelper;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.db.ULPublishMsgDbHelper;
import com.lx.qm.gzdx106.R;
import com.lx.qm.imageload.ImageCache;
import com.lx.qm.imageload.ImageFetcher;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.share.ShareResultBean;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

/**
 * Subclasses must implement the three layout loaders below, and each may return null to hide its
 * region; onClick from OnClickListener is also left to them, and it receives taps on the shade.
 */
@SuppressLint("NewApi")
public abstract class QmBaseActivity extends SlideBaseActivity implements
		OnClickListener {
	/**
	 * 加载中页面
	 */
	public RelativeLayout loadingBg, loadingLayout, baseProgressBarLayout;// 异常的布局
	/** 动画图标 */
	public ImageView imgLoading;
	public RelativeLayout baeEmptyBg, baseRelException;// 数据为空布局
	public TextView txtMsg,baseTxtEmpty;// 显示文本和一个遮罩
	public Button baseBtnRefresh;
	public ImageView imgTipIcon, baseImgEmpty;
	/**
	 * 提示页面
	 */
	public RelativeLayout tipLayout, topLayout, bottomLayout, contentLayout;// 全局布局
	public TextView txtBaseTipMsg;// 显示文本和一个遮罩
	public LinearLayout shadeBg, shadeBgNoListener;// 透明的遮罩层
	public Animation alphaAnimation;// 填充动画
	/** 全局图片加载对象 */
	public ImageLoader mImageLoader;
	/** 标记是否需要展示单请求数据时页面，此过程由框架自动管理 */
	public boolean isShownLoadingSingle = false;
	/** 标记是否需要展示多请求数据时页面，此过程由业务管理 */
	public boolean isShownLoading = false;
	/** 标记onCreate方法是否运行完成 */
	public boolean isExceOnCreate = false;
	/**
	 * Back presses counted by exitAppTimer; it is reset to 0 two seconds after the first press, so
	 * only a second press inside that window exits.
	 */
	public int exitCount = 0;
	/** 当前页面标识 */
	public String currentPageName = null;
	/** 封装的单请求数据处理方法,此过程由框架自动管理 */
	public RequestDataSingleUitlsForQm mRequestDataSingleUitls;
	/** 菜单键弹出的退出菜单 */
	public PopupWindow exitPopWindow;
	/** 按钮提示音 */
	public int mSoundId;
	private View exitView;
	private LinearLayout linExit;
	public int statusBarHeight = 0;
	/** 屏幕高度 */
	public int windowsHeight = 0;
	/**
	 * Recreated on every onResume and set to null in onStop; the null check in onResume relies on
	 * that so one activity never unregisters the same receiver twice.
	 */
	public BackGroudReceiver backGroudReceiver;
	/**
	 * Single toast reused by showToast, so a new message replaces the text of the one on screen
	 * instead of queueing another toast.
	 */
	public Toast toast;
	/**
	 * Read from the FROM_TYPE_KEY extra in onCreate, 0 when the extra is absent; backPage uses
	 * values 1 to 4 to choose where to go back to and with which animation.
	 */
	public int mFromType = 0;
	public final String FROM_TYPE_KEY = "from_type_key";
	/** 收到消息时隐藏提示信息 */
	final Handler tipsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideTips();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set at the start of creation and cleared again in onPause, so it is true only from
		// creation until the first pause.
		isExceOnCreate = true;
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mImageLoader = ImageLoader.getInstance();
		// The database helpers get the application context rather than this activity, because it
		// lives as long as the process and not just this screen.
		QMOrderDbHelper.setmContext(getApplicationContext());// 初始化数据库上下文
		NewsDbHelper.setmContext(getApplicationContext());// 初始化数据库上下文
		LabelDbHelper.setmContext(getApplicationContext());
		ULPublishMsgDbHelper.setmContext(getApplicationContext());
		DisplayMetrics display = ySysInfoUtils.getDisplayMetrics(this); // 获得屏幕的信息：宽、高等

		// Width is kept as a decimal string, e.g. a screen 720 pixels wide gives "720".
		Constant.S_SCREEN_WIDHT_VALUE = "" + display.widthPixels;
		// 图片加载后台缓存机制
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				ImageFetcher.HTTP_CACHE_DIR);
		int memCacheSize = 25;
		// 25 is passed as the fraction 0.25; the memCacheSize computed from it is what the image
		// loader receives below.
		cacheParams.setMemCacheSizePercent(memCacheSize / 100f);
		// Later activities skip this block, so a change to the cache settings here only takes
		// effect in a new process.
		if (!mImageLoader.isInited()) {// 图片加载器全局只初始化一次，硬盘缓存以url的hashCode命名
			mImageLoader.init(new ImageLoaderConfiguration.Builder(getApplicationContext())
					.memoryCacheSize(cacheParams.memCacheSize)
					.discCache(new UnlimitedDiscCache(cacheParams.diskCacheDir,
							new HashCodeFileNameGenerator())).build());
		}
		// Hook for subclasses, called before the frame layout is loaded.
		setFullScreen();

		mFromType = getIntent().getIntExtra(FROM_TYPE_KEY, 0);
		// Page name that backPage matches against class names; the frame layout is loaded next and
		// only then are views looked up, since findGlobalViewById reads children of that layout.
		currentPageName = getLocalClassNameBySelf();

		// 调用重写的父类模板方法
		// 加载全局布局
		loadGlobalLayout();
		// 子类查找全局的视图
		findGlobalViewById();

		// 友盟统计
		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removes a receiver still left from an earlier resume before a new one is registered.
		if (backGroudReceiver != null) {
			unregisterReceiver(backGroudReceiver);
		}
		backGroudReceiver = new BackGroudReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("publish_find_ok");
		filter.addAction("publish_find_error");
		filter.addAction("publish_lost_ok");
		filter.addAction("publish_lost_error");
		filter.addAction("publish_interact_ok");
		filter.addAction("publish_interact_error");
		filter.addAction("publish_feedback_ok");
		filter.addAction("publish_feedback_error");
		filter.addAction("request_home_msg");
		filter.addAction("request_find_msg");
		filter.addAction("request_lost_msg");
		filter.addAction("request_feedback_msg");
		filter.addAction("request_interaction_msg");
		filter.addAction("publish_user_invalid");
		filter.addAction("share_ok");
		// Registered with Constant.BROADCAST_PERMISSION, so only senders that hold that permission
		// reach this receiver.
		registerReceiver(backGroudReceiver, filter, Constant.BROADCAST_PERMISSION, null);
		MobclickAgent.onResume(this);
		// refresh runs on every resume, including the first one right after onCreate.
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isExceOnCreate = false;
	}

	// ========================友盟统计=========================
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onResume; clearing the field lets the next onResume skip
		// its unregister step.
		unregisterReceiver(backGroudReceiver);
		backGroudReceiver = null;
	}

	/** 接受后台广播的广播内部类 */
	public class BackGroudReceiver extends BroadcastReceiver {
		/**
		 * Share target name from the latest share_ok broadcast, placed in front of the failure
		 * toast text.
		 */
		private String sharetype;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each publish ok action shows a toast and calls reLoadData so the page can show the
			// newly uploaded item; the matching error actions only toast that the content was kept
			// as a draft.
			if (intent.getAction().equals("publish_find_ok")) {
				showToast("发布成功", Toast.LENGTH_SHORT, false);
				reLoadData();
			} else if (intent.getAction().equals("publish_find_error")) {
				showToast("发布失败，已保存至草稿箱", Toast.LENGTH_SHORT, false);
			} else if (intent.getAction().equals("publish_lost_ok")) {
				showToast("发布成功", Toast.LENGTH_SHORT, false);
				reLoadData();
			} else if (intent.getAction().equals("publish_lost_error")) {
				showToast("发布失败，已保存至草稿箱", Toast.LENGTH_SHORT, false);
			} else if (intent.getAction().equals("publish_interact_ok")) {
				showToast("发布成功", Toast.LENGTH_SHORT, false);
				reLoadData();
			} else if (intent.getAction()
					.equals("publish_interact_error")) {
				showToast("发布失败，已保存至草稿箱", Toast.LENGTH_SHORT, false);
			} else if (intent.getAction().equals("publish_feedback_ok")) {
				showToast("发布成功", Toast.LENGTH_SHORT, false);
				reLoadData();
			} else if (intent.getAction()
					.equals("publish_feedback_error")) {
				showToast("反馈失败，已保存至草稿箱", Toast.LENGTH_SHORT, false);
			} else if (intent.getAction().equals(
					"request_home_msg")) {

				// The home count broadcast passes both count and report ids to setMsgInfo; the
				// other request message actions pass an empty content string. Extras are
				// normalised by getEmptyString before use.
				String count = yIOUitls.getEmptyString(intent
						.getStringExtra("count"));
				String report_ids = yIOUitls.getEmptyString(intent
						.getStringExtra("report_ids"));
				setMsgInfo(count, report_ids);
			} else if (intent.getAction().equals(
					"request_find_msg")) {
				String count = yIOUitls.getEmptyString(intent
						.getStringExtra("count"));
				setMsgInfo(count, "");
			} else if (intent.getAction().equals(
					"request_lost_msg")) {
				String count = yIOUitls.getEmptyString(intent
						.getStringExtra("count"));

				setMsgInfo(count, "");
			} else if (intent.getAction().equals(
					"request_feedback_msg") || intent.getAction().equals(
					"request_interaction_msg")) {
				String count = yIOUitls.getEmptyString(intent
						.getStringExtra("count"));
				setMsgInfo(count, "");
			} else if (intent.getAction().equals("share_ok")) {
				ShareResultBean shareResultBean = (ShareResultBean) intent
						.getSerializableExtra("sharesultbean");
				sharetype = yIOUitls.getEmptyString(intent.getStringExtra("sharetype"));

				// Success needs all three result codes non-zero and at least one equal to 1: sina
				// 1, qq 2, renren 2 toasts success; sina 1, qq 0 toasts failure; 2, 2, 2 shows no
				// toast at all.
				if (shareResultBean.sina_share != 0
						&& shareResultBean.qq_share != 0
						&& shareResultBean.renren_share != 0) {
					if (shareResultBean.sina_share == 1
							|| shareResultBean.qq_share == 1
							|| shareResultBean.renren_share == 1) {
						showToast("分享成功", Toast.LENGTH_SHORT, true);
					}
				} else {
					showToast(sharetype + "分享失败", Toast.LENGTH_SHORT, true);
				}

			} else if (intent.getAction().equals(
					"publish_user_invalid")) {
				showToast("用户失效，请重新注册！", Toast.LENGTH_SHORT, false);
				// The stored token and user id are blanked, then the register page opens with
				// reGisterter set to true and isNewActivity true, so no bring-to-front flag is
				// set.
				mShareFileUtils.setString("usertoken_3", "");
				mShareFileUtils.setString("u_user_id_3", "");
				Intent registerIntent = new Intent();
				registerIntent.putExtra("reGisterter", true);
				startActivity(RegisterActivity.class, registerIntent, true);  //调成注册页面
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * 加载加载中布局
	 */
	private View loadLoadingLayout() {
		// Inflated without a parent; findGlobalViewById attaches it to loadingLayout at
		// wrap-content size.
		return LayoutInflater.from(this).inflate(R.layout.loading, null);
	}

	/**
	 * 加载提示布局
	 */
	private View loadTipLayout() {
		return LayoutInflater.from(this).inflate(R.layout.tip, null);
	}

	/**
	 * 子类实现此方法，处理不同的网络错错误的展示方案
	 * */
	public void informPageNoNet(RequestBeanForQm bean) {

	}

	/**
	 * 子类实现此方法，处理不同的网络错错误的展示方案
	 * */
	public void informPageTimeOut(RequestBeanForQm bean) {

	}

	/**
	 * 子类实现此方法，处理不同的网络错错误的展示方案
	 * */
	public void informPageBuzExcp(RequestBeanForQm bean) {

	}

	/**
	 * 子类实现此方法，处理不同的网络错错误的展示方案
	 * */
	public void informPageOtherError(RequestBeanForQm bean) {

	}

	/**
	 * 子类实现并控制是否全屏
	 * */
	public void setFullScreen() {

	}

	/**
	 * 查找页面布局上的视图
	 */
	@Override
	protected void findGlobalViewById() {
		// These ids come from the base frame layout, so this method works only after
		// loadGlobalLayout has set that layout as content view.
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
		shadeBg = (LinearLayout) findViewById(R.id.shadeBg);

		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);// 加载中的显示区域
		tipLayout = (RelativeLayout) findViewById(R.id.tipLayout);

		loadingBg = (RelativeLayout) findViewById(R.id.loadingBg);// 加载布局的加载

		imgLoading = (ImageView) findViewById(R.id.imgLoading);

		// 动态添加视图到布局
		LayoutParams layoutParamsContent = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LayoutParams layoutParamsTop = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams layoutParamsBottom = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 显示加载中时，添加加载中布局
		View loadingView = loadLoadingLayout();
		// Each region follows the same rule: a null view from its loader hides the region,
		// otherwise the view is attached with the size set above; e.g. a page without a bottom bar
		// returns null from loadBottomLayout and bottomLayout becomes GONE.
		if (loadingView == null) {
			loadingLayout.setVisibility(View.GONE);
		} else {
			LayoutParams layoutParamsLoading = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			loadingLayout.addView(loadingView, layoutParamsLoading);
		}

		// 添加顶部液
		View topView = loadTopLayout();
		if (topView == null) {
			topLayout.setVisibility(View.GONE);
		} else {
			topLayout.setVisibility(View.VISIBLE);
			topLayout.addView(topView, layoutParamsTop);
		}

		// 添加底部布局
		View bottomView = loadBottomLayout();
		if (bottomView == null) {
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.addView(bottomView, layoutParamsBottom);
		}
		// 添加内容布局
		View contentView = loadContentLayout();
		if (contentView == null) {
			contentLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			contentLayout.addView(contentView, layoutParamsContent);
		}

		// 显示一般提示时，添加提示布局
		View tipView = loadTipLayout();
		if (tipView == null) {
			tipLayout.setVisibility(View.GONE);
		} else {
			LayoutParams layoutParamsLoading = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tipLayout.addView(tipView, layoutParamsLoading);
		}

		// Looked up only after the loading and tip views are attached, so ids inside those
		// inflated layouts can be found.
		imgTipIcon = (ImageView) findViewById(R.id.imgTipIcon);
		txtBaseTipMsg = (TextView) findViewById(R.id.txtBaseTipMsg);
		txtMsg = (TextView) findViewById(R.id.txtMsg);// 显示加载中文案内容

		// Fade animation started by showAlphaBg each time the shade appears.
		alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.shade_alpha);

		baeEmptyBg = (RelativeLayout) findViewById(R.id.baeEmptyBg);
		baseImgEmpty = (ImageView) findViewById(R.id.baseImgEmpty);
		baseTxtEmpty = (TextView) findViewById(R.id.baseTxtEmpty);
		baseRelException = (RelativeLayout) findViewById(R.id.baseRelException);
		baseBtnRefresh = (Button) findViewById(R.id.baseBtnRefresh);
		baseProgressBarLayout = (RelativeLayout) findViewById(R.id.baseProgressBarLayout);

		// 退出菜单弹窗
		exitView = getLayoutInflater().inflate(R.layout.exit_menu, null);
		// Initial popup, so backPage and onKeyDown can call isShowing before the menu was ever
		// opened; the menu key replaces it with a fresh one on each opening.
		exitPopWindow = new PopupWindow(exitView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 子类实现此方法来处理底部布局.
	 * 
	 * @return 需要加载的视图，返回实际的视图对象
	 */
	protected abstract View loadBottomLayout();

	/**
	 * 子类实现此方法来处理顶部布局.
	 * 
	 * @return 需要加载的视图，返回实际的视图对象
	 */
	protected abstract View loadTopLayout();

	/**
	 * 子类实现此方法来处理内容布局.
	 * 
	 * @return 需要加载的视图，返回实际的视图对象
	 */
	protected abstract View loadContentLayout();

	/**
	 * 加载框架布局
	 */
	@Override
	protected void loadGlobalLayout() {
		// Default frame layout; a subclass that overrides this must still provide every id that
		// findGlobalViewById looks up.
		setContentView(R.layout.base);
	}

	/**
	 * 初始化SharedPreferences工具类,子类可以决定自己的ShareFileUtils类
	 */
	@Override
	public void initShareUtils() {
		// One preferences file name for every page, so flags such as isCanback and cacheTime are
		// seen across activities.
		mShareFileUtils.initSharePre(this, "qm3.0",
				Context.MODE_PRIVATE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with repeat count 0 is always consumed; a held Back (repeat above 0) falls through
		// to the last else and gets the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// A multi-request overlay is hidden and the page is left; a single-request overlay is
			// only hidden and the page stays; with no overlay Back goes straight to backPage.
			if (isShownLoading) {
				hideLoading();
				backPage();
			} else if (isShownLoadingSingle) {
				hideLoading();
			} else {
				backPage();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu toggles the exit popup and the shade together; returning false reports the key
			// as not handled.
			if (exitPopWindow.isShowing()) {
				exitPopWindow.dismiss();
				shadeBg.setVisibility(View.GONE);
			} else {
				// A new popup is built on every opening from the exitView inflated in
				// findGlobalViewById, and the exit row's listener is set again each time.
				exitPopWindow = new PopupWindow(exitView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				exitPopWindow.setAnimationStyle(R.style.AnimationPreview);// 设置动画效果
				exitPopWindow.showAtLocation((View)findViewById(R.id.base),
						Gravity.BOTTOM, 0, 0);
				exitPopWindow.setOutsideTouchable(false);
				shadeBg.setVisibility(View.VISIBLE);
				exitPopWindow.setFocusable(true); // 获取焦点

				// 此部分处理pop中view的监听事件
				linExit = (LinearLayout) exitView.findViewById(R.id.linExit);
				linExit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						exitApp();
					}
				});
			}
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 显示加载中页面
	 * 
	 * @param content
	 */
	public void showLoading(String content) {
		// The GONE check makes calls while loading is already shown do nothing, so the first
		// message and flag stay in place.
		if (loadingLayout.getVisibility() == View.GONE) {
			showAlphaBg();
			isShownLoading = true;
			txtMsg.setText(content);
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示加载中页面，并且在此页面点击back键时，不做界面跳转的处理
	 * */
	public void showLoadingAndStay(String content) {
		if (loadingLayout.getVisibility() == View.GONE) {
			showAlphaBg();
			// Sets the single-request flag instead, so Back only hides the overlay and the page
			// stays.
			isShownLoadingSingle = true;
			txtMsg.setText(content);
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示加载中页面,随机显示加载页描述文字
	 */
	public void showLoadingByRandomContent(String content) {
		if (loadingLayout.getVisibility() == View.GONE) {
			showAlphaBg();
			isShownLoading = true;
			txtMsg.setText(content);
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示加载中页面,可点击返回键，随机显示加载页描述文字
	 */
	public void showLoadingAndStayByRandomContent(String content) {
		// Unlike the other variants this one has no visibility check, so each call restarts the
		// shade animation and replaces the message.
		showAlphaBg();
		isShownLoadingSingle = true;
		txtMsg.setText(content);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示加载中页面，并且透明蒙层
	 * */
	public void showProgressBar() {
		// Shows the progress bar layout rather than loadingLayout but sets isShownLoading, so Back
		// hides it and also leaves the page.
		showAlphaBg();
		isShownLoading = true;
		baseProgressBarLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏加载中页面
	 */
	public void hideLoading() {
		// Clears both loading flags and both overlay layouts, whichever show method was used.
		hidAlphaBg();
		isShownLoading = false;
		isShownLoadingSingle = false;
		loadingLayout.setVisibility(View.GONE);
		shadeBg.clearAnimation();
		baseProgressBarLayout.setVisibility(View.GONE);
	}

	/**
	 * 隐藏提示信息
	 */
	public void hideTips() {
		tipLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示透明遮罩层
	 */
	public void showAlphaBg() {
		// This activity is set as the shade's click listener, so taps on the shade reach the
		// subclass's onClick.
		shadeBg.setOnClickListener(this);
		shadeBg.setVisibility(View.VISIBLE);
		shadeBg.startAnimation(alphaAnimation);
	}

	/**
	 * 隐藏透明遮罩层
	 */
	public void hidAlphaBg() {
		shadeBg.setVisibility(View.GONE);
	}

	/**
	 * Activity页面返回 以及逻辑处理
	 */
	@SuppressLint("NewApi")
	public void backPage() {
		// Any exception thrown while navigating is printed and then handled by calling exitApp.
		try {
			// An open exit popup is closed first, and that Back press does nothing else.
			if (exitPopWindow.isShowing()) {
				exitPopWindow.dismiss();
				shadeBg.setVisibility(View.GONE);
			} else if (getLocalClassNameBySelf().contains("HomeActivity")
					|| getLocalClassNameBySelf().contains("IndexActivity")) {
				// Home and index pages need two Back presses within two seconds to exit.
				exitAppTimer();
			} else {
				// The literal is the receiver of contains, so this branch runs when the page name
				// is a substring of "ServiceActivity", e.g. "ServiceActivity" itself.
				if ("ServiceActivity".contains(getLocalClassNameBySelf())) {
					// isCanback stays false for 500 ms after each back navigation (see backTimer),
					// so a second Back inside that window does nothing.
					if (mShareFileUtils.getBoolean("isCanback",
							true)) {

						backTimer();
						// 计时器、防止点击过快导致错位
						if (mFromType == 1) {
							finish();
							if (BussinessUtils.hasEclair()) {
								overridePendingTransition(R.anim.push_up_in,
										R.anim.push_up_out);
							}
						} else if (mFromType == 2) {
							Intent intent = new Intent();
							intent.putExtra(FROM_TYPE_KEY, 3);
							startActivityForDown(StuCardActivity.class, intent,
									true);
							finish();
						} else if (mFromType == 3) {
							finish();
							if (BussinessUtils.hasEclair()) {
								overridePendingTransition(R.anim.push_up_in,
										R.anim.push_up_out);
							}
						} else if (mFromType == 4) {
							finish();
							if (BussinessUtils.hasEclair()) {
								overridePendingTransition(R.anim.push_up_in,
										R.anim.push_up_out);
							}

						}
					}
				} else if ("StuCardActivity".contains(getLocalClassNameBySelf())) {
					if (mShareFileUtils.getBoolean("isCanback",
							true)) {
						backTimer();
						// From types 1 and 4 go up to ServiceActivity tagged 4, while 2 and 3 go
						// down to HomeWelcomeActivity tagged 3; the tag is what that page's own
						// backPage reads later.
						if (mFromType == 1) {
							Intent intent = new Intent();
							intent.putExtra(FROM_TYPE_KEY, 4);
							startActivityForUp(ServiceActivity.class, intent,
									true);
							finish();
						} else if (mFromType == 2) {
							Intent intent = new Intent();
							intent.putExtra(FROM_TYPE_KEY, 3);
							startActivityForDown(HomeWelcomeActivity.class,
									intent, true);
							finish();

						} else if (mFromType == 3) {
							Intent intent = new Intent();
							intent.putExtra(FROM_TYPE_KEY, 3);
							startActivityForDown(HomeWelcomeActivity.class,
									intent, true);
							finish();
						} else if (mFromType == 4) {
							Intent intent = new Intent();
							intent.putExtra(FROM_TYPE_KEY, 4);
							startActivityForUp(ServiceActivity.class, intent,
									true);
							finish();
						}
					}
				} else if ("HomeWelcomeActivity"
						.contains(getLocalClassNameBySelf())) {
					if (mShareFileUtils.getBoolean("isCanback",
							true)) {
						backTimer();
						// From type 1 goes up to StuCardActivity tagged 4; 2 and 3 finish with the
						// downward slide.
						if (mFromType == 1) {
							Intent intent = new Intent();
							intent.putExtra(FROM_TYPE_KEY, 4);
							startActivityForUp(StuCardActivity.class, intent,
									true);
							finish();
						} else if (mFromType == 2) {
							finish();
							if (BussinessUtils.hasEclair()) {
								overridePendingTransition(R.anim.push_down_in,
										R.anim.push_down_out);
							}
						} else if (mFromType == 3) {
							finish();
							if (BussinessUtils.hasEclair()) {
								overridePendingTransition(R.anim.push_down_in,
										R.anim.push_down_out);
							}
						}
					}
				} else if ("PicListZoomActivity".contains(getLocalClassNameBySelf())) {

					// Finishes with only a fade-out exit animation and skips the isCanback lock.
					finish();
					if (BussinessUtils.hasEclair()) {
						overridePendingTransition(0, R.anim.fade_alpha_out);
					}
				} else if(mShareFileUtils.getBoolean("isCanback",
						true)){
					// Every other page finishes with the right slide, once the lock allows it.
					backTimer();
					finish();
					if (BussinessUtils.hasEclair()) {
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			exitApp();
		}
	}

	/**
	 * 从一个页面跳转到另一个页面 - activity
	 * 
	 * @param targetActivity
	 *            目的activity
	 * @param intent
	 *            跳转意图
	 * @param isNewActivity
	 *            是否是新的activity
	 */
	public void startActivity(Class targetActivity, Intent intent,
			boolean isNewActivity) {

		// setFlags replaces any flags already on the intent with bring-to-front.
		if (!isNewActivity) {
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
		// A null target starts nothing, though the flag has already been written to the intent.
		if (targetActivity != null) {
			intent.setClass(this, targetActivity);
			startActivity(intent);
			// The custom slide is applied only when hasEclair reports true.
			if (BussinessUtils.hasEclair()) {
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}

	/**
	 * 从一个页面跳转到另一个页面（动画在上到下的视觉体验）- activity
	 * 
	 * @param targetActivity
	 *            目的activity
	 * @param intent
	 *            跳转意图
	 * @param isNewActivity
	 *            是否是新的activity
	 */
	public void startActivityForDown(Class targetActivity, Intent intent,
			boolean isNewActivity) {

		// Same steps as startActivity, with the downward slide instead.
		if (!isNewActivity) {
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
		if (targetActivity != null) {
			intent.setClass(this, targetActivity);
			startActivity(intent);
			if (BussinessUtils.hasEclair()) {
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			}
		}
	}

	/**
	 * 从一个页面跳转到另一个页面(动画在下到上的视觉体验) - activity
	 * 
	 * @param targetActivity
	 *            目的activity
	 * @param intent
	 *            跳转意图
	 * @param isNewActivity
	 *            是否是新的activity
	 */
	public void startActivityForUp(Class targetActivity, Intent intent,
			boolean isNewActivity) {

		// Same steps as startActivity, with the upward slide instead.
		if (!isNewActivity) {
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
		if (targetActivity != null) {
			intent.setClass(this, targetActivity);
			startActivity(intent);
			if (BussinessUtils.hasEclair()) {
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		}
	}

	/**
	 * 从一个页面跳转到另一个页面 - activity - 有回调
	 * 
	 * @param targetActivity
	 *            目的activity
	 * @param intent
	 *            跳转意图
	 * @param isNewActivity
	 *            是否是新的activity
	 */
	public void startActivityForResult(Class targetActivity, Intent intent,
			int requestCode, boolean isNewActivity) {

		if (!isNewActivity) {
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
		if (targetActivity != null) {
			intent.setClass(this, targetActivity);
			// requestCode is passed straight through, so the result comes back to this activity's
			// onActivityResult.
			startActivityForResult(intent, requestCode);
			if (BussinessUtils.hasEclair()) {
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}

	public void exitApp() {
		/** 友盟统计 */
		int count = QMOrderDbHelper.getServiceCount();
		MobclickAgent.onEvent(this, "OrderCount", count + "");// 自定义事件:订单的选择次数
		MobclickAgent.onKillProcess(this);
		yLog.i("QmBaseActivity", "全局变量已经被清空.......");

		long currentTime = System.currentTimeMillis();
		yLog.d("QmBaseActivity", "currentTime:" + currentTime);

		// Whole days since cacheTime; integer division by 86400000 ms per day truncates, e.g. 6.9
		// days gives 6. With no stored value the default is the current time, which gives 0.
		int days = (int) ((currentTime - Long.parseLong(mShareFileUtils
				.getString("cacheTime", String.valueOf(currentTime)))) / 86400000);
		yLog.d("QmBaseActivity", "shared time:"
				+ mShareFileUtils.getString("cacheTime",
						String.valueOf(currentTime)));
		yLog.d("QmBaseActivity", "days:" + days);
		// True only when nothing was stored, since the default equals currentTime; this seeds
		// cacheTime on the first exit.
		if (currentTime == Long.parseLong(mShareFileUtils.getString(
				"cacheTime", String.valueOf(currentTime)))) {
			mShareFileUtils.setString("cacheTime", currentTime + "");
		}
		// 缓存超过7天时清空
		if (7 <= days) {
			yIOUitls.deleteAllFile(ySysInfoUtils.getSDPath() +
			"/qm3.0/file/data/gzdx106/");
			mShareFileUtils.setString("cacheTime", currentTime + "");
			yLog.d("QmBaseActivity", "delete cache---------save  time:"
					+ currentTime);
		}

		// Global data is cleared before finish, which ends only this activity and no other in the
		// back stack.
		yAppConfig.clearGlobalData(); // 清空全局数据
		finish();
	}

	public void showToast(String arg, int length, boolean isCenter) {
		{
			if (toast == null) {
				toast = Toast.makeText(getApplicationContext(), arg, length);
			} else {
				toast.setText(arg);
			}
			toast.show();
		}
	}

	/**
	 * 播放音乐
	 */
	public void playMiusic() {

	}

	/**
	 * Empty hook; the receiver calls it with a count and, for home, report ids, so subclasses
	 * override it to show them.
	 */
	public void setMsgInfo(String count, String content) {

	}

	/**
	 * 提交成功后重新请求数据，以此显示用户上传的资源
	 */
	public void reLoadData() {

	}

	public void getScreenInfo() {
		// Waits 5 seconds off the main thread, then stores the top of the visible frame as
		// state_height and the display height as window_height, also keeping the height in
		// windowsHeight.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				mShareFileUtils.setInt("state_height", frame.top);// 状态栏高度
				windowsHeight = getWindowManager().getDefaultDisplay()
						.getHeight();
				mShareFileUtils.setInt("window_height", windowsHeight);
				yLog.i("mShareFileUtils", "windowsHeight:" + windowsHeight
						+ "\n" + "frame.top:" + frame.top);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}
		}.execute();
	}

	/**
	 * 防止连续后退的计时器
	 */
	private void backTimer() {
		// The lock is kept through mShareFileUtils rather than a field, so a page opened right
		// after Back also sees it until the 500 ms timer finishes; only onFinish does any work.
		mShareFileUtils.setBoolean("isCanback", false);
		new CountDownTimer(500, 500) {
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				mShareFileUtils.setBoolean("isCanback", true);
			}
		}.start();
	}

	/**
	 * 双击后退计时器
	 */
	private void exitAppTimer() {
		exitCount++;
		// The first press toasts and starts a 2 s timer that resets the count; a second press
		// before it ends reaches 2 and exits, and presses after a reset start again at 1.
		if (exitCount == 1) {
			Toast.makeText(this, "再按一下返回键可退出程序 ", Toast.LENGTH_SHORT).show();
			new CountDownTimer(2000, 500) {
				public void onTick(long millisUntilFinished) {

				}

				public void onFinish() {
					exitCount = 0;
				}
			}.start();
		}
		if (exitCount == 2) {
			exitApp();
		}
	}

	/**
	 * 分享回调接口
	 */
	public void callBackShareResult(String newsId, String share_org, String share_type) {

		// Reports a share result for a news item through the NewsShareResult method; the handler
		// is created on the calling thread, which therefore needs a looper.
		RequestDataMoreFromQm requestData = RequestDataMoreFromQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, newsId, share_org, share_type,
				R.string.method_NewsShareResult);
		requestBean.mHandler = new Handler();
		requestBean.isProcessExceptionByFrame = false;
		requestData.requestDataFromServer(requestBean);
	}

}
