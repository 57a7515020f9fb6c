/*
 * A bare screen on the shared base activity that uses the standard top bar and the
 * find_new_for_listview_item layout as its content, with no bottom bar, and leaves clicks
 * unhandled.
 */
package com.lx.qm.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.gzdx106.R;

public class TestViewActivity extends QmBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected View loadTopLayout() {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(R.layout.top_layout, null);
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(R.layout.find_new_for_listview_item, null);
	}

}
