/*
 * Runs a registration screen with two panels, a form for name, student number or department,
 * gender and avatar, and an SMS panel that shows a registration code. processBiz picks the panel
 * from stored preferences. With no stored "u_user_id_3" it shows the form. With that id and a
 * stored "user_regphone" it goes straight to the home page. Otherwise it shows the SMS panel with
 * the saved avatar. Submitting the form sends a multipart request whose result arrives in handler;
 * code 8000 saves the user and switches to the SMS panel, and pressing send marks local
 * registration and opens the home page. Avatar choice chains camera or gallery results into a crop
 * activity, and the cropped file path is uploaded with the next registration.
 */
package com.lx.qm.activity;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.lx.crop.CropImage;
import com.lx.crop.CropUtil;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.UserInfoBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.RequestForFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class RegisterActivity extends QmBaseActivity{
	private LinearLayout linRegisterShadeBg,linRegister,linRegStuNum,linRegName,linRegDepart;
	private ImageView btnRegNewStu;
	private Button btnCamera,btnPicture,btnCancle,btnSend,btnRegister;
	private TelephonyManager mannger;
	private LinearLayout linSendSms ;
	private TextView txtSchoolName;
	private PopupWindow mPopupWindow;
	private TextView txtRegisterCode,txtRegName,txtRegNum;
	private TextView txtRegDepart;
	private RelativeLayout relHeader;
	private RequestForFile mRequestForFile;
	private ImageView imgHeader;
	private TextView txtFemale,txtMale;
	/**
	 * Gender flag: 0 selects the female colours and placeholder, 1 the male ones. It is loaded
	 * from "u_user_gender" in findViewById and written back only after a successful registration.
	 */
	private int sexId = 0;
	private String newStudent;
	private CustomDialog mCustomDialog;
	/**
	 * Request codes that tell the three image results apart in onActivityResult; the edit pages
	 * use 3003 to 3005 instead, so the ranges must not overlap.
	 */
	private static final int CAMERA_WITH_DATA = 3000; 
	private static final int PHOTO_PICKED_WITH_DATA = 3001;
	private static final int PHOTO_CROP_DATA = 3002; 
	private DisplayImageOptions optionsUserMale,optionsUserFemale;
	/**
	 * File name built as timestamp plus ".jpg" before the camera or crop is launched.
	 * onActivityResult rebuilds the path from it, so it must keep its value between the launch and
	 * the result.
	 */
	private String headPicName;
	/**
	 * Set only when a crop succeeds. When it is non-empty, registerUser attaches it as "user_pic",
	 * and handler stores it as "u_user_local_pic" on success.
	 */
	private String headPicPath;
	private String userNetHeader = "";
	private Bitmap mBitmapHeader;
	/**
	 * Taken from the "reGisterter" intent extra; when it is true and nothing else claims the back
	 * key, back exits the app.
	 */
	private boolean isreGisterter = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: processBiz changes visibility on views that findViewById looks up,
		// and setListener needs those views to be non-null.
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}
	
	@Override
	protected void findViewById() {
		linSendSms = (LinearLayout)findViewById(R.id.linSendSms);
		linRegister = (LinearLayout)findViewById(R.id.linRegister);
		linRegStuNum = (LinearLayout)findViewById(R.id.linRegStuNum);
		linRegName= (LinearLayout)findViewById(R.id.linRegName);
		linRegDepart= (LinearLayout)findViewById(R.id.linRegDepart);
		btnSend = (Button)findViewById(R.id.btnSend);
		btnRegister = (Button)findViewById(R.id.btnRegister);
		btnRegNewStu = (ImageView)findViewById(R.id.btnRegNewStu);
		// Both panels start hidden, and processBiz then shows exactly one of them or leaves for
		// the home page.
		linRegister.setVisibility(View.GONE);
		linSendSms.setVisibility(View.GONE);
		
		txtRegName = (TextView)findViewById(R.id.txtRegName);
		txtRegNum= (TextView)findViewById(R.id.txtRegNum);
		txtRegisterCode = (TextView)findViewById(R.id.txtRegisterCode);
		txtSchoolName = (TextView)findViewById(R.id.txtSchoolName);
		txtRegDepart = (TextView)findViewById(R.id.txtRegDepart);
		relHeader = (RelativeLayout)findViewById(R.id.relHeader);
		imgHeader = (ImageView)findViewById(R.id.imgHeader);
		txtFemale = (TextView)findViewById(R.id.txtFemale);
		txtMale = (TextView)findViewById(R.id.txtMale);
		// The displayed code is "QM" plus the stored client_id, so client_id "123" gives "QM123".
		// btnSend sends this text verbatim as the SMS body.
		txtRegisterCode.setText("QM"+mShareFileUtils.getString("client_id", ""));
		txtSchoolName.setText(Constant.HOME_SCHOOLNAME);
		linRegisterShadeBg = (LinearLayout)findViewById(R.id.linRegisterShadeBg);
		// Gender is read here, before processBiz, because processBiz uses it to choose the avatar
		// placeholder.
		sexId = mShareFileUtils.getInt("u_user_gender", 0);
	}

	@Override
	protected void processBiz() {
		isreGisterter = getIntent().getBooleanExtra("reGisterter", false);
		new IntentFilter("SMS_SEND_ACTIOIN");
		// The two option sets differ only in the placeholder drawable used for the stub, an empty
		// URI and a failure; both cache in memory and on disc.
		optionsUserMale = new DisplayImageOptions.Builder().showStubImage(R.drawable.avatar_signin_male).showImageForEmptyUri(R.drawable.avatar_signin_male).
				showImageOnFail(R.drawable.avatar_signin_male).cacheInMemory().cacheOnDisc().build();
		optionsUserFemale = new DisplayImageOptions.Builder().showStubImage(R.drawable.avatar_singin_female).showImageForEmptyUri(R.drawable.avatar_singin_female).
				showImageOnFail(R.drawable.avatar_singin_female).cacheInMemory().cacheOnDisc().build();
		newStudent =   yIOUitls.getEmptyString(getIntent().getExtras().getString("new_student"));
		// The new-student button shows unless the "newstudent" preference is stored as false,
		// because the default is true.
		if(mShareFileUtils.getBoolean("newstudent",true)){
			btnRegNewStu.setVisibility(View.VISIBLE);
		}else{
			btnRegNewStu.setVisibility(View.GONE);
		}
		mannger=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A stored "u_user_id_3" means the server registration already succeeded; "user_regphone"
		// is set only by the send button, and that is what marks a completed local registration.
		if(mShareFileUtils.getString("u_user_id_3", "").length() > 0){
			//判断是不是本地注册.本地注册的直接进入首页
			if(mShareFileUtils.getString("user_regphone", "").length() > 0){
				startHomePage();
			}else{
				linRegister.setVisibility(View.GONE);
				linSendSms.setVisibility(View.VISIBLE);
				linRegisterShadeBg.setVisibility(View.VISIBLE);
				userNetHeader = mShareFileUtils.getString("u_user_picserver", "")+mShareFileUtils.getString("u_user_pic", "");
				// The locally saved avatar is tried first. Only when it decodes to null is the
				// server URL loaded, with sexId 0 using the female placeholder and any other value
				// the male one.
				mBitmapHeader = BussinessUtils.decodeFile(mShareFileUtils.getString("u_user_local_pic", ""), 20);
				if(mBitmapHeader == null){
					if(sexId == 0){
						mImageLoader.displayImage(userNetHeader, imgHeader, optionsUserFemale);
					}else{
						mImageLoader.displayImage(userNetHeader, imgHeader, optionsUserMale);
					}
				}else{
					imgHeader.setImageBitmap(mBitmapHeader);
					yLog.i("sendMsg", "从本地读取的头像");
				}
			}
		}else{
			linRegister.setVisibility(View.VISIBLE);
			linSendSms.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens IndexActivity with targetPage 1 and isFirst true; finish() removes this screen so the
	 * back key cannot return to it.
	 */
	private void startHomePage() {
		Intent intent = new Intent();
		intent.putExtra("targetPage", 1);
		intent.putExtra("isFirst", true);
		startActivityForDown(IndexActivity.class, intent,true);
		finish();
	}	

	

	@Override
	public void onClick(View v) {
		// A single handler serves the form views wired in setListener and the popup buttons wired
		// in showBottoPopupWindow.
		switch (v.getId()) {
		case R.id.btnCamera:
			// The header was disabled when the popup opened, so each popup button re-enables it
			// and hides the shade. mPopupWindow exists here because these buttons are only created
			// along with it.
			shadeBg.setVisibility(View.GONE);
			relHeader.setEnabled(true);
			mPopupWindow.dismiss();
			getPicByTakePhoto();
			break;

		case R.id.btnPicture:
			shadeBg.setVisibility(View.GONE);
			relHeader.setEnabled(true);
			mPopupWindow.dismiss();
			pickPhotoFromGallery();
			break;
		case R.id.btnDismiss:
			shadeBg.setVisibility(View.GONE);
			relHeader.setEnabled(true);
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.relHeader:
			// The avatar can change only before server registration; disabling the header stops a
			// second popup from opening while one is showing.
			if(mShareFileUtils.getString("u_user_id_3", "").length() == 0){
				relHeader.setEnabled(false);
				showBottoPopupWindow();
			}
			break;	
		case R.id.txtFemale:
			// Gender toggles only before server registration; the chosen colour marks the selected
			// side and sexId records it for the request.
			if(mShareFileUtils.getString("u_user_id_3", "").length() == 0){
				txtFemale.setTextColor(Color.parseColor("#EF7089"));
				txtMale.setTextColor(Color.parseColor("#939393"));
				if(mShareFileUtils.getString("u_user_id_3", "").length() == 0){
					sexId = 0;
				}
			}
			break;	
		case R.id.txtMale:
			if(mShareFileUtils.getString("u_user_id_3", "").length() == 0){
				txtFemale.setTextColor(Color.parseColor("#939393"));
				txtMale.setTextColor(Color.parseColor("#1CB7F0"));
				if(mShareFileUtils.getString("u_user_id_3", "").length() == 0){
					sexId = 1;
				}
			}
			break;	
		case R.id.btnSend:
			
			// The PendingIntent request code comes from the current time cast to int, so each send
			// gets its own broadcast. The destination is the "sms_center" preference, or the
			// literal default when it is unset.
			try {
				MobclickAgent.onEvent(this, "btnSMSSendCount");
				SmsManager smsManager = SmsManager.getDefault();
				Intent itSend = new Intent("SMS_SEND_ACTIOIN");
				PendingIntent mSendPI = PendingIntent.getBroadcast(getApplicationContext(), (int) System.currentTimeMillis(), itSend, PendingIntent.FLAG_UPDATE_CURRENT);
				smsManager.sendTextMessage(mShareFileUtils.getString("sms_center", "1069800000091898"), null, txtRegisterCode.getText().toString(), mSendPI, null);
				mShareFileUtils.setString("user_regphone", "13800000000");//本地注册的标记
				startHomePage();
			} catch (Exception e) {
				// The exception path also sets the local-registration marker and leaves, so a
				// failed send still counts as registered and processBiz skips to the home page
				// next time.
				mShareFileUtils.setString("user_regphone", "13800000000");//本地注册的标记
				startHomePage();
			}
			
			break;	
		case R.id.linRegName:
			// Each edit page gets its request code as "pageType" and the current text as
			// "befordata"; the edited value comes back as "editText" in onActivityResult.
			Intent regNameIntent = new Intent();
			regNameIntent.putExtra("pageType", 3005);
			regNameIntent.putExtra("befordata", txtRegName.getText().toString().trim());
			startActivityForResult(EditTextActivity.class, regNameIntent, 3005,true);
			break;	
		case R.id.linRegStuNum:
			Intent regNumIntent = new Intent();
			regNumIntent.putExtra("pageType", 3004);
			regNumIntent.putExtra("befordata", txtRegNum.getText().toString().trim());
			startActivityForResult(EditTextActivity.class, regNumIntent, 3004,true);
			break;
		case R.id.btnRegNewStu:
			// Replaces the student-number row with the department row. The department row's
			// visibility then acts as the mode flag read by btnRegister, registerUser and
			// onKeyDown.
			linRegDepart.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			linRegStuNum.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			linRegStuNum.setVisibility(View.GONE);
			linRegDepart.setVisibility(View.VISIBLE);
			break;
		case R.id.linRegDepart:
			Intent regDepartIntent = new Intent();
			regDepartIntent.putExtra("pageType", 3003);
			regDepartIntent.putExtra("befordata", txtRegDepart.getText().toString().trim());
			startActivityForResult(EditTextActivity.class, regDepartIntent, 3003,true);
			break;
		case R.id.btnRegister:
				// In department mode the department is passed as registerUser's second argument,
				// which takes the student-number slot's parameter; each mode requires a name plus
				// its own second field.
				String userName = txtRegName.getText().toString().trim();
				String userNum= txtRegNum.getText().toString().trim();
				String userDepart= txtRegDepart.getText().toString().trim();
				if(linRegDepart.getVisibility() == View.GONE){
					if(userName.length() > 0 && userNum.length() > 0){
						MobclickAgent.onEvent(this, "btnRegisterCount");
						registerUser(userName, userNum);
					}else{
						showToast("姓名和学号不能为空！", Toast.LENGTH_SHORT, false);
					}
				}else{
					if(userName.length() > 0 && userDepart.length() > 0){
						MobclickAgent.onEvent(this, "btnRegisterCount");
						registerUser(userName, userDepart);
					}else{
						showToast("姓名和院系不能为空！", Toast.LENGTH_SHORT, false);
					}
				}
			break;
		default:
			break;

		}

	}
	/**
	 * The department row's visibility decides both the new-student flag and where the second value
	 * goes in getRequestBean: a later slot for new students, the second slot otherwise. sexId is
	 * sent as a string such as "0". The handler is attached so RequestForFile can report back, and
	 * the avatar is added as a file part only when a crop has set headPicPath.
	 */
	private void registerUser(String userName,String userNum){
		showLoading("正在注册…");
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean;
		if( linRegDepart.getVisibility() == View.VISIBLE){
			//新生注册
			BussinessUtils.setNewStudent(mShareFileUtils);
			requestBean = QmNetUtils.getRequestBean(
					this,
					mShareFileUtils,
					userName, "", "", mShareFileUtils.getString("u_user_id_3", ""), sexId+"", "",
					userNum, "", "",
					"", "", "", "", "", "",
					R.string.method_register);
			
		}else{
			BussinessUtils.clearNewStudent(mShareFileUtils);
			requestBean = QmNetUtils.getRequestBean(
					this,
					mShareFileUtils,
					userName, userNum, "",
					mShareFileUtils.getString("u_user_id_3", ""), sexId+"", "",
					"", "",
					"", "", "", "", "", "",
					"", R.string.method_register);
		}
		requestBean.mHandler = handler;
		if (headPicPath!=null&&headPicPath.length()>0) {
			mRequestForFile = new RequestForFile(requestBean, R.string.method_register,this);
			mRequestForFile.setMultipartEntiryFile("user_pic", headPicPath);
			mRequestForFile.setMultipartEntity(requestBean.mRequestDataMap);
			mRequestForFile.execute();
		}else{
			mRequestForFile = new RequestForFile(requestBean, R.string.method_register,this);
			mRequestForFile.setMultipartEntity(requestBean.mRequestDataMap);
			mRequestForFile.execute();
		}
	}
	/**
	 * Receives the request outcome as a RequestBeanForQm in msg.obj, keyed by msg.what.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// Codes 8001 to 8004 have no break, so they fall through to 8005 and share one failure
			// branch.
			case 8001:
			
			case 8002:
			
			case 8003:
			
			case 8004:
			
			case 8005:
				hideLoading();
				// Math.random()*3 truncates to 0, 1 or 2. Values 1 and 2 pick their own messages,
				// and 0 falls to the last toast.
				int witchOne = (int) (Math.random() * 3);
				if (witchOne == 1) {
					showToast("没网络再好的戏也出不来", Toast.LENGTH_LONG, false);
				} else if (witchOne == 2) {
					showToast("网络被伏地魔捉走了", Toast.LENGTH_LONG, false);
				} else {
					showToast("网络被请去喝茶了", Toast.LENGTH_LONG, false);
				}
				break;
			case 8000:
				hideLoading();
				// On success the returned user is saved, and the cropped avatar path and chosen
				// gender are persisted. The next processBiz run can then show the local avatar and
				// choose the right placeholder before the SMS panel appears.
				UserInfoBean userInfoBean = (UserInfoBean) requestBean.returnObj;
				BussinessUtils.saveUserInfo(userInfoBean, mShareFileUtils);
				if(headPicPath != null && headPicPath.length() > 0){
					mShareFileUtils.setString("u_user_local_pic", headPicPath);
				}
				yLog.i("sendMsg", "userInfoBean:"+userInfoBean.user_name+"department:"+userInfoBean.department);
				mShareFileUtils.setInt("u_user_gender", sexId);
				linRegister.setVisibility(View.GONE);
				linSendSms.setVisibility(View.VISIBLE);
				linRegisterShadeBg.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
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
		return LayoutInflater.from(this).inflate(R.layout.register, null);
	}

	@Override
	protected void setListener() {
		// The popup buttons are not wired here because they do not exist until
		// showBottoPopupWindow inflates them.
		btnSend.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		relHeader.setOnClickListener(this);
		txtFemale.setOnClickListener(this);
		txtMale.setOnClickListener(this);
		linRegStuNum.setOnClickListener(this);
		linRegName.setOnClickListener(this);
		btnRegNewStu.setOnClickListener(this);
		linRegDepart.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmap decoded in processBiz; it is null when the form panel was shown or the
		// local file failed to decode.
		if (mBitmapHeader!=null) {
			mBitmapHeader.recycle();
		}
	}
	
	/**
	 * A new popup is built on each call and anchored at the bottom of R.id.lineuser, with the
	 * shared shadeBg shown behind it. Its three buttons route back into onClick.
	 */
	private void showBottoPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.choice_pic, null);
		mPopupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation((View)findViewById(R.id.lineuser), Gravity.BOTTOM, 0, 0);
		mPopupWindow.setOutsideTouchable(false);
		shadeBg.setVisibility(View.VISIBLE);
		mPopupWindow.setFocusable(true);
		btnCamera = (Button) menuView.findViewById(R.id.btnCamera);
		btnPicture = (Button) menuView.findViewById(R.id.btnPicture);
		btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);

		btnCamera.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
	}


	/**
	 * The cache directory is created if it is missing, and EXTRA_OUTPUT makes the camera write to
	 * cache dir plus headPicName. For that reason the result handler rebuilds the path instead of
	 * reading returned data; a missing camera app shows a toast.
	 */
	protected void getPicByTakePhoto() {
		try {
			headPicName = System.currentTimeMillis()+ ".jpg";
			String cameraPath = BussinessUtils.getCacheImagePath(this);
			File file = new File(cameraPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File mImageFile = new File(cameraPath, headPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("镜头盖开了吗？",Toast.LENGTH_SHORT,false);
		}
	}
	
	/**
	 * Requests any image type through GET_CONTENT; the returned URI is resolved to a file path in
	 * onActivityResult.
	 */
	protected void pickPhotoFromGallery() {
		try {
			Intent intent = new Intent(
					"android.intent.action.GET_CONTENT", null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册",Toast.LENGTH_SHORT,false);
		}
	}
	
	/**
	 * makeTempFile prepares the source file, and a null or missing result shows the storage toast
	 * instead of cropping. The extras request a circular 1:1 crop at 60 by 60, and "cachePath"
	 * tells the crop activity where to write; that same key is read back for PHOTO_CROP_DATA.
	 */
	private void cropPhoto(Uri uri,String cachePath,boolean isRoate) {   
		File mImageFile = CropUtil.makeTempFile(this, uri, cachePath,isRoate);   
		if(mImageFile != null && mImageFile.exists()){
			Intent intent = new Intent(this,CropImage.class);   
			Bundle extras = new Bundle();
			extras.putString("circleCrop", "true");
			extras.putInt("aspectX", 1);
			extras.putString("cachePath", cachePath);
			extras.putInt("aspectY", 1);
			intent.putExtra("outputX", 60);   
			intent.putExtra("outputY", 60);   
			intent.setDataAndType(Uri.fromFile(mImageFile), "image/*");
			intent.putExtras(extras);
			startActivityForResult(intent, PHOTO_CROP_DATA); 
		}else{
			showToast("请检查SD卡!", Toast.LENGTH_SHORT, false);
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the camera, one path serves as both the crop source and destination, and the rotate
		// flag is true; for gallery picks it is false.
		if(resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA){
			String picPath =BussinessUtils.getCacheImagePath(this);
			String cachePath = picPath+headPicName;
			cropPhoto(Uri.fromFile(new File(cachePath)),cachePath,true);
		}else if(resultCode == RESULT_OK && requestCode == PHOTO_PICKED_WITH_DATA){
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// The gallery URI is turned into a file path through the MediaStore DATA column. A
			// null cursor or path shows a retry toast instead.
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			String pothoPath = getPickedPath(cursor);
			if (pothoPath != null) {
				// A fresh timestamp name is made for gallery picks so the crop writes into the
				// cache directory instead of over the picked file.
				String picPath =BussinessUtils.getCacheImagePath(this);
				headPicName = System.currentTimeMillis()+ ".jpg";
				String cachePath = picPath+headPicName;
				cropPhoto(Uri.fromFile(new File(pothoPath)),cachePath,false);
			}else{
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		}else if(resultCode == RESULT_OK && requestCode == PHOTO_CROP_DATA){
			try {
				// Any failure here, such as missing extras or a bad path, is caught and shows the
				// retry toast while headPicPath keeps its old value.
				String photoPath = data.getExtras().getString("cachePath");
				Bitmap bmp = BitmapFactory.decodeFile(photoPath);
				headPicPath = photoPath;
				imgHeader.setImageBitmap(bmp);
				showToast("头像设置完成!", Toast.LENGTH_SHORT, false);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		}else if(requestCode == 3005 && resultCode == RESULT_OK){
				// The edited text is applied only when extras come back, and the darker colour
				// sets a filled value apart from the hint-coloured default.
				if(data != null && data.getExtras() != null){
					txtRegName.setText(data.getExtras().getString("editText"));
					txtRegName.setTextColor(Color.parseColor("#282828"));
				}
		}else if(requestCode == 3004 && resultCode == RESULT_OK){
			if(data != null && data.getExtras() != null){
				txtRegNum.setText(data.getExtras().getString("editText"));
				txtRegNum.setTextColor(Color.parseColor("#282828"));
			}
		}else if(requestCode == 3003 && resultCode == RESULT_OK){
			if(data != null && data.getExtras() != null){
				txtRegDepart.setText(data.getExtras().getString("editText"));
				txtRegDepart.setTextColor(Color.parseColor("#282828"));
			}
		}
		
		
	}
	
	/**
	 * Returns null for a null cursor, a missing DATA column or an empty result; otherwise it
	 * returns the first row's path.
	 */
	private String getPickedPath(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}

	/**
	 * Back is handled in priority order: close an open popup, confirm leaving from the SMS panel,
	 * return from department mode to student-number mode, then exit when isreGisterter is set.
	 * Only other keys, or back with none of these states, reach the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& mPopupWindow!= null && mPopupWindow.isShowing()) {
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			relHeader.setEnabled(true);
		}else if((keyCode == KeyEvent.KEYCODE_BACK)&& linSendSms.getVisibility() == View.VISIBLE){
			showDialogCancel();
		}else if((keyCode == KeyEvent.KEYCODE_BACK)&& linRegDepart.getVisibility() == View.VISIBLE){
			linRegDepart.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			linRegStuNum.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			linRegStuNum.setVisibility(View.VISIBLE);
			linRegDepart.setVisibility(View.GONE);
		} else if((keyCode == KeyEvent.KEYCODE_BACK)&& isreGisterter){
			exitApp();
		}else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * A new dialog is built on each call; "yes" calls backPage and "no" only cancels the dialog,
	 * leaving the SMS panel in place.
	 */
	private void showDialogCancel() {
		mCustomDialog = new CustomDialog(this, R.style.dialog);
		mCustomDialog.setContentView(R.layout.dialog_no_icon);
		((TextView) mCustomDialog.findViewById(R.id.txtMsg)).setText("是否离开?");
		((TextView) mCustomDialog.findViewById(R.id.txtMsg)).setGravity(Gravity.CENTER);
		((Button) mCustomDialog.findViewById(R.id.btnSure)).setText("是");
		((Button) mCustomDialog.findViewById(R.id.btnCancel)).setText("否");
		((Button) mCustomDialog.findViewById(R.id.btnSure)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPage();
			}
		});
		((Button) mCustomDialog.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.cancel();
			}
		});
		mCustomDialog.show();
	}
	
	

}
