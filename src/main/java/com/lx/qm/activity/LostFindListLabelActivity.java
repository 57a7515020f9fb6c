/*
 * Shows a paged list of posts for one label under content type "4". It first renders a cached copy
 * of page 1 from external storage, then requests fresh pages from the server. requestFindNewsList,
 * sendComment, delFindComment and delFindNews all post their replies to one shared handler, which
 * branches on the result code and on mUrlType. Paging state is kept in mCurrentPage, totalPage,
 * shouldRefresh and isReFreshPage: onScroll advances the page, and adapterFindListUI either
 * restarts or extends allFindNewsList. Comment and delete flows remember the tapped beans in
 * fields that the handler reads later. A background message service is keyed to the newest post,
 * and it feeds setMsgInfo and reLoadData.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.adapter.FindNewsListAdapter;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.FindNewsListBean;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.bean.SendCommentBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.handler.FindNewsListHandler;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 云帖子子页面
 */
@SuppressLint("NewApi")
public class LostFindListLabelActivity extends QmBaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	private EditText editComment;
	private ListView listViewFindNews;
	/**
	 * Backing list shared with the adapter. It stays null until a page is rendered or a post is
	 * published. List view positions are one higher than indexes here, because of the header row.
	 */
	private ArrayList<FindNewsBean> allFindNewsList;
	private FindNewsListAdapter findNewsListAdapter;
	private View findFooterView,findHeaderView;
	private TextView txtFindNewsNum,txtLoadingMsg;
	private LinearLayout linFindNewLabel;
	private ProgressBar progressBarLoading;
	private FindNewsListBean findNewsListBean;
	private Button btnCommentSend;	//发表评论
	private RelativeLayout relatCommentEdit;
	/**
	 * Comment the user last tapped. It serves as the reply target in sendComment and the target of
	 * delFindComment. The comment icon click sets it to null so that a plain comment is sent.
	 */
	private CommendBean deleteFindCommentBean;
	/**
	 * currentCommendFindNewsBean is the post that a new comment attaches to. preDelFindNewsBean is
	 * the post waiting for delete confirmation.
	 */
	private FindNewsBean currentCommendFindNewsBean,preDelFindNewsBean;
	
	/**
	 * Total shown in the header. It is parsed from content_total only when that field is
	 * non-empty, then adjusted locally when a post is deleted or published.
	 */
	private int report_total;
	/**
	 * The REQUEST_ codes are stored in each request's mUrlType so the handler can tell the replies
	 * apart. REQUEST_FIND_EDIT_PAGE_FLAG is an activity request code instead.
	 */
	private final int REQUEST_FIND_NEWS_LIST=100,REQUEST_DEL_COMMEND=101,REQUEST_SEND_COMMEND=102,REQUEST_DEL_FINDNEWS=1003;
	private final int REQUEST_FIND_EDIT_PAGE_FLAG=1004;
	private String pic_server,content_type="4",publishLabel="",pagesize="10";
	/**
	 * One-based page number. It is also part of each page's cache name, which the handler uses to
	 * drop stale replies.
	 */
	private int mCurrentPage=1;
	private ArrayList<String> labelList;
	/**
	 * shouldRefresh lets onScroll request the next page; it is cleared while a page is loading so
	 * only one request is in flight. isReFreshPage makes the next adapterFindListUI call discard
	 * the current rows instead of appending.
	 */
	private boolean shouldRefresh = false,isReFreshPage=true;
	private ImageView imgtopback,btnTopFindEdit;
	private TextView txtTop;
	/**
	 * Index into allFindNewsList of the post opened in the details screen. onActivityResult
	 * replaces that entry.
	 */
	private int detailsposition;
	private LinearLayout linRefresh;
	private TextView txtTipsNum;
	private ProgressBar topProgress;
	/**
	 * Page count from the last list reply. While it is empty, onScroll never pages.
	 */
	private String totalPage="";
	private String serviceId;
	/**
	 * Set once any rows have been rendered, including cached ones. After that, list failures no
	 * longer show the full-screen error view.
	 */
	private boolean isShowCache=false;
	/**
	 * sendflag blocks a second send while one is pending. sendingComment keeps the sent text for
	 * the local row that is added on success.
	 */
	private boolean sendflag=false;
	private String sendingComment="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up first because setListener and processBiz use them.
		findViewById();
		setListener();
		processBiz();
	}

	@Override
	protected void findViewById() {
		listViewFindNews=(ListView) findViewById(R.id.listViewFindNews);
		relatCommentEdit=(RelativeLayout) findViewById(R.id.relatCommentEdit);
		editComment=(EditText) findViewById(R.id.editComment);
		btnTopFindEdit=(ImageView) findViewById(R.id.btnTopRight);
		btnCommentSend=(Button) findViewById(R.id.btnCommentSend);
		imgtopback=(ImageView)findViewById(R.id.imgtopback);
		// Footer and header are inflated without a parent and attached to the list below, before
		// any adapter is set in adapterFindListUI.
		findFooterView=getLayoutInflater().inflate(R.layout.find_news_footer, null);
		findHeaderView=getLayoutInflater().inflate(R.layout.find_news_header, null);
		progressBarLoading=(ProgressBar) findFooterView.findViewById(R.id.progressBarLoading);
		txtLoadingMsg=(TextView) findFooterView.findViewById(R.id.txtLoadingMsg);
		txtFindNewsNum=(TextView) findHeaderView.findViewById(R.id.txtFindNewsNum);
		linFindNewLabel=(LinearLayout) findHeaderView.findViewById(R.id.linFindNewLabel);
		linFindNewLabel.setVisibility(View.GONE);
		// Both are added as non-selectable, so position 0 is always the header; onItemClick
		// subtracts one for that reason.
		listViewFindNews.addHeaderView(findHeaderView,null,false);
		listViewFindNews.addFooterView(findFooterView,null,false);
		btnTopFindEdit.setVisibility(View.VISIBLE);
		txtTop=(TextView)findViewById(R.id.txtTop);
		txtTop.setVisibility(View.VISIBLE);
		btnTopFindEdit.setImageResource(R.anim.btn_find);
		topProgress=(ProgressBar) findViewById(R.id.topProgress);
		linRefresh=(LinearLayout) findViewById(R.id.linRefresh);
		txtTipsNum=(TextView) findViewById(R.id.txtTipsNum);
	}

	@Override
	protected void setListener() {
		btnTopFindEdit.setOnClickListener(this);
		btnCommentSend.setOnClickListener(this);
		imgtopback.setOnClickListener(this);
		listViewFindNews.setOnItemClickListener(this);
		listViewFindNews.setOnScrollListener(this);
		// The footer doubles as a retry button after a failed page load.
		findFooterView.setOnClickListener(this);  //留给“加载更多”使用
		topProgress=(ProgressBar) findViewById(R.id.topProgress);
		linRefresh=(LinearLayout) findViewById(R.id.linRefresh);
		baseBtnRefresh.setOnClickListener(this);
		linRefresh.setOnClickListener(this);
	}
	
	@Override
	protected void processBiz() {
		// Reads the label and service id from the launching intent; publishLabel also becomes the
		// title and part of every cache name.
		showProgressBar();
		if(getIntent()!=null){
			labelList=getIntent().getStringArrayListExtra("labelList");
			publishLabel=yIOUitls.getEmptyString(getIntent().getStringExtra("label"));
			serviceId=yIOUitls.getEmptyString(getIntent().getStringExtra("serviceId"));
			txtTop.setText(publishLabel);
			serviceId=yIOUitls.getEmptyString(getIntent().getStringExtra("serviceId"));
		}
		
		//读取失物招领第一页缓存
		String cacheName="lostfind"+publishLabel+"1";
		String findNewsContent=BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath()+"/qm3.0/file/data/gzdx106/", cacheName+".data");
		
		// With a usable cache, the cached rows are shown at once. Page 1 is still requested, with
		// isReFreshPage set so the server rows replace the cached ones rather than being appended.
		// Only the small top indicator shows meanwhile.
		if(findNewsContent!=null&&findNewsContent.length()>0){
			FindNewsListHandler handler=new FindNewsListHandler();
			try {
				FindNewsListBean tempBean  =(FindNewsListBean)handler.parseJSON(findNewsContent);
				pic_server = tempBean.pic_server;
				totalPage=tempBean.total_page;
				if(tempBean.content_total.length() > 0)report_total = Integer.valueOf(tempBean.content_total);
				if(tempBean.findNewsList!=null){
					adapterFindListUI(tempBean.findNewsList);
					hideLoading();
				}
				isReFreshPage=true;
				topProgress.setVisibility(View.VISIBLE);
				requestFindNewsList();
			} catch (Exception e) {
				e.printStackTrace();
				requestFindNewsList();
			}
		}else{
			requestFindNewsList();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPause closes the message service, so it is reopened on every resume.
		openTimerRefresh();
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.baseBtnRefresh:
			// Retries the current page, since mCurrentPage is left unchanged.
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestFindNewsList();  //点击刷新
			break;
		case R.id.btnCommentSend: //发表评论按钮
			// sendflag is set in sendComment and cleared when the response arrives, success or
			// failure. Until then, a second tap only shows a toast.
			if(!sendflag){
			String commentContent=editComment.getText().toString().trim();
			if(commentContent.length() > 0){
				relatCommentEdit.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        // Hides the keyboard using the window token of the currently focused view.
		        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
				sendComment(commentContent);
			}else{
				showToast("沉默是银，评论是金",Toast.LENGTH_LONG,false);
			}
			}else{
				showToast("上条评论正在发送", Toast.LENGTH_SHORT, false);
			}
			break;
		case R.id.findCommentItem: //点击评论：自己的评论删除，他人的评论回复
			// Own comment: ask to delete it. Anyone else's comment: open the box as a reply, with
			// deleteFindCommentBean kept as the target that sendComment addresses.
			deleteFindCommentBean=(CommendBean)v.getTag(R.id.txtCommend);
			// Compares the stored user id with the comment's author id.
			if(mShareFileUtils.getString("u_user_id_3","").equals(deleteFindCommentBean.cuser_id)){
				showDelCommentDialog();
			}else{
				currentCommendFindNewsBean=(FindNewsBean)v.getTag(R.id.imgFindNews);
				relatCommentEdit.setVisibility(View.VISIBLE);
				editComment.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				editComment.setHint("回复"+deleteFindCommentBean.user_name+":");
				editComment.setHintTextColor(Color.parseColor("#B9B9B9"));
			}
			break;
		case R.id.txtMore:
			Intent intentMore = new Intent();
			Bundle bundleMore = new Bundle();
			bundleMore.putSerializable("findNewsBean", (FindNewsBean)v.getTag());
			bundleMore.putString("picServer", pic_server);
			bundleMore.putString("contentType", content_type);
			bundleMore.putString("serviceId", serviceId);
			bundleMore.putStringArrayList("labelList", labelList);
			intentMore.putExtras(bundleMore);
			// The tag is the post bean itself. Its index is remembered so the edited bean returned
			// by the details screen lands in the same slot.
			detailsposition=allFindNewsList.indexOf(v.getTag());
			startActivityForResult(FindDetailsActivity.class, intentMore,FindDetailsActivity.FIND_DETAILS ,true);
			break;
		case R.id.imgUserPic://按的我的圈主头像
			FindNewsBean tFindeBean=(FindNewsBean)v.getTag();
			intent=new Intent();
			bundle=new Bundle();
			bundle.putString("content_type","4");
			bundle.putString( "serviceId", serviceId);
			bundle.putString("userid", tFindeBean.cuser_id);
			intent.putExtras(bundle);
			startActivity(UserSuquListActivity.class,intent,true);
			break;
		case R.id.imgFindNews:   //查看帖子图片大图
		case R.id.imgLocalFindNews:
			Intent imgIntent = new Intent();
			FindNewsBean tFindNewsBean = (FindNewsBean)v.getTag();
			// The viewer gets a one-element list holding this post's picture, together with the
			// picture server prefix.
			ArrayList<String> picList = new ArrayList<String>();
			picList.add(tFindNewsBean.report_pic);
			imgIntent.putExtra("imageList", picList);
			imgIntent.putExtra("serverPic", pic_server);
			startActivity(PicListZoomActivity.class, imgIntent,true);
			overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_alpha_out);
			break;
			
		case R.id.txtFindDelete:
			preDelFindNewsBean=(FindNewsBean)v.getTag();
			showDelFindNewsDialog();
			break;
		case R.id.imgFindComment: //评论
			// Clearing the reply target makes sendComment send "0" and an empty name, which posts
			// a plain comment on the post.
			deleteFindCommentBean=null;
			currentCommendFindNewsBean=(FindNewsBean)v.getTag();
			relatCommentEdit.setVisibility(View.VISIBLE);
			editComment.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			break;
			
		case R.id.findListFootView://加载更多
			// The progress bar is GONE only after a failure reply, so this acts as a retry of the
			// page that failed and does not advance the page.
			if(progressBarLoading.getVisibility()==View.GONE){
				progressBarLoading.setVisibility(View.VISIBLE);
				txtLoadingMsg.setText("loading style...");
				requestFindNewsList();
			}
			break;
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.btnTopRight:      //帖子发布
			intent = new Intent();
			bundle = new Bundle();
			bundle.putStringArrayList("labelList", labelList);
			bundle.putString( "serviceId", serviceId);
			bundle.putString("label", publishLabel);
			bundle.putInt( "pageFrom", 2002);
			intent.putExtras(bundle);
			// The new post comes back through onActivityResult with this request code.
			startActivityForResult(FindEditNewsActivity.class, intent, REQUEST_FIND_EDIT_PAGE_FLAG,true);
			break;
		case R.id.linRefresh:
			// Full reload: page 1 is requested again and replaces every row.
			isReFreshPage=true;
			mCurrentPage=1;
			showProgressBar();
			requestFindNewsList();
			break;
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
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.find_news, null);
	}
	
	/**
	 * 加载云贴子列表数据
	 */
	private void requestFindNewsList(){
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		// Builds the list request for the current page, with a page size of 10.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(LostFindListLabelActivity.this, mShareFileUtils, serviceId, content_type, publishLabel, pagesize,mCurrentPage+"", R.string.method_suqu_info);
		requestBean.mHandler=handler;
		// Tags the reply with its page. For example, if a refresh resets to page 1 while page 3 is
		// in flight, the page-3 reply carries "lostfindA3", no longer matches "lostfindA1", and
		// the handler drops it.
		requestBean.cacheName="lostfind"+publishLabel+mCurrentPage;
		requestBean.mUrlType=REQUEST_FIND_NEWS_LIST;
		// Failures are delivered to the handler so it can show the retry footer or the error view.
		requestBean.isProcessExceptionByFrame=false;//不用框架处理异常
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
	
	/**
	 * 加载云贴子列表UI
	 * @param list
	 */
	private void adapterFindListUI(ArrayList<FindNewsBean> list){
		// A refresh drops the old rows so this page replaces them. The flag is then cleared so
		// later pages append.
		if(isReFreshPage){
			allFindNewsList=null;
			isReFreshPage=false;
		}
		// Re-arms paging now that the requested page has arrived.
		shouldRefresh = true;
		// First rows: builds the adapter with labels hidden and restarts the message service for
		// the new newest post. Otherwise the rows are appended and the list is redrawn.
		if (allFindNewsList == null || allFindNewsList.size() == 0) {
			txtFindNewsNum.setText("一共"+report_total+"条");
			allFindNewsList = new ArrayList<FindNewsBean>();
			allFindNewsList.addAll(list);
			findNewsListAdapter = new FindNewsListAdapter(allFindNewsList,LostFindListLabelActivity.this, pic_server);
			findNewsListAdapter.setShowLabel(false);  //隐藏标签
			listViewFindNews.setAdapter(findNewsListAdapter);
			openTimerRefresh();
		} else {
			allFindNewsList.addAll(list);
			refresh();
		}
		// Removes the loading footer that onScroll added for this page.
		if(listViewFindNews.getFooterViewsCount()>0){
			listViewFindNews.removeFooterView(findFooterView);
		}
		isShowCache=true;
	}
	
	//发表评论
	private void sendComment(String commentContent){
		// Cleared again by the handler on success or on any failure code for this request type.
		sendflag=true;
		sendingComment=commentContent;
		String toUserId="0",toUserName="";
		// Replies go to the tapped comment's author. Without one, the user id is "0" and the name
		// is empty.
		if(deleteFindCommentBean!=null&&deleteFindCommentBean.cuser_id.length() > 0) {
			toUserId=deleteFindCommentBean.cuser_id;
			toUserName=deleteFindCommentBean.user_name;
		}
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		// The comment is attached to the post chosen by the last comment or reply click.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, currentCommendFindNewsBean.report_id, commentContent, toUserId, toUserName, content_type, R.string.method_addcomment);
		requestBean.mHandler=handler;
		requestBean.dialogType=3;
		requestBean.mUrlType=REQUEST_SEND_COMMEND;
		requestBean.isProcessExceptionByFrame=true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean); 
	}
	
	/**
	 * 弹出删除对话窗口
	 */
	private void showDelFindNewsDialog(){
		// Confirmation dialog. Only the delete button calls delFindNews with the stored post's id;
		// cancel just closes the dialog.
		final CustomDialog customDialog = new CustomDialog(LostFindListLabelActivity.this,R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
				delFindNews(preDelFindNewsBean.report_id);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}
	
	/**
	 * 显示删除评论对话框
	 */
	private void showDelCommentDialog(){
		// Same confirmation as for posts, but the delete button deletes the tapped comment.
		final CustomDialog customDialog = new CustomDialog(LostFindListLabelActivity.this,R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
				delFindComment(deleteFindCommentBean.comment_id);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}
	
	/**
	 * 删除评论
	 */
	private void delFindComment(String commentId){
		// Sends the stored comment's id with the value "2" to the check-comments method. The reply
		// is handled under REQUEST_DEL_COMMEND.
		if(deleteFindCommentBean != null){
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, deleteFindCommentBean.comment_id, "2", R.string.method_checkcomments);
			requestBean.mHandler=handler;
			requestBean.dialogType=3;
			requestBean.dialogContent="正在删除...";
			requestBean.mUrlType=REQUEST_DEL_COMMEND;
			requestBean.isProcessExceptionByFrame=true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}
	
	@Override
	public void refresh(Object... args) {
		// Does nothing until an adapter exists. Otherwise it updates the header count and redraws
		// every row.
		if(findNewsListAdapter!=null){
			txtFindNewsNum.setText("一共"+report_total+"条");
			findNewsListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Subtracts one for the header row. For example, tapping the first post gives position 1
		// and index 0.
		detailsposition=position-1;
		FindNewsBean sFindNewsBean = allFindNewsList.get(detailsposition);
		// Posts added locally after publishing have an empty report_id, so they cannot be opened.
		if(sFindNewsBean.report_id.length() > 0){
			bundle.putSerializable("findNewsBean", sFindNewsBean);
			bundle.putString("picServer", pic_server);
			bundle.putString("contentType", content_type);
			bundle.putString("serviceId", serviceId);
			bundle.putStringArrayList("labelList", labelList);
			intent.putExtras(bundle);
			startActivityForResult(FindDetailsActivity.class, intent,FindDetailsActivity.FIND_DETAILS ,true);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Fires when the last item, the footer included, is visible, and only while no page is
		// loading. For example, with totalPage "3" and mCurrentPage 1, page 2 is requested; once
		// on page 3 it stops.
		if ((firstVisibleItem + visibleItemCount == totalItemCount) && shouldRefresh) {
			if((totalPage!=null&&totalPage.length() > 0)){
				if(mCurrentPage < Integer.parseInt(totalPage)){
					shouldRefresh =false;
					mCurrentPage++;
					// Shows the footer again as the loading indicator; adapterFindListUI removes
					// it when the page arrives.
					listViewFindNews.addFooterView(findFooterView);
					requestFindNewsList();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll movement closes an open comment box and its keyboard.
		if (scrollState != SCROLL_STATE_IDLE) {
			if(relatCommentEdit.getVisibility()==View.VISIBLE){
				relatCommentEdit.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
			}
		}
		// Image loading pauses during a fling and resumes when the list is touched or idle.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mImageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mImageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mImageLoader.pause();
			break;
		}
	}
	
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and may update
	 * views.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// 8000 is the code whose branch reads returnObj; 8002 to 8005 take the failure path
			// below.
			case 8000:
				// Drops list replies for a page other than the current one, such as a page
				// abandoned by a refresh or by onPause.
				if(requestBean.mUrlType==REQUEST_FIND_NEWS_LIST&&!("lostfind"+publishLabel+mCurrentPage).equals(requestBean.cacheName)){
					break;
				}
				if(requestBean.mUrlType==REQUEST_FIND_NEWS_LIST){
					// Page count, picture prefix and total come from every list reply, so each
					// page can update them.
					findNewsListBean = (FindNewsListBean) requestBean.returnObj;
					pic_server = findNewsListBean.pic_server;
					totalPage=findNewsListBean.total_page;
					if(findNewsListBean.content_total.length() > 0)report_total = Integer.valueOf(findNewsListBean.content_total);
					if(findNewsListBean.findNewsList!=null)
					{
						adapterFindListUI(findNewsListBean.findNewsList);
						hideLoading();
					}
					else {
						// An empty first page clears any rows shown and shows the empty
						// background. An empty later page drops the footer and re-arms paging.
						if(mCurrentPage==1){
							 if(allFindNewsList!=null){  
								 allFindNewsList.clear();  
						         refresh();  
							 }
							baeEmptyBg.setVisibility(View.VISIBLE);
							baseTxtEmpty.setVisibility(View.VISIBLE);
							hideLoading();
						} else {
							if(listViewFindNews.getFooterViewsCount()>0){
								listViewFindNews.removeFooterView(findFooterView);
							}
							shouldRefresh=true;
						}
					}
					// Hides the small indicator that processBiz shows when refreshing over cached
					// rows.
					topProgress.setVisibility(View.GONE);//刷新时的小loading
				}
				else if(requestBean.mUrlType==REQUEST_SEND_COMMEND){
					SendCommentBean sendCommentBean  =(SendCommentBean)requestBean.returnObj;
					//评论成功后更新评论列表
					CommendBean commendBean=new CommendBean();
					// The new local row takes the text that was sent.
					commendBean.comments=sendingComment;
					commendBean.user_name=mShareFileUtils.getString("u_user_name","");
					commendBean.cuser_id=mShareFileUtils.getString("u_user_id_3","");
					commendBean.comment_id=sendCommentBean.comment_id;
					// For a reply, the target is copied from the comment that was tapped.
					if(deleteFindCommentBean!=null){
						commendBean.to_userid=deleteFindCommentBean.cuser_id;
						commendBean.to_username=deleteFindCommentBean.user_name;
					}
					commendBean.user_pic="myself";

					if(currentCommendFindNewsBean.commendList==null)currentCommendFindNewsBean.commendList=new ArrayList<CommendBean>();
					// Inserted at the head of the post's comment list; a post with no list gets a
					// new one first.
					currentCommendFindNewsBean.commendList.add(0,commendBean);
					editComment.setText("");
					sendflag=false;
					showToast("评论成功", Toast.LENGTH_LONG, true);
					refresh();
				}
				else if(requestBean.mUrlType==REQUEST_DEL_FINDNEWS)
				{
					// The deleted post is removed locally and the header total is lowered by one.
					report_total--;
					allFindNewsList.remove(preDelFindNewsBean);
					refresh();
					showToast("删除成功!", Toast.LENGTH_LONG, true);
				}
				else if(requestBean.mUrlType==REQUEST_DEL_COMMEND){
					if(deleteFindCommentBean != null){
						// The comment is flagged as deleted rather than removed from its post's
						// list.
						deleteFindCommentBean.isDeled = true;
						refresh();
					}
					showToast("删除成功", Toast.LENGTH_LONG, true);
				}
				// Reached by every success branch, and also by a stale list reply that was dropped
				// above.
				hideLoading();
				break;
			case 8002:
				// Failure for any request: a pending send is unlocked and a visible footer becomes
				// a retry button. Only a list failure with nothing rendered yet shows the error
				// view.
				if(requestBean.mUrlType == REQUEST_SEND_COMMEND)sendflag=false;
				if(listViewFindNews.getFooterViewsCount() > 0){
					progressBarLoading.setVisibility(View.GONE);
					txtLoadingMsg.setText("加载失败，点击重试");
				}
				if(requestBean.mUrlType == REQUEST_FIND_NEWS_LIST){
					if(!isShowCache)baseRelException.setVisibility(View.VISIBLE);
					hideLoading();
					topProgress.setVisibility(View.GONE);//刷新时的小loading
				}
				break;
			case 8003:
				// Same handling as code 8002.
				if(requestBean.mUrlType == REQUEST_SEND_COMMEND)sendflag=false;
				if(listViewFindNews.getFooterViewsCount() > 0){
					progressBarLoading.setVisibility(View.GONE);
					txtLoadingMsg.setText("加载失败，点击重试");
				}
				if(requestBean.mUrlType == REQUEST_FIND_NEWS_LIST){
					if(!isShowCache)baseRelException.setVisibility(View.VISIBLE);
					hideLoading();
					topProgress.setVisibility(View.GONE);//刷新时的小loading
				}
				break;
			case 8004:
				// Same handling as code 8002.
				if(requestBean.mUrlType == REQUEST_SEND_COMMEND)sendflag=false;
				if(listViewFindNews.getFooterViewsCount() > 0){
					progressBarLoading.setVisibility(View.GONE);
					txtLoadingMsg.setText("加载失败，点击重试");
				}
				if(requestBean.mUrlType == REQUEST_FIND_NEWS_LIST){
					if(!isShowCache)baseRelException.setVisibility(View.VISIBLE);
					hideLoading();
					topProgress.setVisibility(View.GONE);//刷新时的小loading
				}
				break;
			case 8005:
				// Same handling as code 8002.
				if(requestBean.mUrlType == REQUEST_SEND_COMMEND)sendflag=false;
				if(listViewFindNews.getFooterViewsCount() > 0){
					progressBarLoading.setVisibility(View.GONE);
					txtLoadingMsg.setText("加载失败，点击重试");
				}
				if(requestBean.mUrlType == REQUEST_FIND_NEWS_LIST){
					if(!isShowCache)baseRelException.setVisibility(View.VISIBLE);
					hideLoading();
					topProgress.setVisibility(View.GONE);//刷新时的小loading
				}
				break;
			}
		};
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// If a next page is still loading, the footer is removed and the page is rolled back. For
		// example, a page-3 load goes back to 2, so the next scroll asks for page 3 again. A late
		// page-3 reply no longer matches the cache name and is dropped.
		if(findNewsListAdapter!=null && listViewFindNews.getFooterViewsCount()>0&&progressBarLoading.getVisibility()==View.VISIBLE){
			listViewFindNews.removeFooterView(findFooterView);
			mCurrentPage--;
			shouldRefresh=true;
		}
		
		// Reopened in onResume.
		ServicesManager.closeMsgService(this);
	}
	
	/**
	 * 删除帖子
	 */
	private void delFindNews(String reportId){
		// Sends the content type, the post id and "2" to the check-report method. The reply
		// removes the post locally.
		if(preDelFindNewsBean != null){
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils,this.content_type, reportId, "2", R.string.method_checkreport);
			requestBean.mHandler=handler;
			requestBean.dialogType=3;
			requestBean.dialogContent="正在删除...";
			requestBean.mUrlType=REQUEST_DEL_FINDNEWS;
			requestBean.isProcessExceptionByFrame=true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A published post is shown at once as a local bean with an empty report_id. That keeps it
		// out of onItemClick and out of openTimerRefresh's service key.
		if(requestCode == REQUEST_FIND_EDIT_PAGE_FLAG && resultCode == RESULT_OK){
			if(data != null){
				PublishMsgBean publishFindBean = (PublishMsgBean)data.getSerializableExtra("publishFindBean");
				FindNewsBean rFindNewsBean = new FindNewsBean();
				rFindNewsBean.report_id="";
				rFindNewsBean.content=publishFindBean.content;
				rFindNewsBean.location=publishFindBean.location;
				rFindNewsBean.lable=publishFindBean.report_lable;
				rFindNewsBean.show_date="今天"+yTimeUtils.formatDateStr(new Date(), "HH:mm");
				rFindNewsBean.user_name = mShareFileUtils.getString("u_user_name", "");
				rFindNewsBean.report_pic=publishFindBean.pic;
				// The avatar defaults to the server prefix plus the stored path. It is swapped for
				// the local header file when that file decodes to a bitmap.
				rFindNewsBean.user_pic = mShareFileUtils.getString("u_user_picserver", "")
						               + mShareFileUtils.getString("u_user_pic", "");
				String userLocalHeader = mShareFileUtils.getString("u_user_local_pic", "");
				Bitmap bitmap = BussinessUtils.decodeFile(userLocalHeader, 20);
				if(bitmap != null)
				{
				rFindNewsBean.user_pic=userLocalHeader;
				}
				baeEmptyBg.setVisibility(View.GONE);
				// Prepends to the existing rows. With no rows yet, it builds the first adapter and
				// starts the message service.
				if(allFindNewsList!=null){
					allFindNewsList.add(0,rFindNewsBean);
					report_total++;
					refresh();
				}else {
					allFindNewsList = new ArrayList<FindNewsBean>();
					allFindNewsList.add(rFindNewsBean);
					findNewsListAdapter = new FindNewsListAdapter(allFindNewsList,LostFindListLabelActivity.this, pic_server);
					report_total++;
					listViewFindNews.setAdapter(findNewsListAdapter);
					openTimerRefresh();
					if(listViewFindNews.getFooterViewsCount()>0){
						listViewFindNews.removeFooterView(findFooterView);
					}
				}
			}
		}
		else if (requestCode == FindDetailsActivity.FIND_DETAILS && resultCode == RESULT_OK){
			if(data != null){
				FindNewsBean findNewsBean = (FindNewsBean)data.getSerializableExtra("findNewsBean");
				// Replaces the entry at the index recorded by onItemClick or the more link.
				allFindNewsList.set(detailsposition, findNewsBean);
				refresh();
			}	
		}
	}
	
	//开启后台服务
	private void openTimerRefresh(){
		// Closes any running service, then reopens it keyed on the newest post id. If index 0 is a
		// local post with an empty id, index 1 is used. If the only post is local, the service
		// stays closed.
		if(allFindNewsList != null && allFindNewsList.size() > 0){
			ServicesManager.closeMsgService(this);
			if(allFindNewsList.get(0).report_id.length() > 0){
				ServicesManager.openMsgService(this, 4, allFindNewsList.get(0).report_id,publishLabel);
			}else{
				if(allFindNewsList.size() > 1){
					ServicesManager.openMsgService(this, 4, allFindNewsList.get(1).report_id,publishLabel);
				}
			}
		}
	}
	
	@Override
	public void setMsgInfo(String count, String info) {
		// The badge shows only for a non-empty, non-"0" count, and only while no refresh indicator
		// is visible; otherwise it is hidden.
		if(count.length() > 0 && !"0".equals(count)&&topProgress.getVisibility()==View.GONE){
			txtTipsNum.setVisibility(View.VISIBLE);
			txtTipsNum.setText(count);
		}
		else{
			txtTipsNum.setVisibility(View.GONE);
		}
	}

	@Override
	public void reLoadData() {
		// Reloads from page 1 like the refresh bar, but without showing the progress view.
		txtTipsNum.setVisibility(View.GONE);
		isReFreshPage=true;
		mCurrentPage=1;
		requestFindNewsList();
	}
	
}
