package com.lx.qm.activity;

/**
 * 学生证页已并入主页 IndexActivity：打开主页的学生证页
 */
public class StuCardActivity extends ServiceActivity {

	@Override
	protected int targetPage() {
		return IndexActivity.PAGE_STUCARD;
	}
}
