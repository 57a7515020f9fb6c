package com.lx.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 显示图片和正方形裁剪框；拖动框内移动，拖动右下角缩放
 */
public class CropImageView extends ImageView {

	/** 裁剪框，图片坐标 */
	private RectF crop = new RectF();
	private int bitmapWidth, bitmapHeight;
	private Paint paint = new Paint();
	private float lastX, lastY;
	private boolean isResize;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.parseColor("#FF8A00"));
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// 不按屏幕密度缩放，图片坐标即像素
		bm.setDensity(Bitmap.DENSITY_NONE);
		super.setImageBitmap(bm);
		bitmapWidth = bm.getWidth();
		bitmapHeight = bm.getHeight();
		// 居中，边长为短边的4/5
		float side = Math.min(bitmapWidth, bitmapHeight) * 4 / 5f;
		crop.set((bitmapWidth - side) / 2, (bitmapHeight - side) / 2, (bitmapWidth + side) / 2,
				(bitmapHeight + side) / 2);
	}

	public Rect getCropRect() {
		Rect rect = new Rect();
		crop.round(rect);
		return rect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF rect = new RectF();
		getImageMatrix().mapRect(rect, crop);
		rect.offset(getPaddingLeft(), getPaddingTop());
		canvas.drawRect(rect, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 触点换算成图片坐标
		float[] point = { event.getX() - getPaddingLeft(), event.getY() - getPaddingTop() };
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		inverse.mapPoints(point);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isResize = Math.hypot(point[0] - crop.right, point[1] - crop.bottom) < crop.width() / 4;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (isResize) {
				float side = crop.width() + (point[0] - lastX + point[1] - lastY) / 2;
				side = Math.max(20, Math.min(side,
						Math.min(bitmapWidth - crop.left, bitmapHeight - crop.top)));
				crop.right = crop.left + side;
				crop.bottom = crop.top + side;
			} else {
				crop.offsetTo(
						Math.max(0, Math.min(crop.left + point[0] - lastX, bitmapWidth - crop.width())),
						Math.max(0, Math.min(crop.top + point[1] - lastY, bitmapHeight - crop.height())));
			}
			invalidate();
		}
		lastX = point[0];
		lastY = point[1];
		return true;
	}
}
