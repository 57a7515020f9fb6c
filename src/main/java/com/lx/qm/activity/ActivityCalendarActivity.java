package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.utils.yTimeUtils;
import com.lx.qm.adapter.ActivityCalendarAdapter;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ActivityBean;
import com.lx.qm.bean.ActivityListBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.utils.BussinessUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 活动日历: 一个服务的活动按天分组，分页加载
 */
public class ActivityCalendarActivity extends QmBaseActivity {

	private TextView txtTop;
	private ImageView imgTopBack;
	private ListView activityListView;
	private LinearLayout linEmpty, linError;
	private Button btnRefresh;

	private String serviceId;
	private ActivityListBean activityListBean;
	/** 列表的行: 日期行、活动行、空行和加载行 */
	private ArrayList<ActivityBean> activityList;
	private ActivityCalendarAdapter activityCalendarAdapter;
	private ActivityBean loadingActivityBean;
	/** 上一个活动的日期标记，换天时加日期行 */
	private String lastDateTag = "";
	private int mCurrentPage = 1;
	private boolean shouldRefresh = false;
	private int addBottomFlag = 1;

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 8000) {
				activityListBean = (ActivityListBean) ((RequestBeanForQm) msg.obj).returnObj;
				adapterActivityData();
				shouldRefresh = true;
			} else if (activityList != null) {
				// 加载更多失败，退回上一页
				activityList.remove(loadingActivityBean);
				activityCalendarAdapter.notifyDataSetChanged();
				mCurrentPage--;
				shouldRefresh = true;
			} else {
				linEmpty.setVisibility(View.GONE);
				linError.setVisibility(View.VISIBLE);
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
		activityListView = (ListView) findViewById(R.id.activityListView);
		linEmpty = (LinearLayout) findViewById(R.id.linEmpty);
		linError = (LinearLayout) findViewById(R.id.linError);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);

		View headerView = getLayoutInflater().inflate(R.layout.calendar_data, null);
		((TextView) headerView.findViewById(R.id.txtCalendarTime)).setText(yTimeUtils
				.formatDateStr(new Date(), "yyyy-MM-dd"));
		activityListView.addHeaderView(headerView, null, false);
		loadingActivityBean = new ActivityBean();
		loadingActivityBean.beanType = 2;
	}

	@Override
	protected void processBiz() {
		txtTop.setText("活动日历");
		serviceId = getIntent().getStringExtra("serviceId");
		requestActivityData();
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		activityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityBean activityBean = activityList.get(position
						- activityListView.getHeaderViewsCount());
				if (activityBean.beanType == 1 && !activityBean.isDate) {
					Intent intent = new Intent();
					intent.putExtra("s_content_id", activityBean.s_content_id);
					intent.putExtra("service_id", serviceId);
					startActivity(ActivityDetailActivity.class, intent, true);
				}
			}
		});
		activityListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount && shouldRefresh) {
					if (activityListBean.total_page.length() > 0
							&& mCurrentPage < Integer.parseInt(activityListBean.total_page)) {
						shouldRefresh = false;
						mCurrentPage++;
						activityList.add(loadingActivityBean);
						activityCalendarAdapter.notifyDataSetChanged();
						requestActivityData();
					} else if (addBottomFlag == 1) {
						activityListView.addFooterView(getLayoutInflater().inflate(
								R.layout.calendar_bottom, null), null, false);
						addBottomFlag++;
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.btnRefresh:
			linError.setVisibility(View.GONE);
			linEmpty.setVisibility(View.VISIBLE);
			requestActivityData();
			break;
		}
	}

	private void requestActivityData() {
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, serviceId,
				"10", "" + mCurrentPage, R.string.method_suqu_info);
		requestBean.mHandler = handler;
		requestBean.cacheName = "calendar" + mCurrentPage + serviceId;
		requestBean.mRequestDataMap.put("etag",
				BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.isProcessExceptionByFrame = false;
		RequestDataMoreFromQm.getInstanceOfRequestDataSingle().requestDataFromServer(requestBean);
	}

	/**
	 * 把一页活动加入列表，每天的活动前加一个日期行；第一页没有活动时显示空行
	 */
	private void adapterActivityData() {
		ArrayList<ActivityBean> rows = new ArrayList<ActivityBean>();
		if (activityListBean.activityList != null) {
			for (ActivityBean activityBean : activityListBean.activityList) {
				if (!activityBean.date_tag.equals(lastDateTag)) {
					ActivityBean dateBean = new ActivityBean();
					dateBean.isDate = true;
					dateBean.date_tag = activityBean.date_tag;
					rows.add(dateBean);
					lastDateTag = activityBean.date_tag;
				}
				rows.add(activityBean);
			}
		}
		if (activityList == null) {
			activityList = rows;
			if (rows.size() == 0) {
				ActivityBean nullBean = new ActivityBean();
				nullBean.beanType = 3;
				activityList.add(nullBean);
			}
			activityCalendarAdapter = new ActivityCalendarAdapter(this, activityList,
					activityListBean.pic_server);
			activityListView.setAdapter(activityCalendarAdapter);
			linEmpty.setVisibility(View.GONE);
		} else {
			activityList.remove(loadingActivityBean);
			activityList.addAll(rows);
			activityCalendarAdapter.notifyDataSetChanged();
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
		return getLayoutInflater().inflate(R.layout.calendar, null);
	}
}
