/*
 * Feeds a Gallery with full-screen zoomable pictures. Each list entry is appended to the server
 * prefix and loaded into a new MyImageView through the hosting PicListZoomActivity's mImageLoader.
 * The constructor takes the view size from the default big picture drawable. The inner listener
 * shows the activity's imgDefault placeholder when a load starts and hides it once a bitmap
 * arrives, so the context passed in must be that activity.
 */
package com.lx.qm.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lx.qm.activity.PicListZoomActivity;
import com.lx.qm.base.MyImageView;
import com.lx.qm.gzdx106.R;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class PicListZoomAdapter extends BaseAdapter {

	private ArrayList<String> imgs;
	private PicListZoomActivity picListZoomActivity;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private int bmpwidth;
	private int bmpHeight;
	private String serverPic;
	private DisplayImageOptions options;

	public PicListZoomAdapter(ArrayList<String> imgs, Context context, String serverPic) {

		this.imgs = imgs;
		// The cast throws ClassCastException unless the context is a PicListZoomActivity; getView
		// and the listener both rely on its mImageLoader and imgDefault.
		this.picListZoomActivity = (PicListZoomActivity) context;
		initScreenInfo(context);
		this.serverPic = serverPic;

		// 根据图片大小来初始化组件
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_big_pic);
		// The decoded drawable's size replaces the screen size that initScreenInfo just stored, so
		// every view is sized and centred to the default picture's dimensions.
		this.bmpwidth = bm.getWidth();
		this.bmpHeight = bm.getHeight();
		// The bitmap was decoded only to read its size, so it is recycled at once.
		bm.recycle();
		
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build(); // 创建配置过得DisplayImageOption对象
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh view is built on every call and convertView is never reused; the "noAnim" tag
		// marks each one.
		MyImageView imgView = new MyImageView(picListZoomActivity, bmpwidth, bmpHeight);
		imgView.setTag("noAnim");
		imgView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		
		picListZoomActivity.mImageLoader.displayImage(serverPic + imgs.get(position), imgView, options, animateFirstListener);
		
		imgView.layoutToCenter(bmpwidth, bmpHeight);
		return imgView;
	}

	/**
	 * 读取屏幕分辨率
	 * */
	private void initScreenInfo(Context context) {
		// 读取当前分辨率
		DisplayMetrics dm = BussinessUtils.getDisplayMetrics((Activity) context);
		bmpwidth = dm.widthPixels;
		bmpHeight = dm.heightPixels;
	}

	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			
			if(picListZoomActivity != null){
				// The placeholder stays visible until onLoadingComplete receives a non-null
				// bitmap; a null result leaves it shown.
				picListZoomActivity.imgDefault.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				
				picListZoomActivity.imgDefault.setVisibility(View.GONE);

				imageView.setImageBitmap(loadedBitmap);
			}
		}
	}
}
