/*
 * Shows the page given by the webViewUrl extra under the title from serviceName, with JavaScript
 * on and caching off. onCreate installs the clients in setListener before processBiz loads the
 * URL, so progress and link handling apply from the first load. The back button, right swipe and
 * back key step back through history and close the page only when none is left, while the right
 * button closes it at once.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.gzdx106.R;

/**
 * 
 * 网页浏览界面
 *
 */
public class WebViewActivity extends QmBaseActivity {
	private WebView webView;
	private TextView txt_top;
	private String serviceName;
	private String webUrl;
	private ImageView imgTopBack, btnTopRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById();
		setListener();
		processBiz();
	}	
	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.web_view, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findViewById() {
		webView = (WebView) findViewById(R.id.webView);
		// 取消缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		txt_top = (TextView) findViewById(R.id.txtTop);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		btnTopRight = (ImageView) findViewById(R.id.btnTopRight);
		btnTopRight.setVisibility(View.VISIBLE);
		btnTopRight.setImageResource(R.anim.btn_webview_exit);

	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		btnTopRight.setOnClickListener(this);

		// 设置web显示的属性
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The indicator hides at exactly 100 and shows again only at exactly 10, so
				// progress jumping from 5 to 50 skips the re-show.
				if(newProgress==100){
					hideLoading();
				}else if(newProgress==10){
					showLoadingByRandomContent("正在加载...");
				}
			}
		});

		// 设置web的网页跳转
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link in this view and returning true keeps navigation inside the
				// page instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				backPage();
			}
			break;
		case R.id.btnTopRight:
			backPage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processBiz() {
		serviceName = getIntent().getStringExtra("serviceName");
		txt_top.setText(serviceName);
		webUrl = getIntent().getStringExtra("webViewUrl");
		yLog.i("netdata", webUrl);
		//设置初始时的进度条
		showLoadingByRandomContent("正在加载...");

		webView.loadUrl(webUrl);
	}

	@Override
	public void refresh(Object... param) {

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
	public void slideRight(boolean isBack) {
		// Same history-first rule as the back button.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			backPage();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnBoolean = true;
		// The back key steps back while history exists, and the key is then reported as
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
		} else {
			returnBoolean = super.onKeyDown(keyCode, event);
		}
		return returnBoolean;
	}
}
