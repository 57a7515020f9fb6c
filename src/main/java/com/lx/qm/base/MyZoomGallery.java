package com.lx.qm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.lx.qm.activity.PicListZoomActivity;

/**
 * The picture gallery of PicListZoomActivity: its touches go first to the activity's pinch zoom
 * (onTouch), and a long press on a picture offers to save it (savePic()).
 */
public class MyZoomGallery extends Gallery {

	public MyZoomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				((PicListZoomActivity) getContext()).savePic();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return ((PicListZoomActivity) getContext()).onTouch(this, event) || super.onTouchEvent(event);
	}
}
