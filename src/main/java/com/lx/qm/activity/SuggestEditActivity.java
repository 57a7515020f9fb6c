/*
 * Lets the user write a feedback message with an optional email and an optional picture, then
 * hands it to an upload service and returns it to the calling screen. On start, processBiz looks
 * up a stored draft for report type "5" and, if one exists, a dialog offers to load it; either
 * choice deletes the stored draft. A text watcher keeps the remaining-count label up to date as
 * the user types. A picture moves through three activity results: the camera or gallery result
 * goes to cropPhoto, which writes a temp file and opens RotateImgAcitivity, and that screen's
 * result sets publishPicFullPath and the preview. publicPicName is shared state: the camera result
 * rebuilds its file path from the name set just before the camera was launched.
 */
package com.lx.qm.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.lx.crop.CropUtil;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.db.ULPublishMsgDbHelper;
import com.lx.qm.gzdx106.R;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class SuggestEditActivity extends QmBaseActivity {

	/**
	 * 定义几个全局变量，作为访问相册和相机的RequestCode.
	 */
	private static final int CAMERA_WITH_DATA = 3000;
	/**
	 * Request code for the gallery pick; PHOTO_ROTATE is for the rotate screen's result, and all
	 * three codes are matched in onActivityResult.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3001;
	private static final int PHOTO_ROTATE = 3003;
	private EditText editSuggest;
	private EditText editSuggestEmail;
	private TextView txtTop;
	private TextView txtSuggestNum;
	private ImageView imgSuggestShare;
	private ImageView imgTopBack;
	private ImageView btnTopFindSend;
	/*
	 ************************** 图片的部分************************
	 */
	private String publicPicName;
	/**
	 * Null means no picture is attached; it is set by the rotate result or a loaded draft and
	 * cleared by btnPicCancel, and it decides whether the popup shows the remove button.
	 */
	private String publishPicFullPath;
	private Bitmap mBitmapPublish;
	private Button btnCamera, btnPicture, btnCancle,btnPicCancel;
	private PopupWindow mPopupWindow;
	/**
	 * Draft lookup key, overwritten by a loaded draft's type; publishFindNews sets "5" on the
	 * uploaded bean itself.
	 */
	private String reportType = "5";
	private PublishMsgBean publishMsgBean;
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts with the keyboard hidden and resizes the layout when the keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("意见反馈");
		txtTop.setVisibility(View.VISIBLE);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		btnTopFindSend = (ImageView) findViewById(R.id.btnTopRight);
		btnTopFindSend.setVisibility(View.VISIBLE);
		btnTopFindSend.setImageResource(R.anim.btn_find_send);
		editSuggest = (EditText) findViewById(R.id.editSuggest);
		editSuggestEmail = (EditText) findViewById(R.id.editSuggestEmail);
		editSuggestEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		txtSuggestNum = (TextView) findViewById(R.id.txtSuggestNum);
		imgSuggestShare = (ImageView) findViewById(R.id.imgSuggestShare);
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		btnTopFindSend.setOnClickListener(this);
		editSuggest.setOnClickListener(this);
		editSuggest.addTextChangedListener(commentwatcher);
		imgSuggestShare.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		// A null result means no draft is stored for this type with an empty label.
		publishMsgBean = ULPublishMsgDbHelper.getULMsg(reportType, "");
		inputMethodManager = (InputMethodManager)editSuggest.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard after 500 ms on the timer's thread; cancelling the timer right
		// away when a draft exists skips that toggle while the draft dialog is up.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
		if (publishMsgBean != null) {
			timer.cancel();
			yLog.d("publishMsgBean", "publishMsgBean:" + publishMsgBean.toString());
			showSaveDraftDialog();
		}
	}

	/**
	 * Handles both the page's own views and the popup's buttons, which are registered in
	 * showBottoPopupWindow, so the popup cases run only after mPopupWindow exists.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCamera:
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			getPicByTakePhoto();// 拍照
			break;
		case R.id.btnPicture:// 打开手机照相簿	
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			pickPhotoFromGallery();// 手机相簿
			break;
		case R.id.btnPicCancel:
			// Once the path is null, the remove button is hidden the next time the popup opens.
			publishPicFullPath = null;
			imgSuggestShare.setImageDrawable(getResources().getDrawable(R.drawable.camare));
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			break;
		case R.id.btnDismiss:
			shadeBg.setVisibility(View.GONE);
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.imgSuggestShare:
			// The picture icon toggles the popup; closing it this way also brings the keyboard
			// back for editSuggest.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				shadeBg.setVisibility(View.GONE);
				mPopupWindow.dismiss();
				inputMethodManager.showSoftInput(editSuggest, 2);
				inputMethodManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
			} else {
				// 手机屏幕下半部，弹出一个窗口
				showBottoPopupWindow();
			}
			break;
		case R.id.imgtopback:
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			backPage();
			break;
		case R.id.btnTopRight:

			// Checks run in this order: non-empty content, at most 140 by String length, then the
			// email pattern only if an email was typed. The String length differs from the
			// watcher's half-weighted count: 200 ASCII letters show as -(-60) left... no: they
			// count as 100 on the label yet are rejected here.
			String sendContent = editSuggest.getText().toString().trim();
			if (sendContent.length() > 0) {
				String emailPattern = "[a-zA-Z0-9][a-zA-Z0-9._-]{2,16}[a-zA-Z0-9]@[a-zA-Z0-9]+.[a-zA-Z0-9]+";
				String emailContent = editSuggestEmail.getText().toString().trim();
				if (sendContent.length() <= 140) {
					if (emailContent.length() > 0) {
						if (Pattern.matches(emailPattern, emailContent)) {
							inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
							PublishMsgBean publishFindBean = publishFindNews(sendContent, editSuggestEmail.getText().toString().trim());
							// The bean goes back to the caller under the key "publishFindBean"
							// with RESULT_OK before the page closes.
							if (publishFindBean != null) {
								Intent intent = new Intent();
								intent.putExtra("publishFindBean", publishFindBean);
								setResult(RESULT_OK, intent);
								backPage();
							}
						} else {
							showToast("邮箱格式不正确", Toast.LENGTH_SHORT, true);
						}
					} else {
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						PublishMsgBean publishFindBean = publishFindNews(sendContent, editSuggestEmail.getText().toString().trim());
						if (publishFindBean != null) {
							Intent intent = new Intent();
							intent.putExtra("publishFindBean", publishFindBean);
							setResult(RESULT_OK, intent);
							backPage();
						}
					}

				} else {
					showToast("字数超过140字", Toast.LENGTH_SHORT, false);
				}
			} else {
				showToast("贱人就是矫情(╯^╰〉", Toast.LENGTH_SHORT, false);

			}
			break;
		}
	}

	/**
	 * Builds the upload bean from the content, the contact and the current picture path (passed
	 * through getEmptyString), starts the upload service with it and returns the same bean to
	 * onClick.
	 */
	private PublishMsgBean publishFindNews(String sendContent, String sendContact) {
		PublishMsgBean publishFindBean = new PublishMsgBean();
		publishFindBean.report_type = "5";
		publishFindBean.content = sendContent;
		publishFindBean.contact = sendContact;
		publishFindBean.pic = yIOUitls.getEmptyString(publishPicFullPath);
		ServicesManager.openUpLoadFindService(SuggestEditActivity.this, publishFindBean);
		return publishFindBean;

	}

	/**
	 * Each char from 1 to 126 counts as 0.5 and any other char as 1. The label shows 140 minus
	 * that count, rounded, e.g. "ab中" counts 0.5+0.5+1 = 2 and shows 138. A count over 140 shows
	 * the overflow in red, e.g. 141.5 gives 1.5, which rounds to "-2".
	 */
	private TextWatcher commentwatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String textContent = editSuggest.getText().toString();
			double len = 0;
			for (int i = 0; i < textContent.length(); i++) {
				int temp = (int) textContent.charAt(i);
				/*
				 * 汉字补充 对ASCII补充字母数字以及字符 除此之外都算汉字
				 */
				if (temp > 0 && temp < 127) {
					len += 0.5;
				} else {
					len += 1;
				}
			}
			// A single ASCII char gives 139.5 left, which Math.round shows as 140.
			if (len > 0 && len <= 140) {
				len = 140 - len;
				txtSuggestNum.setTextColor(Color.parseColor("#b9b9b9"));
				txtSuggestNum.setText(Math.round(len) + "");
			} else if (len != 0) {
				len -= 140;
				txtSuggestNum.setTextColor(Color.RED);
				txtSuggestNum.setText("-" + Math.round(len));

			} else if (len == 0) {
				txtSuggestNum.setText("140");

			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}

	};

	@Override
	protected View loadTopLayout() {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(R.layout.top_layout, null);
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(R.layout.suggest_edit, null);
	}

	/*
	 * ---------------------------- 下面的后半部分都是关于图片的 -----------------------------------------
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {

			// The camera gives back no path, so the file is found again from the cache folder plus
			// the publicPicName chosen in getPicByTakePhoto; true is passed as the rotate flag.
			String picPath = BussinessUtils.getCacheImagePath(this);
			String cachePath = picPath + publicPicName;
			cropPhoto(Uri.fromFile(new File(cachePath)), cachePath, true);
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_PICKED_WITH_DATA) {
			//选择本地图片返回才有
			Uri uri = imageReturnedIntent.getData();
			// Finds the file path through the media DATA column. A null cursor, a missing column
			// or an empty result all lead to the error toast.
			String[] proj = { MediaStore.Images.Media.DATA };
			// Resolves the gallery Uri to a file path through the media DATA column. A null cursor
			// or path means no path could be found.
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String pothoPath = (column_index != -1 && cursor.moveToFirst()) ? cursor.getString(column_index) : null;
			if (pothoPath != null) {
				String picPath = BussinessUtils.getCacheImagePath(this);
				// The gallery image gets a new timestamp name for its cache copy and is passed
				// with the rotate flag false.
				publicPicName = System.currentTimeMillis() + ".jpg";
				String cachePath = picPath + publicPicName;
				cropPhoto(Uri.fromFile(new File(pothoPath)), cachePath, false);
			} else {
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_ROTATE) {
			// RotateImgAcitivity returns the final file under "cachePath"; the file size is logged
			// only in debug builds.
			String photoPath = imageReturnedIntent.getStringExtra("cachePath");
			if (photoPath != null) {
				if (yLog.isDebug) {
					File file = new File(photoPath);
					long fileSize = file.length();
					yLog.i("imgSize", "fileSize:" + fileSize);
				}
				publishPicFullPath = photoPath;
				mBitmapPublish = BussinessUtils.decodeFile(photoPath, 50);
				imgSuggestShare.setImageBitmap(mBitmapPublish);
			}
		}
	}

	/*
	 * ---------------------------- 下面的后半部分都是关于图片的 -----------------------------------------
	 */
	private void showBottoPopupWindow() {
		// Builds a new popup each time it opens, anchored to the bottom of findLineuser, and shows
		// shadeBg behind it; the onClick cases hide shadeBg again.
		View menuView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.choice_pic, null);
		mPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation((View)findViewById(R.id.findLineuser), Gravity.BOTTOM, 0, 0);
		mPopupWindow.setOutsideTouchable(false);
		shadeBg.setVisibility(View.VISIBLE);
		mPopupWindow.setFocusable(true);
		btnCamera = (Button) menuView.findViewById(R.id.btnCamera);
		btnPicture = (Button) menuView.findViewById(R.id.btnPicture);
		btnPicCancel = (Button) menuView.findViewById(R.id.btnPicCancel);
		btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);
		if (publishPicFullPath!=null)
		{
			btnPicCancel.setVisibility(View.VISIBLE);
		}else {
			btnPicCancel.setVisibility(View.GONE);
		}
		//这个按钮的可见性要重新设置
		btnCamera.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		btnPicCancel.setOnClickListener(this);

	}

	/**
	 * 生成临时图片后打开旋转界面
	 * @param uri  图片的Uri
	 * @param cachePath 临时文件路径
	 */
	private void cropPhoto(Uri uri, String cachePath, boolean isRoate) {
		// CropUtil.makeTempFile writes the image to cachePath; only if that file exists is the
		// rotate screen opened with it under "imagePath". Its answer comes back as PHOTO_ROTATE.
		File cameraFile = CropUtil.makeTempFile(this, uri, cachePath, isRoate);
		if (cameraFile != null && cameraFile.exists()) {
			try {
				Intent intent = new Intent();
				intent.putExtra("imagePath", cachePath);
				//组件调用
				intent.setClass(SuggestEditActivity.this, RotateImgAcitivity.class);
				startActivityForResult(intent, PHOTO_ROTATE);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(SuggestEditActivity.this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(SuggestEditActivity.this, "请检查SD卡!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 用当前时间给取得的图片命名
	 */
	protected void getPicByTakePhoto() {
		try {
			// The timestamp name is kept in a field because the camera result must rebuild the
			// same path; EXTRA_OUTPUT tells the camera app to write there, and mkdirs creates the
			// cache folder first if needed.
			publicPicName = System.currentTimeMillis() + ".jpg";
			String cameraPath = BussinessUtils.getCacheImagePath(this);
			File file = new File(cameraPath);
			if (!file.exists())
				file.mkdirs();// 创建文件夹
			File mImageFile = new File(cameraPath, publicPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			//照片保存目录
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(cameraIntent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("镜头盖没开哦亲", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 从相册上选择图片
	 */
	protected void pickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			//然后到活动中的onActivityResult方法中处理返回结果
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 显示草稿加载弹框
	 */
	private void showSaveDraftDialog() {
		// Both buttons delete the stored draft by its type and label, so a draft is offered only
		// once; only "加载" copies it into the form.
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("发现草稿，是否加载");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("加载");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("滚粗");
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.cancel();
				ULPublishMsgDbHelper.delLabel(publishMsgBean.report_type, publishMsgBean.report_lable);
				adapterFindEditData();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.cancel();
				ULPublishMsgDbHelper.delLabel(publishMsgBean.report_type, publishMsgBean.report_lable);
			}
		});
		customDialog.show();
	}

	private void adapterFindEditData() {
		// setText also fires commentwatcher, so the count label matches the loaded content; the
		// picture is decoded only when the stored path is non-empty.
		editSuggest.setText(publishMsgBean.content);
		publishPicFullPath = publishMsgBean.pic;
		if (publishPicFullPath.length() > 0) {
			mBitmapPublish = BussinessUtils.decodeFile(publishPicFullPath, 50);
			imgSuggestShare.setImageBitmap(mBitmapPublish);
		}
		reportType = publishMsgBean.report_type;
		editSuggestEmail.setText(publishMsgBean.contact);

	}

}
