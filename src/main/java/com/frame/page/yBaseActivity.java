package com.frame.page;

import android.app.Activity;
import android.os.Bundle;

import com.frame.utils.yShareFileUtils;

/**
 * 页面基类：创建首选项工具，记录页面状态，提供由子类按需调用的模板方法
 */
public abstract class yBaseActivity extends Activity {

	/** 首选项工具，由initShareUtils()初始化 */
	public yShareFileUtils mShareFileUtils;
	/** 页面状态：1创建 2启动 3显示 4暂停 5停止 6销毁，大于4表示页面已不可见 */
	public int mPageState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageState = 1;
		mShareFileUtils = new yShareFileUtils();
		initShareUtils();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mPageState = 2;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPageState = 3;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPageState = 4;
	}

	@Override
	protected void onStop() {
		super.onStop();
		mPageState = 5;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPageState = 6;
	}

	/** 加载全局布局 */
	protected void loadGlobalLayout() {
	}

	/** 查找全局布局上的视图 */
	protected void findGlobalViewById() {
	}

	/** 初始化首选项工具 */
	public void initShareUtils() {
	}

	/** 查找页面上的视图 */
	protected void findViewById() {
	}

	/** 处理业务 */
	protected void processBiz() {
	}

	/** 设置监听 */
	protected void setListener() {
	}

	/** 刷新页面 */
	public void refresh(Object... params) {
	}

	/** 当前页面的类名（不含包名） */
	public String getLocalClassNameBySelf() {
		return getClass().getSimpleName();
	}
}
