package com.lx.qm.base;

import android.content.Context;
import android.widget.ImageView;

/**
 * A picture of the zoom gallery (PicListZoomActivity), bmpWidth x bmpHeight at scale 1.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, int bmpWidth, int bmpHeight) {
		super(context);
	}

	/**
	 * Shows the picture whole and in proportion in the middle of the view, so that it grows with
	 * the view when the gallery zooms it.
	 */
	public void layoutToCenter(int width, int height) {
		setScaleType(ScaleType.FIT_CENTER);
	}
}
