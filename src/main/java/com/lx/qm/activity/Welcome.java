/*
 * Runs the launch screen: it picks a background, activates the device with the server once, then
 * routes the user to registration or the home screen. onCreate sets the view, then processBiz
 * calls runApp, which sends the activation request or, if a client id is already stored, goes
 * straight to startNextPage. The shared handler receives every network result, and a successful
 * activation flows through processActiveInfo into startNextPage. The flag isStartGotoPage, raised
 * by a 5-second timer, decides whether navigation happens at once or after a further 2-second
 * delay. With no network, a dialog sends the user to wireless settings, and returning from there
 * restarts processBiz.
 */
package com.lx.qm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ActiveBean;
import com.lx.qm.bean.ServiceOrderRelationBean;
import com.lx.qm.bean.UserInfoBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.gzdx106.R;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//启动页
public class Welcome extends QmBaseActivity {
	private RelativeLayout relWelcomeImg;
	
	//当前需要执行那个请求的标识
	private final int REQUEST_ACTIVE = 103;		//激活
	/**
	 * These codes are stored in each request's mUrlType so the single handler can tell which
	 * request a result belongs to.
	 */
	private final int REQUEST_HOME = 104;    //预加载首页请求
	private final int REQUEST_SERVICE = 105;  //预加载服务的请求
	private final String TAG = "Welcome"; 
	//激活bean
	private ActiveBean activeBean;
	/**
	 * Stays false for the first 5 seconds after runApp, so a result that arrives early still waits
	 * 2 more seconds before leaving. For example, activation done at 1s means navigation at about
	 * 3s.
	 */
	private boolean isStartGotoPage = false;	//是否已经允许直接跳转到对应页面
	
	/**
	 * Feeds the service-list request, and the page number also names its cache ("service1" for
	 * page 1).
	 */
	private String pagesize = "10";   //列表请求页面
	private int mCurrentPage=1;     //当前页
	
	// 是否已经通过按键继续执行主程序
 	private boolean isExcuteBack = false;
 	
 	// 延时跳转页面的计时器
 	private CountDownTimer gotoPageTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// findViewById must run first: it assigns relWelcomeImg and then calls processInit, which
		// sets that view's background.
		findViewById();
		
		processBiz();
		
		setListener();
	}

	@Override
	protected View loadContentLayout() {
		// 显示view
		return LayoutInflater.from(this).inflate(R.layout.welcome,null);
	}
	
	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadTopLayout() {
		return null;
	}

	@Override
	protected void findViewById() {
		relWelcomeImg = (RelativeLayout) findViewById(R.id.relWelcomeImg);
		
		processInit();
	}

	@Override
	protected void processBiz() {
		/*
		 * 通过查询手机中的包列表，确定老版本是否存在的。如果老版本存在就提示删除老版本。不要走下面的逻辑
		 * 如果老版本不存在则按照之前的方式
		 */
		//是否可以进行返回操作
		mShareFileUtils.setBoolean("isCanback", true);

		//默认值
		newStudent = "0";
		
		// Each comparison is between two literals, and with "106" none of them holds, so this
		// reaches the else branch and calls runApp directly.
		if (("106".equals("101")) 
				|| ("106".equals("160"))
				|| ("106".equals("170"))
				|| ("106".equals("182"))
				) {
			//来验证老版本是否存在
			//老版本不存在 正常进行下下面的执行操作
			if (!checkOldExist()) {
				// runApp is also reached later from onActivityResult (code 130) and from the key
				// listener in updateAPPDialog.
				runApp();
			} else {
				//老版本存在 进行删除操作
				updateAPPDialog();
			}
		} else {
			//正常进行下下面的执行操作
			runApp();
		}
		
		yLog.d("simcode",  "ySysInfoUtils.readSimSerialNum(this):"+ ySysInfoUtils.readSimSerialNum(this));
	} 

	
	
	private void runApp() {
		// Each call starts its own 5-second timer, so a re-run from onActivityResult starts the
		// wait again.
		requestActiveData();	//请求激活数据
		
		//5s后允许直接跳转
		new CountDownTimer(5000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				isStartGotoPage = true;	
			}
		}.start();
	}

	//请求激活的相关数据
	private void requestActiveData() {
		yLog.i(TAG, "还没有激活准备开始激活");		
		// An empty stored client_id is the only test for "not activated"; any non-empty value
		// skips the server call.
		if(mShareFileUtils.getString("client_id", "").length() == 0) {	//未激活过
			String uid = BussinessUtils.getMacAddress(this);
			String imei = ySysInfoUtils.readTelephoneSerialNum(this);
			String imsi = "";
			//获取不到imei时使用默认值
			if(imei.length() == 0) {
				imei = "0000000000000000";
			}
			
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
			RequestBeanForQm mRequestBean = QmNetUtils.getRequestBean(
					Welcome.this, 
					mShareFileUtils,
					uid,
					imei,
					imsi,
					R.string.method_active);
			// The result comes back to handler with mUrlType REQUEST_ACTIVE. Because
			// isProcessExceptionByFrame is false, the failure codes 8002–8005 are handled below
			// rather than by the request framework.
			mRequestBean.mHandler = handler;
			mRequestBean.mUrlType = REQUEST_ACTIVE;
			mRequestBean.dialogType = 0;
			mRequestBean.isProcessExceptionByFrame = false;
			mRequestDataSingleUitls.requestDataFromServer(mRequestBean);
		} else {	//已经激活成功过了 然后判断用户有没有注册
			yLog.i(TAG, "已经激活成功过了 然后判断用户有没有注册");
			String uid = mShareFileUtils.getString("client_id", "");
			if (uid.length()>0){
				// The push alias is the literal with any "@" removed, and the single tag is the
				// client id, so pushes can target this install.
				Set<String> _tags = new HashSet<String>();
				_tags.add(uid);
				JPushInterface.setAliasAndTags(getApplicationContext(), "106".replace("@", ""), _tags);
			}
			
			// newStudent keeps its default "0" on this path, because only a fresh activation
			// updates it.
			startNextPage();
		}
	}
	
	//请求首页的相关数据（用户已经订阅了相关服务的请求）
	private void requestHomeData() {
		
	}
	
	//请求服务列表的数据
	private void requestServiceData() {		
		// A non-empty cached service1.data file is only logged. The network request is made only
		// when the file is missing or empty.
		String dataString = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath()+"/qm3.0/file/data/gzdx106/", "service1.data");
		if(dataString == null || dataString.length() == 0) {
			RequestDataMoreFromQm mRequestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();	
			RequestBeanForQm mRequestBean = QmNetUtils.getRequestBean(
					Welcome.this, 
					mShareFileUtils,
					pagesize,
					mCurrentPage +"",
					R.string.method_serviceslist);
			mRequestBean.mHandler = handler;
			// The cache name and its locally stored etag are sent together, so the request is tied
			// to the copy cached under the same name.
			mRequestBean.cacheName = "service" + mCurrentPage;
			mRequestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(mRequestBean.cacheName));
			mRequestBean.mUrlType = REQUEST_SERVICE;
			mRequestDataMoreFromQm.requestDataFromServer(mRequestBean);
		} else {
			yLog.i(TAG, "serviceContent:" + dataString);
		}				
	}

	
	private void preQuestHomedata() {
		// When orders exist, this calls requestHomeData; when there are none, it only logs.
		boolean orderFlag = QMOrderDbHelper.isExistOrderRelationBean();
		if(orderFlag) {
			//预加载首页的相关数据
			yLog.i(TAG, "用户订阅了相关服务 预加载首页数据");
			requestHomeData();
		} else {
			yLog.i(TAG, "用户没有订阅相关服务 预加载服务列表数据");			
		}
	}
	
	//设置启动页背景 在有效时间内且本地存在网络图片时显示网络图片
	private  void processInit(){
		// The downloaded image is used only if it has a stored file name, the file exists, and
		// both time bounds are set with the current time between them. In every other case the
		// bundled welcome drawable is used.
		String welcomeImgName = mShareFileUtils.getString("welcome_img_name","");//获取网络图片的文件名
		String imagePath = ySysInfoUtils.getSDPath()+"/qm3.0/filecache/" + welcomeImgName;
		File imageFile = new File(imagePath);
		
		String startTime = mShareFileUtils.getString("welcome_img_name_start_time","");
		String endTime = mShareFileUtils.getString("welcome_img_name_end_time","");
		
		boolean isShowNetImg = false;		
		if(startTime.length() >0 && endTime.length() >0){			
			String sysTime = BussinessUtils.getSysTime();//获取系统时间
			if (yTimeUtils.isBetweenTime(sysTime,startTime,endTime)) {			
				isShowNetImg = true;
			}						
		}				
	
		
		if(welcomeImgName.length() >0 && imageFile.exists() && isShowNetImg){
			relWelcomeImg.setBackgroundDrawable(Drawable.createFromPath(imagePath));
		}else{
			relWelcomeImg.setBackgroundResource(R.drawable.welcome);
		}
	}
	
	/**
	 * newStudent is read when the intent is built, so an activation that changed it before this
	 * call is passed on as the "new_student" extra.
	 */
	private void startRegisterPage(){
		//如果这个时候已经 是进入下一个页面了，那么 直接进行结束即可
		if(isStartGotoPage){	
			Intent intent = new Intent();
			intent.putExtra("new_student", this.newStudent);			
			startActivityForDown(RegisterActivity.class, intent, true);
			finish();
		}  else {
			
			// Stored in gotoPageTimer so onDestroy can cancel it, which stops a finished activity
			// from launching the next page.
			gotoPageTimer = new CountDownTimer(2000, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				
				@Override
				public void onFinish() {
					Intent intent = new Intent();
					intent.putExtra("new_student", newStudent);
					startActivityForDown(RegisterActivity.class, intent, true);
					finish();
				}
			}.start();
			
		}
		
	}
	
	private void startHomePage(){	
		MobclickAgent.onEvent(this, "WelcomeToHome");
		
		//如果这个时候已经 是进入下一个页面了，那么 直接进行结束即可
		if(isStartGotoPage){
			// Unlike startRegisterPage, no new_student extra is passed to the home page.
			Class jumpClass = IndexActivity.class;
			Intent intent = new Intent();
			
			startActivityForDown(jumpClass, intent, true);
			finish();
		}  else {
			
			gotoPageTimer = new CountDownTimer(2000, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				
				@Override
				public void onFinish() {
					Intent intent = new Intent();
					startActivityForDown(IndexActivity.class, intent, true);
					finish();
				}
			}.start();
			
		}
	}
	
	//数据已经加载完毕了 开始进行第一个相关的页面操作
	private void startNextPage() {
		// This runs before routing, and routing does not wait for it.
		preQuestHomedata();
		
		//首先是判断是否存在用户id
		if (mShareFileUtils.getString("u_user_id_3", "").length() > 0) { //存在用户id
			yLog.i(TAG, "存在用户id");
			// A stored user id of "2" marks a deleted user: local user data is cleared and
			// registration is shown. Any other non-empty id goes to home only if a registered
			// phone is stored.
			if("2".equals(mShareFileUtils.getString("u_user_id_3", "" ))){ //用户被删除
				yLog.i(TAG, "用户被删除,先清除本地用户数据,然后跳转注册页面");
				//清除用户信息
				BussinessUtils.clearUserInfo(mShareFileUtils);
				startRegisterPage();
			}else {
				if(mShareFileUtils.getString("user_regphone", "").length() > 0){	//存在注册电话号码
					//存在注册电话号码 直接跳转到首页
					yLog.i(TAG, "用户存在,并且发送过短信,准备跳转到首页");
					startHomePage();
				}else {
					//去注册页面
					yLog.i(TAG, "用户存在,并且但是未发送过短信,准备跳转到注册页面");
					startRegisterPage();
				}
			}
		} else {	//不存在用户id			
			yLog.i(TAG, "不存在用户id");
			//前往注册页面
			startRegisterPage();
		}	
	}
	
	//处理激活后的信息
	private void processActiveInfo(ActiveBean activeBean) {
		// uid, new_student and order_services are dereferenced without null checks, so the server
		// response must supply all three, even if empty.
		String uid = activeBean.uid;	//latest 客户端id
		
		// The client id is saved first, so later launches take the "already activated" branch.
		// sms_center and the user id are reset before the returned user info is saved.
		mShareFileUtils.setString("client_id", uid);//保存客户端id号
		mShareFileUtils.setString("sms_center", "");    //发送短信的中心号码
		mShareFileUtils.setString("u_user_id_3", "");  //清空用户id
		
		if(uid.length() > 0){
			Set<String> _tags = new HashSet<String>();  
			_tags.add(uid);
			JPushInterface.setAliasAndTags(getApplicationContext(), "106".replace("@", ""), _tags);
		}
		
		//获取用户bean
		UserInfoBean userInfoBean = activeBean.userInfoBean;
		
		BussinessUtils.saveUserInfo(userInfoBean, mShareFileUtils);
		
		String order_services = activeBean.order_services;
		
		//获取用户是否是新生 是则显示新生默认课表，否则显示当前课表
		newStudent = activeBean.new_student;
		yLog.i("imageUrl", newStudent);
		// Only the exact value "1" sets the new-student flag; any other value clears it.
		if(newStudent.equals("1")){ //如果是新生，为新生课表添加标志位
			BussinessUtils.setNewStudent(mShareFileUtils);
		}else {
			BussinessUtils.clearNewStudent(mShareFileUtils);
		}
		
		String[] serviceIdList = null;
		// Comma-separated ids are split apart. For example, "3,7" inserts "3" and then "7". An
		// empty string inserts nothing.
		if(order_services.length() != 0 ) {
			serviceIdList = order_services.split(",");
		}
		
		if(serviceIdList != null) {
			for(int i=0;i<serviceIdList.length;i++) {
				QMOrderDbHelper.inserOrderedServiceId(serviceIdList[i]);
			}
		}
				
		// Routing happens right after the activation result is stored, so the choice between
		// register and home reflects the data saved just above.
		startNextPage();
	} 
	
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// When the base class's mPageState is above 4, the activity finishes without looking
			// at the message.
			if(mPageState>4){
				finish(); 
			}else{ 
				//判断handle当前的请求
				final RequestBeanForQm requestBean =  (RequestBeanForQm)msg.obj;
				switch (msg.what) {
				case 8000://成功
					if(requestBean.mUrlType == REQUEST_ACTIVE) {
						yLog.i(TAG, "激活成功");		
						activeBean = (ActiveBean)requestBean.returnObj;
						yLog.i(TAG,activeBean.new_student);
						processActiveInfo(activeBean);
					} else if(requestBean.mUrlType == REQUEST_HOME) {
						yLog.i(TAG, "预加载首页数据成功");
					}else if (requestBean.mUrlType == REQUEST_SERVICE){
						yLog.i(TAG, "预加载服务列表数据成功");
					}
					break;
				case 8002://超时
					// Only a failed activation ends the launch; a failed preload is just logged.
					if(requestBean.mUrlType == REQUEST_ACTIVE) {
						yLog.i(TAG, "激活出现超时");
						showToast("服务器跟程序员私奔了", Toast.LENGTH_LONG, false);
						finish();
					} else if(requestBean.mUrlType == REQUEST_HOME) {
						yLog.i(TAG, "预加载首页数据超时");
					}else if (requestBean.mUrlType == REQUEST_SERVICE){
						yLog.i(TAG, "预加载服务列表数据超时");
					}
					break;
				case 8003://未知异常
					if(requestBean.mUrlType == REQUEST_ACTIVE) {
						yLog.i(TAG, "激活出现未知异常");
						showToast("服务器跟程序员私奔了", Toast.LENGTH_LONG, false);
						finish();
					} else if(requestBean.mUrlType == REQUEST_HOME) {
						yLog.i(TAG, "预加载首页数据未知异常");
					}else if (requestBean.mUrlType == REQUEST_SERVICE){
						yLog.i(TAG, "预加载服务列表数据未知异常");
					}
					break;
				case 8004://无网络
					if(requestBean.mUrlType == REQUEST_ACTIVE) {
						yLog.i(TAG, "激活出现没有网络");
						// No network is the one activation failure that is not fatal: the dialog
						// gives the user a chance to enable networking and retry.
						showExitDialogBy();
					} else if(requestBean.mUrlType == REQUEST_HOME) {
						yLog.i(TAG, "预加载首页数据无网络");
					}else if (requestBean.mUrlType == REQUEST_SERVICE){
						yLog.i(TAG, "预加载服务列表数据无网络");
					}
					break;
				case 8005://业务异常
					if(requestBean.mUrlType == REQUEST_ACTIVE) {
						yLog.i(TAG, "激活出现业务异常");
						showToast("服务器跟程序员私奔了", Toast.LENGTH_LONG, false);
						finish();
					} else if(requestBean.mUrlType == REQUEST_HOME) {
						yLog.i(TAG, "预加载首页数据业务异常");
					}else if (requestBean.mUrlType == REQUEST_SERVICE){
						yLog.i(TAG, "预加载服务列表数据业务异常");
					}					
					break;
				}
			}
		}
	};
 

	/**
	 * Joins service ids with commas and no trailing comma. For example, ids 3 and 7 give "3,7",
	 * and an empty list gives "".
	 */
	private String getOrderRelations() {			
		ArrayList<ServiceOrderRelationBean> orderRelationList = QMOrderDbHelper.getAllOrderRelationBeans();
		String orderReleations = "";
		
		for(int i = 0;i<orderRelationList.size();i++) {
			ServiceOrderRelationBean serviceOrderRelationBean = orderRelationList.get(i);
			if(i != orderRelationList.size()-1) {
				orderReleations += (serviceOrderRelationBean.serviceId+",");
			} else {
				orderReleations += (serviceOrderRelationBean.serviceId);
			}
		}
		
		return orderReleations;
	}
	

	@Override
	protected void setListener() { 
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void refresh(Object... params) {
		
	}
	
	@Override
	public void setFullScreen() {
		getWindow().setFlags(  
	               WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	}
	
	@Override
	protected void onDestroy() {
		// Only the 2-second navigation timer is held in a field; the 5-second timer from runApp is
		// not kept anywhere.
		if (gotoPageTimer != null) {
			gotoPageTimer.cancel();
		}
		super.onDestroy();
	}
	
	public void showExitDialogBy() {
		// The dialog is only built while mPageState is 4 or lower, the same bound the handler uses
		// before it finishes the activity.
		if(mPageState <= 4){
			final CustomDialog dialog = new CustomDialog(Welcome.this , R.style.dialog);
			dialog.show(); 
			
			final View  view = LayoutInflater.from(Welcome.this).inflate (R.layout.dialog,null);
			dialog.setContentView(view);
			TextView txtMsg = (TextView)view.findViewById(R.id.txtMsg);
			Button btnSure = (Button)view.findViewById(R.id.btnSure);
			Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
			RelativeLayout layoutSure = (RelativeLayout) view.findViewById(R.id.sureLayout);
			RelativeLayout layoutCance = (RelativeLayout) view.findViewById(R.id.cancelLayout);
			layoutSure.setVisibility(View.VISIBLE);
			layoutCance.setVisibility(View.VISIBLE);			
			btnSure.setText(getString(R.string.btn_setting));
			btnCancel.setText(getString(R.string.btn_cancel));

			//随机选择一条无网络提示
			if((int)(Math.random() * 2) == 1){
				txtMsg.setText(getString(R.string.tip_no_net1));
			} else {
				txtMsg.setText(getString(R.string.tip_no_net2));
			}
			
		   btnSure.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
				// Request code 120 makes onActivityResult re-run processBiz whatever the settings
				// screen returns, which retries activation.
				startActivityForResult(new Intent(
						Settings.ACTION_WIRELESS_SETTINGS), 120);	//返回一个requestCode	
			}
		  });
		  
		  btnCancel.setOnClickListener(new View.OnClickListener() {   
            @Override
            public void onClick(View v) {  
                dialog.cancel();
                // Cancelling closes the dialog, then calls backPage and finishes the activity, so
                // the app does not continue without a network.
                backPage();
                finish();
            } 
		  }); 
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither branch checks resultCode. After the uninstall screen (130), the app continues
		// with runApp whether or not the removal happened.
		if(requestCode == 120) {	//从设置界面返回之后进行 重新加载数据
			processBiz();
		} else if (requestCode == 130) {//删除老版本
			runApp();
		}
	}
		
	
	/**
	 * 检查手机中 老版本的qm3是否存在 存在为true 否则false
	 */
	private boolean checkOldExist() {
		PackageManager manager = this.getPackageManager();  
	    List<PackageInfo> piList = manager.getInstalledPackages(PackageManager.GET_META_DATA);  
	    // Returns true at the first installed package whose name matches the pair for the current
	    // code, and false once the list is exhausted.
	    for(int i=0, length = piList.size();i != length;i++)  
	    {  
	        PackageInfo pi = piList.get(i);  
	        if (("106".equals("101")
	        		&& pi.packageName.equals("com.lx.qm.xnzf101"))||
	        ("106".equals("160")
	        		&& pi.packageName.equals("com.lx.qm.nuist160"))||
	        ("106".equals("170")
	        		&& pi.packageName.equals("com.lx.qm.cdut170"))||
	        ("106".equals("182")
	        		&& pi.packageName.equals("com.lx.qm.cqu182"))) {
	        	return true;
	        }
   }
	    return false;
	}

	
	/**
	 * 弹出dialog 提示用户删除老版本  
	 * 按返回、home、menu或搜索键时继续执行主程序（只执行一次）
	 * 点击确定则卸载老版本
	 */
	private void updateAPPDialog() {
		final CustomDialog dialog = new CustomDialog(Welcome.this , R.style.dialog);
		
		dialog.show(); 
		
		final View  view = LayoutInflater.from(Welcome.this).inflate (R.layout.dialog_no_icon,null);//显示dialog界面
		
		dialog.setContentView(view);
		//取消控件
		RelativeLayout cancelLayout = (RelativeLayout)view.findViewById(R.id.cancelLayout);
		final Button btnSure = (Button)view.findViewById(R.id.btnSure);
		TextView txtMsg = (TextView)view.findViewById(R.id.txtMsg);
		
		//只有一个确定按钮  隐藏 取消按钮
		cancelLayout.setVisibility(View.GONE);
		
		txtMsg.setText("您目前使用的是" + getString(R.string.app_name) + "新版本，" +
					   "为了不影响您更好的用户体验，请卸载老版本。\n\n点击“确定”，将自动卸载老版本");
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// onKey fires for both key-down and key-up. The flag makes runApp start only once,
				// even though the dialog can receive several key events.
				if (!isExcuteBack) { //只执行一次
					if(keyCode == KeyEvent.KEYCODE_BACK /*返回*/|| 
							keyCode == KeyEvent.KEYCODE_HOME   /*home键*/||
							keyCode == KeyEvent.KEYCODE_MENU/*MENU*/||
							keyCode == KeyEvent.KEYCODE_SEARCH   /* 搜索 */){
						//点击这些键 为继续执行主程序
						isExcuteBack = true;
						runApp();
					} 
				}
				// Returning false leaves the key unconsumed, so normal handling such as Back
				// dismissing the dialog still happens.
				return false;
			}
		});
		
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog closes before the uninstall screen opens. The app continues when that
				// screen returns, through request code 130.
				dialog.cancel();
				
				removeQM();
			}
		});
	}
	
	/**
	 * 启动系统卸载界面卸载老版本
	 */
	private void removeQM() {
		Uri uri = null;
		if ("106".equals("101")) {
			uri = Uri.fromParts("package", "com.lx.qm.xnzf101", null);
		} else if ("106".equals("160")) {
			uri = Uri.fromParts("package", "com.lx.qm.nuist160", null);
		} else if ("106".equals("170")) {
			uri = Uri.fromParts("package", "com.lx.qm.cdut170", null);
		} else if ("106".equals("182")) {
			uri = Uri.fromParts("package", "com.lx.qm.cqu182", null);
		}
		// The uri is only set when the literal matches one of the four codes; otherwise it stays
		// null.
		Intent deleteIntent=new Intent(Intent.ACTION_DELETE, uri);  

		startActivityForResult(deleteIntent, 130);
	}
	
	/**
	 * Set to "0" in processBiz and replaced by the activation response, then passed to
	 * RegisterActivity.
	 */
	private String newStudent;
}
