package com.lx.qm.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.gzdx106.R;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.ui.HomeFragment;
import com.lx.qm.ui.ServiceFragment;
import com.lx.qm.ui.StuCardFragment;
import com.lx.qm.ui.WelcomeFragment;

/**
 * 主页: 首页、服务、学生证、封面四个页面上下循环切换。
 * 页面序号即从首页向下拖动的次数，extra "targetPage" 指定打开的页面，默认首页。
 */
public class IndexActivity extends QmBaseActivity {

	public static final int PAGE_HOME = 0;
	public static final int PAGE_SERVICE = 1;
	public static final int PAGE_STUCARD = 2;
	public static final int PAGE_WELCOME = 3;

	/** 已创建的页面，首次显示时才创建 */
	private BaseFragment[] pages = new BaseFragment[4];
	private int currentPage = -1;
	private View fragmentContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		ServicesManager.startNowService(this, new Intent());
		findViewById();
		processBiz();
	}

	@Override
	protected void findViewById() {
		fragmentContainer = findViewById(R.id.fragmentContainer);
	}

	@Override
	protected void processBiz() {
		showPage(getIntent().getIntExtra("targetPage", PAGE_HOME), 0, false);
	}

	/**
	 * 页面切换
	 * 
	 * @param code
	 *            1-4: 首页、服务、学生证、封面向下拖动，上方的页面进入；5-8: 同样顺序向上拖动，下方的页面进入
	 * @param isByButton
	 *            由按钮而非拖动触发；首次订阅时的确定按钮结束首次订阅，服务页下次重新创建
	 */
	public void gotoPage(int code, boolean isByButton) {
		boolean endFirst = isByButton && getIntent().getBooleanExtra("isFirst", false);
		if (endFirst) {
			getIntent().removeExtra("isFirst");
		}
		if (code <= 4) {
			showPage(code % 4, R.anim.push_down_in, endFirst);
		} else {
			showPage((code - 2) % 4, R.anim.push_up_in, endFirst);
		}
	}

	/**
	 * 隐藏(或移除)当前页面，显示目标页面
	 */
	private void showPage(int page, int anim, boolean removeCurrent) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (currentPage >= 0) {
			BaseFragment current = pages[currentPage];
			current.isShowingPage = false;
			current.onPausePage();
			if (removeCurrent) {
				ft.remove(current);
				pages[currentPage] = null;
			} else {
				ft.hide(current);
			}
		}
		BaseFragment target = pages[page];
		if (target == null) {
			if (page == PAGE_HOME) {
				target = new HomeFragment();
			} else if (page == PAGE_SERVICE) {
				target = new ServiceFragment();
			} else if (page == PAGE_STUCARD) {
				target = new StuCardFragment();
			} else {
				target = new WelcomeFragment();
			}
			// ServiceFragment 从中读取 isFirst
			target.setArguments(getIntent().getExtras());
			pages[page] = target;
			ft.add(R.id.fragmentContainer, target);
		} else {
			ft.show(target);
			target.onResumePage();
		}
		target.isShowingPage = true;
		currentPage = page;
		ft.commit();
		getFragmentManager().executePendingTransactions();
		if (anim != 0) {
			fragmentContainer.startAnimation(AnimationUtils.loadAnimation(this, anim));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 首次显示时页面自己加载
		if (!isExceOnCreate) {
			pages[currentPage].onResumePage();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		pages[currentPage].onPausePage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100: 个人资料、关于返回学生证页；1001: 服务详情返回服务页
		BaseFragment page = null;
		if (requestCode == 100) {
			page = pages[PAGE_STUCARD];
		} else if (requestCode == 1001) {
			page = pages[PAGE_SERVICE];
		}
		if (page != null) {
			page.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void backPage() {
		// 当前页面先处理返回键(关闭弹窗、首次订阅时不能返回)
		if (!pages[currentPage].onBack()) {
			super.backPage();
		}
	}

	@Override
	public void setMsgInfo(String count, String content) {
		if (pages[PAGE_HOME] != null) {
			((HomeFragment) pages[PAGE_HOME]).setMsgInfo(count, content);
		}
	}

	@Override
	public void onClick(View v) {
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
		return getLayoutInflater().inflate(R.layout.index, null);
	}
}
