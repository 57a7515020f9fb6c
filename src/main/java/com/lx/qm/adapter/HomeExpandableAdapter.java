/*
 * Feeds an ExpandableListView where each group is a HomeServiceBean from serviceList and each
 * child is a ContentBean from that bean's contentList. getGroupView and getChildView each inflate
 * a row once, keep its looked-up views in a holder set as the row's tag, and on reuse only rebind
 * text and visibility, so each branch sets every view state it depends on. Images load through the
 * hosting QmBaseActivity's mImageLoader, with serverUrl put in front of each relative path.
 * setServerUrl swaps that prefix for rows bound afterwards.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.HomeServiceBean;
import com.lx.qm.gzdx106.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class HomeExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HomeServiceBean> serviceList;
	private Context context;
	/**
	 * Joined to each relative image path by plain concatenation, e.g. serverUrl + news_pic1, with
	 * no separator added.
	 */
	private String serverUrl;

	/**
	 * Group icons use one default drawable as placeholder, empty-URI image and failure image, and
	 * are cached in memory and on disc. optionsContentImage does the same for child thumbnails
	 * with their own default.
	 */
	private DisplayImageOptions optionsServiceImage;
	private DisplayImageOptions optionsContentImage;

	/**
	 * The list is kept by reference, not copied. The context must be a QmBaseActivity because both
	 * row binders cast it to reach mImageLoader.
	 */
	public HomeExpandableAdapter(Context context, ArrayList<HomeServiceBean> items, String server)
	{
		this.context = context;
		this.serviceList = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.serverUrl = server;
		optionsContentImage = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_content_item) 
				.showImageForEmptyUri(R.drawable.default_content_item)
				.showImageOnFail(R.drawable.default_content_item)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		
		optionsServiceImage = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_service_item) 
				.showImageForEmptyUri(R.drawable.default_service_item)
				.showImageOnFail(R.drawable.default_service_item)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Reads the same contentList that getChildrenCount sizes, so positions hold only while
		// that list is unchanged.
		return serviceList.get(groupPosition).contentList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which fits hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHoldView childViews = null;
		// With no recycled row, inflate home_content_item without attaching it to parent and cache
		// every lookup in a ChildHoldView tag. Otherwise reuse that holder and skip findViewById.
		if(convertView==null)
		{
			childViews = new ChildHoldView();
			convertView = mInflater.inflate(R.layout.home_content_item,
					parent, false);

			childViews.txtNewsTime = (TextView) convertView.findViewById(R.id.txtNewsTime);
			childViews.txtContentTitle = (TextView) convertView.findViewById(R.id.txtContentTitle);
			
			childViews.activityLayout = (LinearLayout) convertView.findViewById(R.id.activityLayout);
			childViews.txtActivityTime = (TextView) convertView.findViewById(R.id.txtActivityTime);
			
			childViews.txtActivityAddr = (TextView) convertView.findViewById(R.id.txtActivityAddr);
			childViews.imgContentIcon = (ImageView) convertView.findViewById(R.id.imgContentIcon);
			childViews.bottomShade = (LinearLayout) convertView.findViewById(R.id.bottomShade);
			childViews.topShade = (LinearLayout) convertView.findViewById(R.id.topShade);
			childViews.linMore = (LinearLayout) convertView.findViewById(R.id.linMore);
			childViews.txtUpdateCount = (TextView) convertView.findViewById(R.id.txtUpdateCount);
			
			childViews.linContent = (LinearLayout) convertView.findViewById(R.id.linContent);
			childViews.linNewFlag = (LinearLayout) convertView.findViewById(R.id.linNewFlag);
			childViews.bottomShadeItem = (LinearLayout) convertView.findViewById(R.id.bottomShadeItem);
			convertView.setTag(childViews);
		}else
		{
			childViews = (ChildHoldView) convertView.getTag();
		}
		
		ContentBean contentSmall = serviceList.get(groupPosition).contentList.get(childPosition);

		// Both states are set because the row may be recycled from another item whose flag
		// differed.
		if(contentSmall.isNew)
		{
			childViews.linNewFlag.setVisibility(View.VISIBLE);
		}else
		{
			childViews.linNewFlag.setVisibility(View.GONE);
		}
		

		// A positive update_count turns the row into a "more" row: linContent is hidden and the
		// shade and date updates further down are skipped for it.
		if(contentSmall.update_count>0)  //有更多
		{
			childViews.linContent.setVisibility(View.GONE);
			childViews.linMore.setVisibility(View.VISIBLE);
			// The count shown is update_count minus 5, e.g. 8 displays "3".
			int clickCount = contentSmall.update_count -5;
			childViews.txtUpdateCount.setText(clickCount+"");
		}else
		{
			childViews.linContent.setVisibility(View.VISIBLE);
			childViews.linMore.setVisibility(View.GONE);
			// Calling equals on the constant means a null content_type simply matches no branch.
			if("0".equals(contentSmall.content_type)) //新闻
			{
				childViews.activityLayout.setVisibility(View.GONE);
				childViews.txtNewsTime.setVisibility(View.VISIBLE);
				childViews.imgContentIcon.setVisibility(View.VISIBLE);
				childViews.txtContentTitle.setText(contentSmall.news_title);
				// The URL is built first but loaded only when news_pic1 is non-empty. Otherwise
				// the icon is hidden, so a recycled row does not keep another item's picture.
				String url = serverUrl +contentSmall.news_pic1;
				if(contentSmall.news_pic1!=null&&contentSmall.news_pic1.length()>0)
				{
					childViews.imgContentIcon.setVisibility(View.VISIBLE);
					((QmBaseActivity)context).mImageLoader.displayImage(url, childViews.imgContentIcon,optionsContentImage);
				}else
				{
					childViews.imgContentIcon.setVisibility(View.GONE);
				}
			}else if("1".equals(contentSmall.content_type)) //活动
			{
				// Activity rows show the date and address block and hide the thumbnail and
				// txtNewsTime.
				childViews.activityLayout.setVisibility(View.VISIBLE);
				childViews.txtNewsTime.setVisibility(View.GONE);
				childViews.imgContentIcon.setVisibility(View.GONE);
				childViews.txtActivityTime.setText(contentSmall.show_date);
				childViews.txtActivityAddr.setText(contentSmall.activity_addr);
				childViews.txtContentTitle.setText(contentSmall.activity_name);
			}else if("2".equals(contentSmall.content_type)) //栏目
			{
				childViews.activityLayout.setVisibility(View.GONE);
				childViews.txtNewsTime.setVisibility(View.VISIBLE);
				childViews.imgContentIcon.setVisibility(View.VISIBLE);
				childViews.txtContentTitle.setText(contentSmall.title);
				// Same handling as the news branch, using title and interactive_pic instead.
				String url = serverUrl +contentSmall.interactive_pic;
				if(contentSmall.interactive_pic!=null&&contentSmall.interactive_pic.length()>0)
				{
					childViews.imgContentIcon.setVisibility(View.VISIBLE);
					((QmBaseActivity)context).mImageLoader.displayImage(url, childViews.imgContentIcon,optionsContentImage);
				}else
				{
					childViews.imgContentIcon.setVisibility(View.GONE);
				}
			}
			//头部的阴影背景色
			if (childPosition == 0) 
			{
				// The first child always gets topShade. When it is also the last child, as in a
				// one-item group, it takes the closing bottomShade instead of bottomShadeItem.
				childViews.bottomShade.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
				childViews.topShade.setVisibility(View.VISIBLE);
				childViews.bottomShadeItem.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
			} 
			else if(childPosition == serviceList.get(groupPosition).contentList.size()-1)//尾部的阴影背景色
			{
				// This tests against contentList.size() rather than isLastChild. With size 3,
				// position 2 lands here and position 1 falls to the middle case.
				childViews.bottomShadeItem.setVisibility(View.GONE);
				childViews.bottomShade.setVisibility(View.VISIBLE);
				childViews.topShade.setVisibility(View.GONE);
			}else
			{
				// Middle rows show only the item separator shade.
				childViews.bottomShadeItem.setVisibility(View.VISIBLE);
				childViews.bottomShade.setVisibility(View.GONE);
				childViews.topShade.setVisibility(View.GONE);
			}
			// Filled for every content row, including activity rows where txtNewsTime is hidden.
			childViews.txtNewsTime.setText(contentSmall.show_date);
			
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return serviceList.get(groupPosition).contentList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return serviceList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return serviceList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Same holder pattern as the child rows, using home_service_item and FatherHoldView.
		FatherHoldView fatherViews = null;
		if(convertView == null)
		{
			fatherViews = new FatherHoldView();
			convertView = mInflater.inflate(R.layout.home_service_item,
					parent, false);
			fatherViews.txtServiceName = (TextView) convertView.findViewById(R.id.txtServiceName);
			fatherViews.linTopBg = (LinearLayout) convertView.findViewById(R.id.linTopBg);
			fatherViews.bottomShade = (LinearLayout) convertView.findViewById(R.id.bottomShade);
			fatherViews.imgServiceIcon = (ImageView) convertView.findViewById(R.id.imgServiceIcon);
			fatherViews.viewSpace = convertView.findViewById(R.id.viewSpace);
			fatherViews.linContent= (LinearLayout) convertView.findViewById(R.id.linContent);
			fatherViews.linLoading = (LinearLayout) convertView.findViewById(R.id.linLoading);
			convertView.setTag(fatherViews);
		}else
		{
			fatherViews = (FatherHoldView) convertView.getTag();
		}
		
		HomeServiceBean serviceBean = serviceList.get(groupPosition);
		// beanType picks one of three sections. 0 binds a full service header, 1 shows only
		// viewSpace, and 2 shows only linLoading.
		if(serviceBean.beanType == 0)
		{
			// The header background cycles through three colours by groupPosition % 3. For
			// example, group 4 gives 1 and so takes the second colour.
			fatherViews.linContent.setVisibility(View.VISIBLE);
			fatherViews.viewSpace.setVisibility(View.GONE);
			fatherViews.linLoading.setVisibility(View.GONE);
			//service的名称背景色
			if(groupPosition%3 == 0)
				fatherViews.linTopBg.setBackgroundColor(context.getResources().getColor(R.color.C_9BB7E9));
			else if(groupPosition%3 == 1)
				fatherViews.linTopBg.setBackgroundColor(context.getResources().getColor(R.color.C_B6DC85));
			else if(groupPosition%3 == 2)
				fatherViews.linTopBg.setBackgroundColor(context.getResources().getColor(R.color.C_FBC660));
			 
			fatherViews.txtServiceName.setText(serviceBean.service_name);
			// bottomShade is visible only while the group is collapsed.
			if(isExpanded)
			{
				fatherViews.bottomShade.setVisibility(View.GONE);
			}else
			{
				fatherViews.bottomShade.setVisibility(View.VISIBLE);
			}
			
			// The URL is logged under the tag shown, then loaded with optionsServiceImage, whose
			// default drawable covers loading, empty URI and failure.
			String url = serverUrl +serviceBean.service_ico;
			yLog.i("mmmmm", "imageUrl:"+url);
			//加载图片
			((QmBaseActivity)context).mImageLoader.displayImage(url, fatherViews.imgServiceIcon,optionsServiceImage);
		}else if(serviceBean.beanType == 1)
		{
			fatherViews.linContent.setVisibility(View.GONE);
			fatherViews.viewSpace.setVisibility(View.VISIBLE);
			fatherViews.linLoading.setVisibility(View.GONE);
		}else if(serviceBean.beanType ==2)
		{
			fatherViews.linLoading.setVisibility(View.VISIBLE);
			fatherViews.linContent.setVisibility(View.GONE);
			fatherViews.viewSpace.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports as selectable, so the list can deliver clicks on any content row.
		return true;
	}
	
	/**
	 * References looked up once per inflated group row and kept as that row's tag.
	 */
	class FatherHoldView{
		LinearLayout linTopBg;
		TextView txtServiceName;
		ImageView imgArrow;
		LinearLayout bottomShade;//尾部阴影
		ImageView imgServiceIcon;
		View viewSpace;
		LinearLayout linContent;
		LinearLayout linLoading;
	}
	
	/**
	 * References looked up once per inflated content row and kept as that row's tag.
	 */
	class ChildHoldView{
		LinearLayout activityLayout;
		TextView txtNewsTime;
		TextView txtContentTitle;
		
		TextView txtActivityTime;
		TextView txtActivityAddr;
		ImageView imgContentIcon;
		
		LinearLayout bottomShade; //最底部阴影
		LinearLayout topShade; //顶部阴影
		LinearLayout linMore;
		TextView txtUpdateCount;
		LinearLayout linContent;
		ImageView imgNewFlag;
		LinearLayout linNewFlag;
		LinearLayout bottomShadeItem;//尾部阴影
	}
	
	public String getServerUrl()
	{
		return serverUrl;
	}
	
	/**
	 * Only rows bound after this call use the new prefix. Rows already on screen keep their loaded
	 * images until they are rebound.
	 */
	public void setServerUrl(String url)
	{
		serverUrl = url;
	}
}
