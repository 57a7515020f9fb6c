package com.lx.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.lx.qm.gzdx106.R;

import java.io.FileOutputStream;

/**
 * 裁剪图片: 在图片上移动、缩放正方形裁剪框，保存时缩放到 outputX × outputY，
 * 存到 "cachePath" 并以 RESULT_OK 返回该路径
 */
public class CropImage extends Activity implements View.OnClickListener {

	private CropImageView image;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		bitmap = BitmapFactory.decodeFile(getIntent().getData().getPath());
		if (bitmap == null) {
			finish();
			return;
		}
		image = (CropImageView) findViewById(R.id.image);
		image.setImageBitmap(bitmap);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.discard).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.save) {
			Bundle extras = getIntent().getExtras();
			String cachePath = extras.getString("cachePath");
			Rect crop = image.getCropRect();
			Bitmap output = Bitmap.createBitmap(extras.getInt("outputX", crop.width()),
					extras.getInt("outputY", crop.height()), Bitmap.Config.ARGB_8888);
			new Canvas(output).drawBitmap(bitmap, crop,
					new Rect(0, 0, output.getWidth(), output.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
			try {
				FileOutputStream out = new FileOutputStream(cachePath);
				try {
					output.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
				setResult(RESULT_OK, new Intent().putExtra("cachePath", cachePath));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
