/*
 * Lets the user turn the picture named by the "imagePath" intent extra in 90-degree steps, then
 * writes it back as JPEG to that same path. onCreate binds the views, then processBiz decodes the
 * file into currentBmp, then the click listeners are attached. Each rotate click swaps currentBmp
 * for a rotated copy and recycles the old one. Ok re-encodes the bitmap, aiming at 100 KB, and
 * overwrites the file, while Cancel leaves the file as it was. Both return the path to the caller
 * under "cachePath", and onDestroy recycles whatever bitmap is left.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.frame.utils.yLog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.gzdx106.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RotateImgAcitivity extends QmBaseActivity {

	private String imgFullPath = "";
	private ImageView rorateImg;
	private ImageView btnCancel,btnLeftRotate,btnRightRotate,btnOk;
	/**
	 * The bitmap on screen. Rotate and Ok clicks do nothing while it is null.
	 */
	private Bitmap currentBmp = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before processBiz, because processBiz puts the decoded bitmap into
		// rorateImg.
		findViewById();
		processBiz();
		setListener();
		
	}
	
	@Override
	public void onClick(View v) {
		if( v.getId() == R.id.btnCancel){
			
			Bundle bundle = new Bundle();
			bundle.putString("cachePath", imgFullPath);
			Intent intent=new Intent();
			intent.putExtras(bundle);
			// Cancel never touches the file but still hands the original path back.
			setResult(RESULT_CANCELED, intent);
			finish();
		
		}else if( v.getId() == R.id.btnLeftRotate && currentBmp != null){
			Bitmap tempBmp = rotetePhoto(currentBmp,-90);
			// The old bitmap is recycled only after createBitmap has read from it to build the
			// rotated copy.
			currentBmp.recycle();
			currentBmp = tempBmp;
			rorateImg.setImageBitmap(currentBmp);
		
		}else if( v.getId() == R.id.btnRightRotate && currentBmp != null){
			Bitmap tempBmp = rotetePhoto(currentBmp,90);
			currentBmp.recycle();
			currentBmp = tempBmp;
			rorateImg.setImageBitmap(currentBmp);
		
		}else if (v.getId() == R.id.btnOk) {
		
			if (currentBmp != null) {
				
				File file = new File(imgFullPath);  
				FileOutputStream fos = null;
				boolean saved = false;
				try  
				{  
					
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int quality = 80;
					currentBmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
					// Lower the JPEG quality step by step until the image fits in 100 KB
					int count = 0;
					// Each pass re-encodes from the bitmap at 80 minus 5 per pass (75, 70, ...)
					// until the output is at most 100 * 1024 bytes or quality reaches 0, e.g. three passes end at
					// quality 65.
					while (bos.size() > 100 * 1024 && quality - count > 0) {
						count += 5;
						bos.reset();
						bos = new ByteArrayOutputStream();
						currentBmp.compress(Bitmap.CompressFormat.JPEG, quality - count, bos);
						yLog.i("imgSize", " bos.size:" + bos.size());
					}
					// The file is opened only after encoding finishes, so an exception while
					// compressing leaves the existing file unchanged.
					fos = new FileOutputStream(file);
					fos.write(bos.toByteArray());
					saved = true;
					fos.flush(); 
					
					
				} catch (Exception e)  
				{  
					e.printStackTrace();
				} finally {
					
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			
				Bundle bundle = new Bundle();
				bundle.putString("cachePath", imgFullPath);
				Intent intent=new Intent();
				intent.putExtras(bundle);
				// Gives RESULT_OK only if the bytes were written, otherwise RESULT_CANCELED. The
				// path is returned in both cases.
				setResult(saved ? RESULT_OK : RESULT_CANCELED, intent);
				finish();
			}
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
		return this.getLayoutInflater().inflate(R.layout.rotateimage, null);
	}
	@Override
	protected void findViewById() {
		rorateImg = (ImageView)findViewById(R.id.image);
		btnCancel = (ImageView)findViewById(R.id.btnCancel);
		btnLeftRotate = (ImageView)findViewById(R.id.btnLeftRotate);
		btnRightRotate = (ImageView)findViewById(R.id.btnRightRotate);
		btnOk = (ImageView)findViewById(R.id.btnOk);
	}
	@Override
	protected void setListener() {
		btnCancel.setOnClickListener(this);
		btnLeftRotate.setOnClickListener(this);
		btnRightRotate.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		 
	}
	@Override
	protected void processBiz() {
		imgFullPath = getIntent().getStringExtra("imagePath");
		
		// A null or empty path, a missing file, or a failed decode leaves currentBmp null and the
		// view blank.
		if (imgFullPath != null && imgFullPath.length() > 0) {
			File imgFile = new  File(imgFullPath);
			if (imgFile != null && imgFile.exists()) {
				currentBmp = BitmapFactory.decodeFile(imgFullPath);
				rorateImg.setImageBitmap(currentBmp);
			}
		}
	}
	@Override
	public void refresh(Object... param) {
		
	}
	
	/**
	 * Returns a new bitmap and leaves the source for the caller to recycle. Rotating the full area
	 * by 90 or -90 swaps the sides, so 400x300 becomes 300x400.
	 */
	public Bitmap rotetePhoto(Bitmap sBmp,int degree)
	{
		int w = sBmp.getWidth();
		int h = sBmp.getHeight(); 
		Matrix m = new Matrix();     
		m.postRotate(degree);
		return Bitmap.createBitmap(sBmp, 0, 0, w, h, m, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check keeps a bitmap from being recycled twice when the screen is
		// destroyed.
		if (currentBmp != null && !currentBmp.isRecycled()) {
			currentBmp.recycle();
			currentBmp = null;
		}
	}
	

}
