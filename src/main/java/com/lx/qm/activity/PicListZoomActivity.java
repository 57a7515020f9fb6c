/*
 * Full-screen picture viewer. processBiz takes the picture names and the server prefix from the
 * intent and feeds them to a gallery whose selection listener tracks the current index, resets
 * zoom state and redraws the dot indicator. onTouch turns a two-finger spread or pinch into
 * resizing of the selected gallery item relative to the screen size stored in onCreate. savePic
 * opens a bottom popup whose Save button writes the current picture, read from the image cache
 * directory, into the media store. The back key closes that popup first.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.adapter.PicListZoomAdapter;
import com.lx.qm.base.MyZoomGallery;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.gzdx106.R;
import com.lx.qm.utils.BussinessUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 多张图片缩放控件
 */
@SuppressLint("NewApi")
public class PicListZoomActivity extends QmBaseActivity implements
		View.OnTouchListener {
	private final static String TAG = PicListZoomActivity.class
			.getSimpleName();
	private PopupWindow mPopupWindow;
	private Button btnSave, btnCancle;
	/**
	 * 图片排序
	 */
	private ImageView imgPoints;

	/**
	 * 屏幕宽度
	 */
	public static int screenWidth;
	/**
	 * 屏幕高度
	 */
	public static int screenHeight;
	private MyZoomGallery picGallery;
	/**
	 * 默认图片
	 */
	public ImageView imgDefault;
	private PicListZoomAdapter picListZoomAdapter;
	/**
	 * True only between a second finger landing more than 10 px from the first and a finger
	 * lifting; while true, move events resize the picture.
	 */
	private boolean isScale = false;
	private float beforeLenght = 0.0f;// 两触点距离
	private float afterLenght = 0.0f;// 两触点距离
	/**
	 * Zoom factor of the selected picture, reset to 1 whenever the gallery selection changes.
	 */
	private float currentScale = 1.0f;
	private int mCurrentPosition = 0; // 屏幕中的图片位置 点击保存使用

	private ArrayList<String> imageList = null;
	private String serverPic;
	private int picListSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored statically before the views are built; onTouch multiplies them by currentScale to
		// size the zoomed view.
		screenWidth = BussinessUtils.getDisplayMetrics(this).widthPixels;
		screenHeight = BussinessUtils.getDisplayMetrics(this).heightPixels;

		findViewById();
		processBiz();
		setListener();

	}

	@Override
	protected void findViewById() {
		picGallery = (MyZoomGallery) findViewById(R.id.picGallery);
		picGallery.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		imgPoints = (ImageView) findViewById(R.id.imgPoints);
		imgDefault = (ImageView) findViewById(R.id.imgDefault);
	}

	@Override
	protected void processBiz() {
		Intent intent = getIntent();
		Serializable obj = intent.getSerializableExtra("imageList");
		// Without an imageList extra the gallery gets no adapter and imageList stays null.
		if (obj != null) {
			imageList = (ArrayList<String>) obj;
			serverPic = intent.getStringExtra("serverPic");
			picListSize = imageList.size();
			// A single picture needs no position dots.
			if (picListSize == 1) {
				imgPoints.setVisibility(View.GONE);
			}
			picListZoomAdapter = new PicListZoomAdapter(imageList, this,
					serverPic);
			picGallery.setAdapter(picListZoomAdapter);
			picGallery.setOnItemSelectedListener(new GalleryChangeListener());
		}
	}

	@Override
	public void refresh(final Object... params) {
		if (picListZoomAdapter != null) {
			picListZoomAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDismiss:
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				shadeBg.setVisibility(View.GONE);
			}
			break;
		case R.id.btnSave:
			// This button exists only inside the popup built by showBottoPopupWindow, so
			// mPopupWindow is set when this case runs.
			mPopupWindow.dismiss();
			shadeBg.setVisibility(View.GONE);
			if (imageList.size() > mCurrentPosition) {
				String imgUrl = imageList.get(mCurrentPosition);
				String imageUrl = serverPic + imgUrl;
				// The cached file is looked up by the hash code of the full URL, serverPic plus
				// the picture name, under the SD card's image cache directory; if no bitmap
				// decodes from it, the failure toast is shown.
				String saveImage = ySysInfoUtils.getSDPath()+"/qm3.0/imagecache/"+imageUrl.hashCode();
				BitmapDrawable bd = new BitmapDrawable(saveImage);
				Bitmap bitmap =bd.getBitmap();
				yLog.i("imageUrl", "imageUrl:" + imageUrl);
				if (bitmap != null) {
					// The media store entry is given the picture name alone, and success is
					// reported only when a Uri comes back.
					Uri uri = BussinessUtils.saveImageToMediaStore(this, bitmap, imgUrl);
					yLog.i("imageUrl", "imageUrl:" + imgUrl + bitmap.toString());
					if (uri != null) {
						showToast("保存图片成功", Toast.LENGTH_SHORT, false);
					}
				} else {
					showToast("没有图片失败!", Toast.LENGTH_SHORT, false);
				}
			}
			break;

		}

	}

	/**
	 * 触屏事件处理
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_DOWN: // 放大
			// Distance between the first two pointers when a second finger lands; a spread of 10
			// px or less does not start scaling.
			beforeLenght = spacing(event);
			if (beforeLenght > 10f) {
				isScale = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isScale) {
				afterLenght = spacing(event);
				// When the fingers are under 10 px apart the move is not handled and the scale
				// stays as it is.
				if (afterLenght < 10f) {
					return false;
				}
				float gapLenght = afterLenght - beforeLenght;// 变化的长度
				if (gapLenght == 0) {
					return false;
				}
				// Moves of 10 px or less leave beforeLenght untouched, so small moves add up until
				// the total change passes 10 px. Example: fingers 200 px apart spreading to 300
				// give gapLenght 100, scaleRate about 0.117, and currentScale 1 becomes about
				// 1.117; pinching back to 200 subtracts the same amount.
				if (Math.abs(gapLenght) > 10) {
					// Spreading the fingers 85.4 px adds 0.1 to the scale. At scale 1.1, the
					// selected view is resized to 1.1 times the screen size.
					float scaleRate = gapLenght / 854;// 控制缩放速度

					Animation myAnimation_Scale = new ScaleAnimation(
							currentScale, currentScale + scaleRate,
							currentScale, currentScale + scaleRate,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);

					myAnimation_Scale.setDuration(100);
					myAnimation_Scale.setFillAfter(true);
					myAnimation_Scale.setFillEnabled(true);
					currentScale = currentScale + scaleRate;
					// The selected item is resized to the screen size times currentScale, e.g. a
					// 720 by 1280 screen at 1.117 gives 804 by 1429 after the int casts.
					picGallery.getSelectedView().setLayoutParams(
							new Gallery.LayoutParams((int) (screenWidth * currentScale),
									(int) (screenHeight * currentScale)));
					// The next change is measured from this distance.
					beforeLenght = afterLenght;
				}
				// Returning true consumes the move while scaling, so the view's own touch handling
				// does not receive it.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the zoom; the scale reached is kept until the selection
			// changes.
			isScale = false;
			break;
		default:
			return false;
		}
		return false;
	}

	/**
	 * 两点的距离
	 * 
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1, e.g. offsets of 30 and 40 give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 图片切换监听器
	 */
	private class GalleryChangeListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View v,
				int position, long id) {
			// Remembered for the save button; the zoom state restarts so the next picture opens at
			// scale 1.
			mCurrentPosition = position;
			currentScale = 1.0f;
			isScale = false;
			beforeLenght = 0.0f;// 两触点距离
			afterLenght = 0.0f;// 两触点距离
			// The dot strip is redrawn for the new position out of picListSize, using the
			// pic_point2 and pic_point1 drawables.
			imgPoints.setImageBitmap(BussinessUtils.drawPoint(picListSize,
					position, PicListZoomActivity.this, R.drawable.pic_point2,
					R.drawable.pic_point1, 12));
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	@Override
	protected View loadTopLayout() {
		return null;
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return LayoutInflater.from(this).inflate(R.layout.piclist_zoom, null);
	}

	/**
	 * 保存图片
	 */
	public void savePic() {
		showBottoPopupWindow();
	}

	// 弹出保存图片的窗口
	private void showBottoPopupWindow() {
		// 加载popupWindow的布局文件
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.save_pic, null);
		// Full-width popup shown at the bottom of lineuser's window with the shade behind it; the
		// Save and Cancel buttons both route to onClick.
		mPopupWindow = new PopupWindow(menuView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		// 显示popupWindow
		mPopupWindow
				.showAtLocation((View)findViewById(R.id.lineuser), Gravity.BOTTOM, 0,
						0);
		mPopupWindow.setOutsideTouchable(false);
		shadeBg.setVisibility(View.VISIBLE);
		mPopupWindow.setFocusable(true);
		btnSave = (Button) menuView.findViewById(R.id.btnSave);
		btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);
		btnSave.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup and its shade without passing the key to the base class;
		// with no popup showing, the key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null
				&& mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			shadeBg.setVisibility(View.GONE);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
