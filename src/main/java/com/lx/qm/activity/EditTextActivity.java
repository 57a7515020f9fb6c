package com.lx.qm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.gzdx106.R;

/**
 * 编辑一项文字: pageType 3003 院系、3004 学号、3005 姓名、3006 发现标签、3007 失物标签。
 * 完成时返回 "editText"；3007 另外带回 labelList、serviceId、label 和 pageFrom，交给发布页
 */
public class EditTextActivity extends QmBaseActivity {

	/** pageType 3003-3007 对应的输入框和标题 */
	private static final int[] EDIT_IDS = { R.id.editDepart, R.id.editNum, R.id.editName,
			R.id.editLabel, R.id.editLostLabel };
	private static final String[] TITLES = { "院系", "学号", "姓名", "添加标签", "添加标签" };

	private TextView txtTop;
	private ImageView imgTopBack;
	private View btnTopSave;
	private EditText editText;
	private int pageType;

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
		btnTopSave = findViewById(R.id.btnTopSave);
		btnTopSave.setVisibility(View.VISIBLE);
	}

	@Override
	protected void processBiz() {
		pageType = getIntent().getIntExtra("pageType", 3005);
		txtTop.setText(TITLES[pageType - 3003]);
		editText = (EditText) findViewById(EDIT_IDS[pageType - 3003]);
		editText.setVisibility(View.VISIBLE);
		String befordata = getIntent().getStringExtra("befordata");
		if (befordata != null) {
			editText.setText(befordata);
			editText.setSelection(editText.length());
		}
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		btnTopSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.btnTopSave:
			String text = editText.getText().toString().trim();
			if (text.length() == 0) {
				showToast("内容不能为空", Toast.LENGTH_SHORT, false);
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("editText", text);
			if (pageType == 3007) {
				intent.putStringArrayListExtra("labelList", getIntent().getStringArrayListExtra("labelList"));
				intent.putExtra("serviceId", getIntent().getStringExtra("serviceId"));
				intent.putExtra("label", text);
				intent.putExtra("pageFrom", FindEditNewsActivity.PAGE_FROM_LOST_LIST);
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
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
		return getLayoutInflater().inflate(R.layout.write_depart, null);
	}
}
