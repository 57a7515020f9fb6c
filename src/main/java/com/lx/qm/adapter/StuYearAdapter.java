/*
 * Lists year strings in stu_year_item rows, reusing views through a holder stored in each view's
 * tag. From the second getView call on, the row at yearPostion shows the select image and every
 * other row hides it. The very first call sets only the text.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lx.qm.gzdx106.R;

import java.util.ArrayList;

public class StuYearAdapter extends BaseAdapter {

	private ArrayList<String> yearList;
	private Context mContext;
	private LayoutInflater mInflater;
	private int yearPostion;
	/**
	 * Starts at 1 and is raised once, on the first getView call; every later call runs the
	 * selection branch.
	 */
	private int firstPostion = 1;

	public StuYearAdapter(ArrayList<String> yearList, Context mContext, int yearPostion) {

		this.yearList = yearList;
		this.mContext = mContext;
		this.yearPostion = yearPostion;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return yearList.size();
	}

	@Override
	public Object getItem(int position) {
		return yearList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 初始化这个日期
		String userTime = yearList.get(position);

		HodlerView hodlerView;
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.stu_year_item, parent, false);
			hodlerView.imgSelect = (ImageView) convertView.findViewById(R.id.imgStuList);
			hodlerView.txtYear = (TextView) convertView.findViewById(R.id.txtStuListYear);

			convertView.setTag(hodlerView);
		} else {
			// 如果这个对象已经存在，则从Tag里重新获得保持的对象
			hodlerView = (HodlerView) convertView.getTag();

		}

		hodlerView.txtYear.setText(userTime);
		// 第一次调用时不显示选中标记
		if(firstPostion != 1){
			if (yearPostion == position) {
				hodlerView.imgSelect.setVisibility(View.VISIBLE);
			} else {
				hodlerView.imgSelect.setVisibility(View.INVISIBLE);
			}
		}else{
			firstPostion++;
		}

		return convertView;
	}

	class HodlerView {

		private TextView txtYear;
		private ImageView imgSelect;
	}

}
