package com.lx.qm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lx.qm.base.QmBaseActivity;

/**
 * 服务页已并入主页 IndexActivity：打开主页的服务页
 */
public class ServiceActivity extends QmBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();
		intent.putExtra("targetPage", targetPage());
		startActivity(IndexActivity.class, intent, true);
		finish();
	}

	/** 在主页中要打开的页 */
	protected int targetPage() {
		return IndexActivity.PAGE_SERVICE;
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
		return null;
	}
}
