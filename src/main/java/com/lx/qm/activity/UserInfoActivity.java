/*
 * Edits the user profile kept in mShareFileUtils: processBiz fills the rows from stored values and
 * shows the avatar from a local file, falling back to the stored server URL. Tapping a row opens a
 * bottom popup for the avatar source, a single-choice sex dialog, or child pages for number,
 * department and enrollment time, and onActivityResult routes their replies back by request code.
 * Camera and gallery images both pass through cropPhoto, and the cropped file becomes the new
 * avatar. onCreate must run findViewById before processBiz, which writes to those views, and
 * onPause writes the edited values back and starts the update service.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yLog;
import com.lx.crop.CropImage;
import com.lx.crop.CropUtil;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.gzdx106.R;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * 
 * 编辑个人资料页面
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class UserInfoActivity extends QmBaseActivity {

	/**
	 * 拍照成功
	 */
	private static final int CAMERA_WITH_DATA = 3000;
	/**
	 * 向图库要数据
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3001;
	/**
	 * 裁剪
	 */
	private static final int PHOTO_CROP_DATA = 3002;
	/**
	 * 编辑学号、入学时间
	 */
	private static final int WRITE_TIME = 3004;
	/**
	 * Dialog items and label texts indexed by sexId, so index 0 is the female text and 1 the male
	 * one; a stored gender outside 0..1 would throw when indexing this array.
	 */
	private String[] sexChar = { "女", "男" };
	/**
	 * 性别
	 */
	private int sexId = 0;

	private TextView txtTop;
	private ImageView imgTopBack;

	/**
	 * Placeholders for the network avatar, chosen by sexId: each uses one drawable as stub, for an
	 * empty URL and on load failure, and caches in memory and on disc.
	 */
	private DisplayImageOptions optionsUserMale;
	private DisplayImageOptions optionsUserFemale;

	/**
	 * 用户相关信息
	 */
	private RelativeLayout relatUserSex, relatUserHead, relatUserTime,
			relatUserDepart, relUserNum;
	private ImageView imgUserHead, imgUserNum;

	/**
	 * 弹出框
	 */

	private Button btnCamera, btnPicture, btnCancle;
	/**
	 * Null until the avatar row is first tapped; showBottoPopupWindow builds a new window on every
	 * tap, and onClick and onKeyDown read it to close it.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * 相片名称、地址、网络地址
	 */

	private String headPicName, headPicPath, userNetHeader = "";
	/**
	 * 各项信息
	 */
	private TextView txtUserName, txtUserNum, txtUserSex, txtUserTime,
			txtUserPhone, txtUserDepart;

	/**
	 * Set from the local file or the crop result; recycled in onDestroy.
	 */
	private Bitmap mBitmapHeader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {

		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setVisibility(View.VISIBLE);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtUserNum = (TextView) findViewById(R.id.txtUserNum);
		txtUserSex = (TextView) findViewById(R.id.txtUserSex);
		txtUserTime = (TextView) findViewById(R.id.txtUserTime);
		txtUserPhone = (TextView) findViewById(R.id.txtUserPhone);

		relatUserHead = (RelativeLayout) findViewById(R.id.relUserHead);
		relatUserSex = (RelativeLayout) findViewById(R.id.relUserSex);
		relatUserTime = (RelativeLayout) findViewById(R.id.relUserTime);
		relatUserDepart = (RelativeLayout) findViewById(R.id.relUserDepart);
		relUserNum = (RelativeLayout) findViewById(R.id.relUserNum);

		imgUserHead = (ImageView) findViewById(R.id.imgUserHead);
		imgUserNum = (ImageView) findViewById(R.id.imgUserNum);
		
		txtUserDepart = (TextView) findViewById(R.id.txtUserDepart);

	}

	@Override
	protected void processBiz() {
		txtTop.setText("编辑个人资料");
		String userName = mShareFileUtils.getString("u_user_name", "");
		String userNum = mShareFileUtils.getString("u_user_code", "");
		String userDepart = mShareFileUtils.getString("u_user_depart", "");
		String userTime = mShareFileUtils.getString("u_user_time", "");
		String userPhone = mShareFileUtils.getString("user_regphone", ""); 
		sexId = mShareFileUtils.getInt("u_user_gender", 0);

		txtUserName.setText(userName);

        optionsUserMale = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.avatar_signin_male)
        .showImageForEmptyUri(R.drawable.avatar_signin_male)
        .showImageOnFail(R.drawable.avatar_signin_male)
        .cacheInMemory()
        .cacheOnDisc()
        .build();
        
        optionsUserFemale = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.avatar_singin_female)
        .showImageForEmptyUri(R.drawable.avatar_singin_female)
        .showImageOnFail(R.drawable.avatar_singin_female)
        .cacheInMemory()
        .cacheOnDisc()
        .build();
        
		// The number row only gets a click listener and an arrow when no number is stored, so a
		// saved number is shown read-only on later visits.
		if (userNum.length() > 0) {
			txtUserNum.setText(userNum);
		} else {
			imgUserNum.setImageDrawable(getResources().getDrawable(
					R.drawable.home_arrow));
			relUserNum.setOnClickListener(this);
		}
		txtUserTime.setText(userTime);
		txtUserPhone.setText(userPhone);
		txtUserDepart.setText(userDepart);

		txtUserSex.setText(sexChar[sexId]);

		userNetHeader = mShareFileUtils.getString("u_user_picserver",
				"")+mShareFileUtils.getString("u_user_pic", "");
        // A decoded local file wins over the network image; a null result sends the display to the
        // image loader instead.
        mBitmapHeader = BussinessUtils
		.decodeFile(
		mShareFileUtils.getString("u_user_local_pic", ""), 20);
		
        if (mBitmapHeader == null) {
			if (sexId == 0) {
				mImageLoader.displayImage(userNetHeader,
						imgUserHead, optionsUserFemale);
			} else {
				mImageLoader.displayImage(userNetHeader,
						imgUserHead, optionsUserMale);
			}
		} else {
			yLog.i("sendMsg", "从本地读取的头像");
			imgUserHead.setImageBitmap(mBitmapHeader);
		}		
	}

	@Override
	protected View loadTopLayout() {
		return getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	public void slideLeft() {
	}

	@Override
	public void slideRight(boolean isBack) {
		backPage();
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		relatUserSex.setOnClickListener(this);
		relatUserHead.setOnClickListener(this);
		relatUserTime.setOnClickListener(this);
		relatUserDepart.setOnClickListener(this);
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.user_info, null);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Both source buttons close the popup, hide the shade and re-enable the avatar row before
		// launching, since the row was disabled while the popup showed.
		case R.id.btnCamera:
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			relatUserHead.setEnabled(true);
			getPicByTakePhoto();
			break;
		case R.id.btnPicture:
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			relatUserHead.setEnabled(true);
			pickPhotoFromGallery();
			break;
		case R.id.btnDismiss:
			shadeBg.setVisibility(View.GONE);
			relatUserHead.setEnabled(true);
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.relUserHead:
			// Disabling the row stops a second tap from stacking another popup; each close path
			// here and in onKeyDown enables it again.
			relatUserHead.setEnabled(false);
			showBottoPopupWindow();
			break;
		case R.id.relUserSex:
			showSexDialog();
			break;
		case R.id.relUserNum:
			// The number and enrollment-time rows share request code WRITE_TIME, so
			// onActivityResult tells their replies apart only by result code.
			Intent NumIntent = new Intent(this, EditTextActivity.class);
			NumIntent.putExtra("pageType", WRITE_TIME);
			NumIntent.putExtra("befordata", txtUserNum.getText().toString()
					.trim());
			startActivityForResult(EditTextActivity.class, NumIntent,
					WRITE_TIME, true);
			break;
		case R.id.relUserDepart:
			Intent intent = new Intent(this, EditTextActivity.class);
			// 3003 is the department request code, matched by its own branch in onActivityResult.
			intent.putExtra("pageType", 3003);
			intent.putExtra("befordata", txtUserDepart.getText().toString()
					.trim());
			startActivityForResult(EditTextActivity.class, intent, 3003,
					true);
			break;
		case R.id.relUserTime:
			Intent intentTime = new Intent();
			intentTime.putExtra("UserTime", txtUserTime.getText().toString()
					.trim());
			startActivityForResult(StuYearActivity.class, intentTime,
					WRITE_TIME, true);
			break;
		}
	}

	/**
	 * 显示底部弹出框
	 */
	private void showBottoPopupWindow() {
		// 选择头像来源
		View menuView = ((LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.choice_pic, null);

		// Full width and content height, shown against the bottom of the lineuser view; shadeBg
		// stays visible behind it until a close path hides it.
		mPopupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation((View)findViewById(R.id.lineuser),
				Gravity.BOTTOM, 0, 0);
		mPopupWindow.setOutsideTouchable(false);

		shadeBg.setVisibility(View.VISIBLE);

		// 获取焦点
		mPopupWindow.setFocusable(true);

		btnCamera = (Button) menuView.findViewById(R.id.btnCamera);
		btnPicture = (Button) menuView.findViewById(R.id.btnPicture);
		btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);

		btnCamera.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		btnCancle.setOnClickListener(this);

	}

	/**
	 * 
	 * 照相
	 * 
	 */
	protected void getPicByTakePhoto() {
		try {
			// The camera writes to the EXTRA_OUTPUT file, and the result branch rebuilds that path
			// from this stored name rather than from the returned intent.
			headPicName = System.currentTimeMillis() + ".jpg";
			String cameraPath = BussinessUtils.getCacheImagePath(this);
			File file = new File(cameraPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File mImageFile = new File(cameraPath, headPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("镜头盖没开哦亲", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 从相册选择图片
	 */
	protected void pickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 * @param cachePath
	 *            裁剪结果的保存路径
	 * @param isRoate
	 *            是否为拍照所得，拍照的照片需要修正角度
	 */
	private void cropPhoto(Uri uri, String cachePath, boolean isRoate) {
		// makeTempFile prepares the source file, with isRoate asking for angle correction; a null
		// or missing result means no crop, only the SD card toast.
		File file = CropUtil.makeTempFile(this, uri, cachePath, isRoate);
		if (file != null && file.exists()) {
			Intent intent = new Intent(this, CropImage.class);
			Bundle extras = new Bundle();
			// Crop settings go into the bundle while outputX and outputY go straight on the
			// intent; putExtras merges them into one extras set for CropImage. aspectX and aspectY
			// of 1 ask for a square crop.
			extras.putString("circleCrop", "true");
			extras.putInt("aspectX", 1);
			// Read back from CropImage's result extras as the path of the saved avatar.
			extras.putString("cachePath", cachePath);
			extras.putInt("aspectY", 1);
			intent.putExtra("outputX", 60);
			intent.putExtra("outputY", 60);

			intent.setDataAndType(Uri.fromFile(file), "image/*");

			intent.putExtras(extras);
			
			startActivityForResult(intent, PHOTO_CROP_DATA);
		} else {
			showToast("请检查SD卡", Toast.LENGTH_SHORT, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		yLog.i("imageUrl", requestCode + "asdfadgf" + resultCode);
		

		// For the camera the crop source and destination are the same file. The path here is plain
		// concatenation while getPicByTakePhoto used new File(dir, name), so the two agree only
		// when getCacheImagePath ends with a separator.
		if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {// 拍照
			String picPath = BussinessUtils
					.getCacheImagePath(this);
			String cachePath = picPath + headPicName;
			cropPhoto(Uri.fromFile(new File(cachePath)), cachePath, true);
		} else if (resultCode == RESULT_OK
				&& requestCode == PHOTO_PICKED_WITH_DATA) {// 相册
			Uri uri = data.getData();
			// Resolves the content Uri to a file path through the MediaStore DATA column; a null
			// cursor, missing column, empty cursor or null path ends in the failure toast with no
			// crop.
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				String pothoPath = null;
				if (column_index >= 0 && cursor.moveToFirst()) {
					pothoPath = cursor.getString(column_index);
				}
				if (pothoPath == null) {
					showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
					return;
				}
				String picPath = BussinessUtils
						.getCacheImagePath(this);
				// A fresh timestamp name sets where the crop is written, while the gallery file
				// itself is the unrotated crop source.
				headPicName = System.currentTimeMillis() + ".jpg";
				String cachePath = picPath + headPicName;
				cropPhoto(Uri.fromFile(new File(pothoPath)), cachePath, false);
			} else {
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_CROP_DATA) {// 裁剪编辑
			try {
				// A null data intent or missing extras throws inside the try and ends in the
				// failure toast. Storing the path as u_user_local_pic makes processBiz show this
				// image before the network one next time.
				String photoPath = data.getExtras().getString(
						"cachePath");
				mBitmapHeader = BitmapFactory.decodeFile(photoPath);
				headPicPath = photoPath;
				mShareFileUtils.setString("u_user_local_pic", headPicPath);
				imgUserHead.setImageBitmap(mBitmapHeader);
				showToast("头像设置完成!", Toast.LENGTH_SHORT, false);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		} else if (requestCode == 3003 && resultCode == RESULT_OK) {
			// Only the label changes here; onPause persists the department.
			if(data!=null&&data.getExtras()!=null){
				String txtDepart = data.getExtras().getString("editText");
				txtUserDepart.setText(txtDepart);
			}
		} else if (requestCode == WRITE_TIME && resultCode == RESULT_OK) {
			// A RESULT_OK reply for WRITE_TIME is read as the number from editText, shown in grey
			// and saved at once to u_user_code.
			if (data != null && data.getExtras() != null) {
				yLog.i("imageUrl", data.getExtras().getString("editText"));
				txtUserNum.setText(data.getExtras().getString("editText"));
				txtUserNum.setTextColor(Color.parseColor("#B7B7B7"));
				mShareFileUtils.setString("u_user_code", data.getExtras().getString("editText"));

			}
		} else if (requestCode == WRITE_TIME) {
			if (data != null && data.getExtras() != null) {
				txtUserTime.setText(data.getExtras().getString("stuTime"));
			}
		}
	}

	/**
	 * 
	 * 显示性别选择
	 */
	private void showSexDialog() {
		// The current sexId is pre-checked; a pick updates sexId and its label, and the value is
		// saved only in onPause.
		new AlertDialog.Builder(this).setSingleChoiceItems(sexChar, sexId,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sexId = which;
						txtUserSex.setText(sexChar[sexId]);
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 
	 * 消息映射
	 */

	Handler handler = new Handler() {
		// Codes 8001 to 8005 all hide the loading indicator and show one of three toasts at
		// random.
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// 网络请求失败
			case 8001:
			case 8002:
			case 8003:
			case 8005:
				hideLoading();
				// Math.random() * 3 truncates to 0, 1 or 2; for example 0.7 gives 2.1, so the
				// second message, and 0 falls to the last one.
				int witchOne = ((int) (Math.random() * 3));
				if (witchOne == 1) {
					showToast("没网络再好的戏也出不来", Toast.LENGTH_LONG, false);
				} else if (witchOne == 2) {
					showToast("网络被伏地魔捉走了", Toast.LENGTH_LONG, false);
				} else {
					showToast("网络被请去喝茶了", Toast.LENGTH_LONG, false);
				}
				break;
			case 8004:
				hideLoading();
				int witchOne2 = ((int) (Math.random() * 3));
				if (witchOne2 == 1) {
					showToast("没网络再好的戏也出不来", Toast.LENGTH_LONG, false);
				} else if (witchOne2 == 2) {
					showToast("网络被伏地魔捉走了", Toast.LENGTH_LONG, false);
				} else {
					showToast("网络被请去喝茶了", Toast.LENGTH_LONG, false);
				}
				break;

			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the popup shows closes it, hides the shade and re-enables the row without
		// passing the key to super, so the page stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null
				&& mPopupWindow.isShowing()) {
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			relatUserHead.setEnabled(true);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		
		// Runs on every pause, including when this screen opens the camera, gallery, crop or edit
		// pages, so the values are written and the service started each time; the number and
		// avatar path are saved earlier, in onActivityResult.
		mShareFileUtils.setInt("u_user_gender", sexId);
		mShareFileUtils.setString("u_user_depart", txtUserDepart.getText().toString());
		mShareFileUtils.setString("u_user_time", txtUserTime.getText().toString());
		
		
		ServicesManager.openUpdateUserInfoService(getApplication());
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//在此时把头像的bitmap recycle
		if (mBitmapHeader != null)
			mBitmapHeader.recycle();
	}

}
