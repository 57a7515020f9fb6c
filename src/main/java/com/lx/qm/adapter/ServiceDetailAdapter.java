/*
 * Binds ContentBean rows into news_list_item views and reuses recycled views through a
 * ChildHoldView kept in each view's tag. A bean with beanType 1 shows a content row whose fields
 * depend on content_type: "0" is news with a picture, "1" is an activity with time and address,
 * and "2" is an interactive item with a picture. beanType 2 swaps the row for a loading panel.
 * Pictures load through the context's mImageLoader, so the context must be a QmBaseActivity.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.NewsBean;
import com.lx.qm.gzdx106.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ServiceDetailAdapter extends BaseAdapter {

	private ArrayList<ContentBean> contentList;
	private Context context;
	private LayoutInflater mInflater;
	private String serverUrl;
	/**
	 * Shows the default content item drawable while loading, for an empty URI and on failure, and
	 * caches results in memory and on disc.
	 */
	private DisplayImageOptions optionsFindImage;
	@SuppressWarnings("unused")
	private ArrayList<NewsBean> newsList;

	public ServiceDetailAdapter(Context context, ArrayList<ContentBean> contentList, String serverUrl) {

		this.serverUrl = serverUrl;
		this.context = context;
		this.contentList = contentList;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// 配置图片临时存储等
		optionsFindImage = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_content_item) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_content_item) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_content_item) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象
	}

	@Override
	public int getCount() {
		return contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 正文列表
		final ContentBean contentBean = contentList.get(position);

		final ChildHoldView childHoldView;
		// Inflating only when no recycled view is passed means findViewById runs once per view; a
		// recycled view brings its holder back from the tag.
		if (convertView == null) {
			childHoldView = new ChildHoldView();
			convertView = mInflater.inflate(R.layout.news_list_item, parent, false);
			
			childHoldView.txtNewsTime = (TextView) convertView.findViewById(R.id.txtNewsTime);
			childHoldView.txtContentTitle = (TextView) convertView.findViewById(R.id.txtContentTitle);
			childHoldView.activityLayout = (LinearLayout) convertView.findViewById(R.id.activityLayout);
			childHoldView.txtActivityTime = (TextView) convertView.findViewById(R.id.txtActivityTime);
			childHoldView.txtActivityAddr = (TextView) convertView.findViewById(R.id.txtActivityAddr);
			childHoldView.imgContentIcon = (ImageView) convertView.findViewById(R.id.imgContentIcon);
			childHoldView.bottomShade = (LinearLayout) convertView.findViewById(R.id.bottomShade);
			childHoldView.topShade = (LinearLayout) convertView.findViewById(R.id.topShade);
			childHoldView.linContent =  (LinearLayout) convertView.findViewById(R.id.linContent);
			childHoldView.loadingConent =  (RelativeLayout) convertView.findViewById(R.id.linLoading);

			convertView.setTag(childHoldView);
		} else {
			childHoldView = (ChildHoldView) convertView.getTag();
			
		}
		
		// Both the content and loading panels are set in each branch because a recycled view may
		// last have shown the other kind of row; a beanType other than 1 or 2 leaves the recycled
		// view unchanged.
		if (contentBean.beanType == 1) {
			
			childHoldView.linContent.setVisibility(View.VISIBLE);
			childHoldView.loadingConent.setVisibility(View.GONE);

			if ("0".equals(contentBean.content_type)) {
				// 新闻类型
				childHoldView.activityLayout.setVisibility(View.GONE);
				childHoldView.txtNewsTime.setVisibility(View.VISIBLE);
				childHoldView.imgContentIcon.setVisibility(View.VISIBLE);
				childHoldView.txtContentTitle.setText(contentBean.news_title);
				// The URL is built before the check but used only when news_pic1 is non-null and
				// non-empty; otherwise the icon is hidden and no load starts.
				String url = serverUrl + contentBean.news_pic1;

				if (contentBean.news_pic1 != null && contentBean.news_pic1.length() > 0) {
					childHoldView.imgContentIcon.setVisibility(View.VISIBLE);
					
					((QmBaseActivity)context).mImageLoader.displayImage(url, childHoldView.imgContentIcon, optionsFindImage);
				} else {
					childHoldView.imgContentIcon.setVisibility(View.GONE);
				}

			} else if ("1".equals(contentBean.content_type)) {
				// 活动类型
				childHoldView.activityLayout.setVisibility(View.VISIBLE);
				childHoldView.txtNewsTime.setVisibility(View.GONE);
				childHoldView.imgContentIcon.setVisibility(View.GONE);

				// Activity rows put show_date into their own time field and use activity_name as
				// the title.
				childHoldView.txtActivityTime.setText(contentBean.show_date);
				childHoldView.txtActivityAddr.setText(contentBean.activity_addr);
				childHoldView.txtContentTitle.setText(contentBean.activity_name);
			} else if ("2".equals(contentBean.content_type)) {
				// 互动类型
				childHoldView.activityLayout.setVisibility(View.GONE);
				childHoldView.txtNewsTime.setVisibility(View.VISIBLE);
				childHoldView.imgContentIcon.setVisibility(View.VISIBLE);

				childHoldView.txtContentTitle.setText(contentBean.title);
				// Interactive rows follow the same rule as news rows, loading interactive_pic only
				// when it is non-empty.
				String url = serverUrl + contentBean.interactive_pic;
				if (contentBean.interactive_pic != null && contentBean.interactive_pic.length() > 0) {
					childHoldView.imgContentIcon.setVisibility(View.VISIBLE);
					
					((QmBaseActivity)context).mImageLoader.displayImage(url, childHoldView.imgContentIcon, optionsFindImage);
				} else {
					childHoldView.imgContentIcon.setVisibility(View.GONE);
				}

			}

			// With 5 items, position 0 shows only the top shade, position 4 only the bottom shade,
			// and positions 1 to 3 neither. A one-item list matches position 0 first, so that row
			// gets only the top shade.
			if (position == 0) {
				// 如果是第一条新闻，则隐藏底部阴影，显示顶部阴影
				childHoldView.bottomShade.setVisibility(View.GONE);
				childHoldView.topShade.setVisibility(View.VISIBLE);
			} else if (position == contentList.size() - 1) {
				// 如果是最后一条新闻，则显示底部阴影，隐藏顶部阴影
				childHoldView.bottomShade.setVisibility(View.VISIBLE);
				childHoldView.topShade.setVisibility(View.GONE);

			} else {
				// 处于中间的新闻，都隐藏顶部和底部阴影
				childHoldView.bottomShade.setVisibility(View.GONE);
				childHoldView.topShade.setVisibility(View.GONE);

			}

			// show_date is written here for every content row, including activity rows, where
			// txtNewsTime has just been hidden.
			childHoldView.txtNewsTime.setText(contentBean.show_date);
			
		} else if(contentBean.beanType == 2){
			// Loading rows hide the whole content panel, so their other child views keep whatever
			// a recycled view last held.
			childHoldView.linContent.setVisibility(View.GONE);
			childHoldView.loadingConent.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the child views found once at inflation so that rebinding a recycled row skips the
	 * lookups.
	 */
	class ChildHoldView {
		TextView txtNewsTime;
		TextView txtContentTitle;
		LinearLayout activityLayout;
		TextView txtActivityTime;
		TextView txtActivityAddr;
		ImageView imgContentIcon;
		LinearLayout bottomShade;
		LinearLayout topShade;
		LinearLayout linContent;
		RelativeLayout loadingConent;
	}
}
