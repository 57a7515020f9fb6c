/*
 * Adapts a list of SuquServiceBean entries into rows from the suqu_service_item layout, each an
 * icon plus the service name. target_type picks the icon: "0", "1" and "2" use bundled drawables,
 * and "3" loads serverUrl + service_ico through the activity's image loader. Row views are reused
 * through a HoldView stored in the view tag.
 */
package com.lx.qm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.SuquServiceBean;
import com.lx.qm.gzdx106.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SuquServiceAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<SuquServiceBean> suquList;
	private String serverUrl;
	private DisplayImageOptions optionsSuquServiceImage;
	/**
	 * serverUrl is joined directly to service_ico, so it must carry any trailing separator the
	 * path needs.
	 */
	public SuquServiceAdapter(Context context,ArrayList<SuquServiceBean> suquList,String serverUrl){
		this.serverUrl = serverUrl;
		this.context = context;
		this.suquList = suquList;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.optionsSuquServiceImage = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_suqu_service_lost_icon)
		.showImageForEmptyUri(R.drawable.img_suqu_service_lost_icon)
		.showImageOnFail(R.drawable.img_suqu_service_lost_icon)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}

	/**
	 * A recycled row may still have an image load pending from its last item. Cancelling it for
	 * bundled-icon rows stops a late download from overwriting the drawable set below.
	 */
	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SuquServiceBean suquServiceBean = suquList.get(position);
		HoldView holdView;
		if(convertView==null){
			holdView = new HoldView();
			convertView = mInflater.inflate(R.layout.suqu_service_item, parent,false);
			holdView.imgSuquServiceIcon = (ImageView) convertView.findViewById(R.id.imgSuquServiceIcon);
			holdView.txtSuquServiceName = (TextView) convertView.findViewById(R.id.txtSuquServiceName);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		// 区分一下是图片还是图标
		if (!"3".equals(suquServiceBean.target_type) && context instanceof QmBaseActivity) {
			((QmBaseActivity) context).mImageLoader.cancelDisplayTask(holdView.imgSuquServiceIcon);
		}
		if ("0".equals(suquServiceBean.target_type)) {
			holdView.imgSuquServiceIcon.setImageResource(R.drawable.img_suqu_service_discovery_icon);
		} else if ("1".equals(suquServiceBean.target_type)) {
			holdView.imgSuquServiceIcon.setImageResource(R.drawable.img_suqu_service_activity_icon);
		} else if ("2".equals(suquServiceBean.target_type)) {
			holdView.imgSuquServiceIcon.setImageResource(R.drawable.img_suqu_service_lost_icon);
		} else if ("3".equals(suquServiceBean.target_type)) {
			String imageUrl = serverUrl + suquServiceBean.service_ico;
			yLog.i("SuquServiceAdapter", "imageUrl:" + imageUrl);
			((QmBaseActivity) context).mImageLoader.displayImage(imageUrl, holdView.imgSuquServiceIcon, optionsSuquServiceImage);
		}
		// Any target_type other than "0"–"3" sets no icon, so the view keeps whatever image it
		// last displayed.
		holdView.txtSuquServiceName.setText(suquServiceBean.service_name);
		return convertView;
	}
	/**
	 * Caches the two child views so that recycled rows skip findViewById.
	 */
	class HoldView{
		ImageView imgSuquServiceIcon;
		TextView txtSuquServiceName;
	}

	@Override
	public int getCount() {
		return suquList.size();
	}

	@Override
	public Object getItem(int position) {
		return suquList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
