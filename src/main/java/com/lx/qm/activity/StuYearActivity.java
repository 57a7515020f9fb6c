package com.lx.qm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.qm.adapter.StuYearAdapter;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.gzdx106.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 选择入学年份，返回 "stuTime"
 */
public class StuYearActivity extends QmBaseActivity {

	private TextView txtTop;
	private ImageView imgTopBack;
	private ListView stuYearSlideListView;
	/** 最近十年 */
	private ArrayList<String> yearList = new ArrayList<String>();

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
		stuYearSlideListView = (ListView) findViewById(R.id.stuYearSlideListView);
	}

	@Override
	protected void processBiz() {
		txtTop.setText(R.string.ui_time);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < 10; i++) {
			yearList.add(String.valueOf(year - i));
		}
		stuYearSlideListView.setAdapter(new StuYearAdapter(yearList, this, yearList
				.indexOf(getIntent().getStringExtra("UserTime"))));
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		stuYearSlideListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("stuTime", yearList.get(position));
				// 与学号编辑共用请求码3004，UserInfoActivity 以非 RESULT_OK 区分
				setResult(RESULT_FIRST_USER, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgtopback) {
			backPage();
		}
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
		return getLayoutInflater().inflate(R.layout.stu_year, null);
	}
}
