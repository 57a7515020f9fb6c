package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.VerUpdateBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.services.ServicesManager;

/**
 * 关于: 版本、检查更新、官方网站和用户协议
 */
public class AboutActivity extends QmBaseActivity {

	private TextView txtTop, txtZqCm;
	private ImageView imgTopBack, imgAboutNew;
	private View lineUpdate, btnAbout, txtAboutService;

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideLoading();
			if (msg.what == 8000) {
				VerUpdateBean verUpdateBean = (VerUpdateBean) ((RequestBeanForQm) msg.obj).returnObj;
				// 0：不需升级 1：软升级 2：必须升级
				if ("1".equals(verUpdateBean.upgrade_type) || "2".equals(verUpdateBean.upgrade_type)) {
					startUpdate(verUpdateBean.file_server + verUpdateBean.download_url);
				} else {
					showToast("已是最新版本", Toast.LENGTH_SHORT, false);
				}
			} else {
				showToast("检查更新失败!", Toast.LENGTH_SHORT, false);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		txtZqCm = (TextView) findViewById(R.id.txtZqCm);
		imgAboutNew = (ImageView) findViewById(R.id.imgAboutNew);
		lineUpdate = findViewById(R.id.lineUpdate);
		btnAbout = findViewById(R.id.btnAbout);
		txtAboutService = findViewById(R.id.txtAboutService);
	}

	@Override
	protected void processBiz() {
		txtTop.setText(R.string.user_set_about);
		txtZqCm.setText(getString(R.string.app_name) + " V" + Constant.CLIENT_V_VALUE);
		// 首页检查到的新版本地址，升级后清空
		if (mShareFileUtils.getString("verUrl", "").length() > 0) {
			imgAboutNew.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		lineUpdate.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		txtAboutService.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.lineUpdate:
			String verUrl = mShareFileUtils.getString("verUrl", "");
			if (verUrl.length() > 0) {
				startUpdate(verUrl);
			} else {
				showLoadingAndStay("正在检查更新...");
				RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils,
						R.string.method_checkversion);
				requestBean.mHandler = handler;
				requestBean.isProcessExceptionByFrame = false;
				RequestDataMoreFromQm.getInstanceOfRequestDataSingle().requestDataFromServer(requestBean);
			}
			break;
		case R.id.btnAbout:
			openWeb(getString(R.string.about_website_url), getString(R.string.about_website));
			break;
		case R.id.txtAboutService:
			openWeb(getString(R.string.agreeaddress), "用户协议");
			break;
		}
	}

	/** 下载新版本，与首页的升级对话框相同 */
	private void startUpdate(String verUrl) {
		ServicesManager.openUpdateVerService(this, verUrl);
		mShareFileUtils.setString("verUrl", "");
		mShareFileUtils.setString("updateTime", "");
		imgAboutNew.setVisibility(View.GONE);
	}

	private void openWeb(String url, String name) {
		Intent intent = new Intent();
		intent.putExtra("webViewUrl", url);
		intent.putExtra("serviceName", name);
		startActivity(WebViewActivity.class, intent, true);
	}

	@Override
	public void slideRight(boolean isBack) {
		backPage();
	}

	@Override
	protected View loadTopLayout() {
		return getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.about, null);
	}
}
