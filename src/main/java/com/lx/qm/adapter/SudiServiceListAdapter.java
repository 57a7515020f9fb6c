/*
 * Shows service entries in sudi_service_item rows, reusing views through a HoldView in each tag. A
 * beanType 1 bean becomes a service row with icon, name, description and an order button; 2 shows
 * a loading row and 3 a spacer. The order button's image reflects whether the service is being
 * ordered, is listed in orderedServiceIdList, or neither. Its clicks go to the fragment given to
 * setBaseFragment, or else to the context, and the button carries the row's bean in a tag for that
 * handler.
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

import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.SudiServiceBean;
import com.lx.qm.gzdx106.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SudiServiceListAdapter extends BaseAdapter {

	/**
	 * Public, and read again by getCount and getView on each call, so changes by callers show up
	 * on the next bind.
	 */
	public ArrayList<SudiServiceBean> sudiServiceList;
	/**
	 * contains is called on service_id for every service row that is not currently ordering, so
	 * this list must be non-null whenever such a row is bound.
	 */
	private ArrayList<String> orderedServiceList = null;
	private LayoutInflater mInflater;
	private String serverUrl;
	private BaseFragment baseFragment;
	private Context context;

	private DisplayImageOptions optionsServiceImage;

	public SudiServiceListAdapter(Context context, ArrayList<SudiServiceBean> sudiServiceList, ArrayList<String> orderedServiceIdList, String serverUrl) {
		this.sudiServiceList = sudiServiceList;
		this.context = context;
		this.serverUrl = serverUrl;
		this.orderedServiceList = orderedServiceIdList;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 配置图片临时存储等
		optionsServiceImage = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_service_item) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_service_item) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_service_item) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

	}

	@Override
	public int getCount() {
		return sudiServiceList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final SudiServiceBean sudiServiceBean = sudiServiceList.get(position);

		final HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();

			convertView = mInflater.inflate(R.layout.sudi_service_item, parent, false);
			holdView.imgOrder = (ImageView) convertView.findViewById(R.id.imgOrder);
			holdView.imgServiceIcon = (ImageView) convertView.findViewById(R.id.imgServiceIcon);
			holdView.txtServiceName = (TextView) convertView.findViewById(R.id.txtServiceName);
			holdView.txtServiceDesc = (TextView) convertView.findViewById(R.id.txtServiceDesc);
			holdView.relContent = (RelativeLayout) convertView.findViewById(R.id.relContent);
			holdView.linLoading = (LinearLayout) convertView.findViewById(R.id.linLoading);
			holdView.linSpace = (LinearLayout) convertView.findViewById(R.id.linSpace);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		// All three panels are set in each branch so that a recycled view shows only the panel for
		// its current bean type.
		if (sudiServiceBean.beanType == 1) {

			holdView.relContent.setVisibility(View.VISIBLE);
			holdView.linLoading.setVisibility(View.GONE);
			holdView.linSpace.setVisibility(View.GONE);

			// 图片地址
			String url = serverUrl + sudiServiceBean.service_ico;

			((QmBaseActivity) context).mImageLoader.displayImage(url, holdView.imgServiceIcon, optionsServiceImage);
			
			// 服务名称
			holdView.txtServiceName.setText(sudiServiceBean.service_name);
			// 服务简介
			holdView.txtServiceDesc.setText(sudiServiceBean.service_desc);

			// The ordering flag is checked first, so a service being ordered shows the ordering
			// image even when its id is already in the ordered list.
			if (sudiServiceBean.ordering) {
				// 判断是否正在订阅
				holdView.imgOrder.setImageResource(R.drawable.img_home_service_ordering);
			} else if (orderedServiceList.contains(sudiServiceBean.service_id)) {
				
				// 如果包含这个服务ID,则显示取消订阅按钮
				holdView.imgOrder.setImageResource(R.drawable.img_home_service_cancel_order);
			} else {
				
				// 否则显示立即订阅按钮
				holdView.imgOrder.setImageResource(R.drawable.img_home_service_order);
			}
			// Without a fragment, the context is cast to View.OnClickListener and throws
			// ClassCastException if it doesn't implement it.
			if(baseFragment != null){
				holdView.imgOrder.setOnClickListener(baseFragment);
			}else{
				// 添加按钮点击事件
				holdView.imgOrder.setOnClickListener((View.OnClickListener) context);
			}
			// Tags are keyed by resource id: R.id.imgOrder holds the button itself and
			// R.id.imgServiceIcon holds the bean. Both are overwritten on every bind, so a
			// recycled button always carries its current row's bean.
			holdView.imgOrder.setTag(R.id.imgOrder, holdView.imgOrder);
			holdView.imgOrder.setTag(R.id.imgServiceIcon, sudiServiceBean);

		} else if (sudiServiceBean.beanType == 2) {
			holdView.relContent.setVisibility(View.GONE);
			holdView.linLoading.setVisibility(View.VISIBLE);
			holdView.linSpace.setVisibility(View.GONE);
			
		} else if(sudiServiceBean.beanType == 3){
			holdView.relContent.setVisibility(View.GONE);
			holdView.linLoading.setVisibility(View.GONE);
			holdView.linSpace.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class HoldView {
		ImageView imgServiceIcon;
		TextView txtServiceName;
		TextView txtServiceDesc;
		ImageView imgOrder;
		RelativeLayout relContent;
		LinearLayout linLoading;
		LinearLayout linSpace;
	}

	/**
	 * Affects only rows bound after this call; rows already bound keep the listener they were
	 * given until they are rebound.
	 */
	public void setBaseFragment(BaseFragment baseFragment) {
		this.baseFragment = baseFragment;
	}
}
