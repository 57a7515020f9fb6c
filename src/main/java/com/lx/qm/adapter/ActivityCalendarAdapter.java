/*
 * A ListView adapter that turns a list of ActivityBean into rows of an activity calendar. Each
 * row's layout depends on beanType: 1 is content, 2 is a loading row and 3 is an empty-state
 * placeholder. A content row is either a date group header (isDate) or an activity entry. Rows are
 * recycled through the HoldView tag, so getView sets each visibility again on every bind rather
 * than trusting the inflated defaults.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lx.qm.bean.ActivityBean;
import com.lx.qm.gzdx106.R;

import java.util.ArrayList;

public class ActivityCalendarAdapter extends BaseAdapter {
	public ArrayList<ActivityBean> activityList;
	private LayoutInflater mInflater;
	private Context context;
	private String serverUrl;
	/**
	 * The list is kept by reference, not copied, so getCount always reflects its current size once
	 * the adapter is notified of changes.
	 */
	public ActivityCalendarAdapter(Context context,ArrayList<ActivityBean> activityList,String serverUrl) {
		this.activityList = activityList;
		this.context = context;
		this.serverUrl = serverUrl;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   
	}

	@Override
	public int getCount() {
		return activityList.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position index itself, not the bean, so callers must read activityList
		// to get the ActivityBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityBean activityBean = activityList.get(position);
		HoldView holdView;
		//一种情况是正在显示的项，另一种情况是loading
		if (convertView == null) {
			holdView = new HoldView();
			convertView = mInflater.inflate(R.layout.calendar_item, parent,false);
			holdView.txtActivityTitle = (TextView) convertView.findViewById(R.id.txtActivityTitle);
			holdView.txtActivityTime = (TextView) convertView.findViewById(R.id.txtActivityTime);
			holdView.txtActivityAddr = (TextView) convertView.findViewById(R.id.txtActivityAddr);
			holdView.relatActivityNull = (RelativeLayout) convertView.findViewById(R.id.relatActivityNull);
			holdView.activityLayout = (RelativeLayout) convertView.findViewById(R.id.activityLayout);
			holdView.relatActivityDate = (RelativeLayout) convertView.findViewById(R.id.relatActivityDate);
			holdView.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			holdView.relContent = (RelativeLayout)convertView.findViewById(R.id.relContent);
			holdView.linLoading = (LinearLayout) convertView.findViewById(R.id.linLoading);
			// The placeholder starts hidden on a new row, and the beanType 1 and 3 branches set it
			// explicitly again on each later bind.
			holdView.relatActivityNull.setVisibility(View.GONE);
			convertView.setTag(holdView);//只要给convertView添加了tag，也就是添加了holder方法，所以必须要有GetView的复用
		}else{
			holdView = (HoldView) convertView.getTag();
		}

		// Both content sub-sections are hidden first because a recycled row may still show the
		// header or entry left over from its previous position.
		if (activityBean.beanType == 1) {
			holdView.relContent.setVisibility(View.VISIBLE);
			holdView.linLoading.setVisibility(View.GONE);
			holdView.relatActivityNull.setVisibility(View.GONE);
			
			holdView.relatActivityDate.setVisibility(View.GONE);
			holdView.activityLayout.setVisibility(View.GONE);
			// For header rows, date_tag "0" to "3" map to today, tomorrow, the day after and
			// later. Any other value leaves txtDate with its previous text, which on a recycled
			// row is another header's label.
			if(activityBean.isDate){
				holdView.relatActivityDate.setVisibility(View.VISIBLE);
				if("0".equals(activityBean.date_tag)){
					holdView.txtDate.setText("今天");
				}else if("1".equals(activityBean.date_tag)){
					holdView.txtDate.setText("明天");
				}else if("2".equals(activityBean.date_tag)){
					holdView.txtDate.setText("后天");
				}else if("3".equals(activityBean.date_tag)){
					holdView.txtDate.setText("以后");
				}
			}else{
				holdView.activityLayout.setVisibility(View.VISIBLE);
				holdView.txtActivityTitle.setText(activityBean.activity_name);
				holdView.txtActivityTime.setText(activityBean.show_date);
				holdView.txtActivityAddr.setText(activityBean.activity_addr);
			}
		}else if (activityBean.beanType == 2) {
			// A loading row hides the whole content area and shows only the loading layout.
			holdView.relContent.setVisibility(View.GONE);
			holdView.linLoading.setVisibility(View.VISIBLE);
		}else if (activityBean.beanType == 3) {
			//显示空视图
			holdView.relContent.setVisibility(View.VISIBLE);
			holdView.linLoading.setVisibility(View.GONE);
			// An empty row shows only the null placeholder inside the content area, hiding both
			// the header and the entry.
			holdView.relatActivityNull.setVisibility(View.VISIBLE);
			
			holdView.relatActivityDate.setVisibility(View.GONE);
			holdView.activityLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	class HoldView {
		RelativeLayout activityLayout;
		TextView txtActivityTitle;
		TextView txtActivityTime;
		TextView txtActivityAddr;
		RelativeLayout relatActivityNull;
		LinearLayout topShade;
		View viewLine;
		RelativeLayout relatActivityDate;
		RelativeLayout relContent;
		LinearLayout linLoading;
		TextView txtDate;
	}
}
