/*
 * Shows a paged lost-and-found feed: page 1 is read from a cache file on the SD card and shown at
 * once, then fetched again from the server, and later pages are requested as the user scrolls to
 * the end of the list. Every network call goes through the shared request helper and returns to
 * the single handler, which uses the request's mUrlType to decide whether to update the feed, the
 * label rows, the item total or a comment list. Users can comment or reply, delete their own
 * comments or posts, and open details, images, label filters or the publish screen. Results from
 * the publish and details screens are merged back into the in-memory list. The paging state
 * (mCurrentPage, shouldRefresh, isReFreshPage) is shared by onScroll, the handler, onPause and the
 * refresh actions, and the message service is restarted with the newest item id whenever the list
 * is rebuilt or the screen resumes.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.frame.utils.yLog;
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
 * 失物招领首页界面
 */
@SuppressLint("NewApi")
public class LostFindListActivity extends QmBaseActivity implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	private View findFooterView,findHeaderView;
	private RelativeLayout relatCommentEdit;
	private EditText editComment;
	private Button btnCommentSend;
	private ProgressBar progressBarLoading,topProgress;
	private ListView listViewFindNews;
	private TextView txtFindNewsNum,txtLoadingMsg,txtTop,txtTipsNum;
	private ImageView btnTopFindEdit,imgtopback;
	private LinearLayout linFindNewLabel,linRefresh;
	/**
	 * The comment the user last tapped. It serves both as the delete target and as the reply
	 * target. It is null when the user comments on a post directly, which sends a plain comment
	 * with no recipient.
	 */
	private CommendBean deleteFindCommentBean;
	private FindNewsListBean findNewsListBean;
	private FindNewsListAdapter findNewsListAdapter;
	/**
	 * preDelFindNewsBean is the post waiting for delete confirmation, and
	 * currentCommendFindNewsBean is the post whose comment list gets the new comment once the send
	 * succeeds.
	 */
	private FindNewsBean preDelFindNewsBean,currentCommendFindNewsBean,labelFindNewsBean;
	private ArrayList<FindNewsBean> allFindNewsList;
	/**
	 * detailsposition is the index in allFindNewsList of the post opened in the details screen, so
	 * that the returned bean can replace it. report_total is the item count shown in the header.
	 */
	private int detailsposition,screenWidth,report_total;
	private String pic_server,serviceId;
	/**
	 * These values are stored in each request's mUrlType, and the handler switches on them to tell
	 * which reply it has received.
	 */
	private final int REQUEST_FIND_NEWS_LIST=100,REQUEST_DEL_COMMEND=101,REQUEST_SEND_COMMEND=102,REQUEST_DEL_FINDNEWS=1003;
	private final int REQUEST_FIND_EDIT_PAGE_FLAG=1004;
	private String content_type="4",publishLabel="";
	/**
	 * totalPage is kept as the server's string and is only parsed in onScroll, where it is checked
	 * for being non-empty first.
	 */
	private String pagesize="10",totalPage="";
	private int mCurrentPage=1;
	/**
	 * shouldRefresh allows the next scroll-to-end to load a page. isReFreshPage makes the next
	 * successful list reply replace the list instead of appending to it. isShowCache records that
	 * a list is already on screen, so a failed load does not cover it with the error view.
	 * sendflag blocks a second comment while one is in flight.
	 */
	private boolean shouldRefresh=false,isReFreshPage=true,isShowCache=false,sendflag=false;
	/**
	 * Holds the sent text so that the success branch can build the local comment row, since
	 * editComment may have changed by then.
	 */
	private String sendingComment="";
	private ArrayList<String> labelList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		setListener();
		processBiz();
	}
	@Override
	protected void findViewById() {
		listViewFindNews=(ListView)findViewById(R.id.listViewFindNews);
		relatCommentEdit=(RelativeLayout)findViewById(R.id.relatCommentEdit);
		editComment=(EditText)findViewById(R.id.editComment);
		btnTopFindEdit=(ImageView)findViewById(R.id.btnTopRight);
		btnCommentSend=(Button)findViewById(R.id.btnCommentSend);
		imgtopback=(ImageView)findViewById(R.id.imgtopback);
		findFooterView=getLayoutInflater().inflate(R.layout.find_news_footer,null);
		findHeaderView=getLayoutInflater().inflate(R.layout.find_news_header, null);
		progressBarLoading=(ProgressBar)findFooterView.findViewById(R.id.progressBarLoading);
		txtLoadingMsg=(TextView)findFooterView.findViewById(R.id.txtLoadingMsg);
		txtFindNewsNum=(TextView)findHeaderView.findViewById(R.id.txtFindNewsNum);
		linFindNewLabel=(LinearLayout)findHeaderView.findViewById(R.id.linFindNewLabel);
		listViewFindNews.addHeaderView(findHeaderView,null, false);
		listViewFindNews.addFooterView(findFooterView,null,false);
		btnTopFindEdit.setVisibility(View.VISIBLE);
		//失物招领
		btnTopFindEdit.setImageResource(R.anim.btn_find);
		txtTop=(TextView)findViewById(R.id.txtTop);
		txtTop.setVisibility(View.VISIBLE);
		txtTop.setText("失物招领");
		topProgress=(ProgressBar)findViewById(R.id.topProgress);
		linRefresh=(LinearLayout)findViewById(R.id.linRefresh);
		txtTipsNum=(TextView)findViewById(R.id.txtTipsNum);
	}
	@Override
	protected void setListener() {
		btnTopFindEdit.setOnClickListener(this);
		btnCommentSend.setOnClickListener(this);
		imgtopback.setOnClickListener(this);
		listViewFindNews.setOnItemClickListener(this);
		listViewFindNews.setOnScrollListener(this);
		findFooterView.setOnClickListener(this);
		baseBtnRefresh.setOnClickListener(this);
		linRefresh.setOnClickListener(this);
	}
	@Override
	protected void processBiz() {
		screenWidth=ySysInfoUtils.getDisplayMetrics(this).widthPixels;
		showProgressBar();
		// A missing extra becomes an empty string through the helper, and serviceId is passed on
		// to every request and every child screen.
		serviceId=yIOUitls.getEmptyString(getIntent().getStringExtra("serviceId"));
		// Only page 1 is read from the cache here; the request uses cacheName
		// "lostfind"+mCurrentPage, which is "lostfind1" for the first page.
		String cacheName="lostfind1";
		String findNewsContent=
				BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath()+"/qm3.0/file/data/gzdx106/", cacheName+".data");
		if(findNewsContent!=null&&findNewsContent.length()>0){
			FindNewsListHandler handler=new FindNewsListHandler();
			try {
				FindNewsListBean tempBean=(FindNewsListBean)handler.parseJSON(findNewsContent);
				pic_server=tempBean.pic_server;
				totalPage=tempBean.total_page;
				// An empty content_total leaves report_total at 0. A non-numeric value throws,
				// which lands in the catch block and still fetches from the server.
				if(tempBean.content_total.length()>0){
					report_total=Integer.valueOf(tempBean.content_total);
				}
				if(tempBean.findNewsList!=null){
					adapterFindListUI(tempBean.findNewsList);
					if(labelList==null){
						labelList=tempBean.labelList;
						adapterLabelistUI();
					}
					hideLoading();
				}
				// The cached items stay visible, but the flag makes the first server reply clear
				// them and the labels, so page 1 is replaced rather than shown twice.
				isReFreshPage = true;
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
		// Restarts the message service for the newest post. onPause closes it, so it runs only
		// while this screen is in front.
		openTimerRefresh();
	}
	@Override
	public void onClick(View v) {
			switch(v.getId()){
			case R.id.baseBtnRefresh://重试
				// Retry after a failed list load requests the current page again.
				baseRelException.setVisibility(View.GONE);
				showProgressBar();
				requestFindNewsList();
				break;
			case R.id.btnCommentSend://评论
				// sendflag is set by sendComment and cleared when the send succeeds or fails; until
				// then a second comment is refused.
				if(!sendflag){
					String commentContent=editComment.getText().toString().trim();
					if(commentContent.length()>0){
						relatCommentEdit.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						        InputMethodManager.HIDE_NOT_ALWAYS);
						//发表评论
						sendComment(commentContent);
					}else{
						showToast("沉默是银，评论是金", Toast.LENGTH_LONG, false);
					}
				}else{
					showToast("上条评论正在发送", Toast.LENGTH_SHORT, false);
				}
				break;
			case R.id.findCommentItem://删除或回复评论
				deleteFindCommentBean=(CommendBean)v.getTag(R.id.txtCommend);
				// Tapping your own comment offers to delete it, and tapping someone else's opens
				// the editor in reply mode. In both cases deleteFindCommentBean keeps the tapped
				// comment.
				if(mShareFileUtils.getString("u_user_id_3", "").equals(deleteFindCommentBean.cuser_id)){
					showDelCommentDialog();
				}else{
					currentCommendFindNewsBean=(FindNewsBean)v.getTag(R.id.imgFindNews);
					relatCommentEdit.setVisibility(View.VISIBLE);
					editComment.requestFocus();
					InputMethodManager imm = (InputMethodManager) editComment.getContext().getSystemService(
					            Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					// The hint names the person being replied to, and sendComment later takes the
					// recipient id and name from deleteFindCommentBean.
					editComment.setHint("回复"+deleteFindCommentBean.user_name+":");
					editComment.setHintTextColor(Color.parseColor("#B9B9B9"));
				}
				break;
			case R.id.txtMore://查看更多
				// Records where the post sits so that onActivityResult can write the edited bean
				// back into the same slot.
				detailsposition=allFindNewsList.indexOf(v.getTag());
				Intent intentMore=new Intent();
				Bundle bundleMore=new Bundle();
				bundleMore.putSerializable("findNewsBean", (FindNewsBean)v.getTag());
				bundleMore.putString("picServer", pic_server);
				bundleMore.putString("contentType", content_type);
				bundleMore.putInt("pageType", 3007);
				bundleMore.putString("serviceId", serviceId);
				bundleMore.putStringArrayList("labelList", labelList);
				intentMore.putExtras(bundleMore);
				startActivityForResult(FindDetailsActivity.class, intentMore,FindDetailsActivity.FIND_DETAILS, true);
				break;
			case R.id.imgUserPic://头像
				FindNewsBean tFindeBean=(FindNewsBean)v.getTag();
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("content_type","4");
				bundle.putString("serviceId",serviceId);
				bundle.putString("userid",tFindeBean.cuser_id);
				intent.putExtras(bundle);
				startActivity(UserSuquListActivity.class, intent,true);
				break;
			case R.id.imgFindNews:
			case R.id.imgLocalFindNews://查看大图
				Intent imgIntent=new Intent();
				FindNewsBean tFindNewsBean=(FindNewsBean)v.getTag();
				ArrayList<String> picList=new ArrayList<String>();
				// The zoom screen gets a one-element list holding only this post's picture,
				// together with the server prefix.
				picList.add(tFindNewsBean.report_pic);
				imgIntent.putExtra("imageList", picList);
				imgIntent.putExtra("serverPic", pic_server);
				startActivity(PicListZoomActivity.class, imgIntent,true);
				overridePendingTransition(R.anim.fade_scale_in,R.anim.fade_alpha_out);
				break;
			case R.id.LinLabelComment://标签查看
				labelFindNewsBean=(FindNewsBean)v.getTag();
				Intent labelintent=new Intent();
				Bundle labelbundle=new Bundle();
				labelbundle.putString("label", labelFindNewsBean.lable);
				labelbundle.putString("serviceId", serviceId);
				labelbundle.putStringArrayList("labelList", labelList);
				labelintent.putExtras(labelbundle);
				startActivity(LostFindListLabelActivity.class, labelintent,true);
				break;
			case R.id.txtFindDelete://删除失物招领
				preDelFindNewsBean=(FindNewsBean)v.getTag();
				showDelFindNewsDialog();
				break;
			case R.id.imgFindComment://评论
				// Clearing the tapped comment makes the next send a plain comment on the post,
				// with toUserId "0".
				deleteFindCommentBean=null;
				currentCommendFindNewsBean=(FindNewsBean)v.getTag();
				relatCommentEdit.setVisibility(View.VISIBLE);
				editComment.requestFocus();
				editComment.setHint("");
				InputMethodManager imm = (InputMethodManager) editComment.getContext().getSystemService(
				            Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.findListFootView:
				// The footer is a retry button only after a failure has hidden its spinner. While
				// the spinner shows, a load is already running and the tap is ignored.
				if(progressBarLoading.getVisibility()==View.GONE){
					progressBarLoading.setVisibility(View.VISIBLE);
					txtLoadingMsg.setText("loading style...");
					requestFindNewsList();
				}
				break;
			case R.id.imgtopback://返回
				backPage();
				break;
			case R.id.btnTopRight://发布
				Intent intent1=new Intent();
				Bundle bundle1=new Bundle();
				bundle1.putStringArrayList("labelList", labelList);
				bundle1.putString("serviceId",serviceId);
				bundle1.putInt("pageType", 3007);
				intent1.putExtras(bundle1);
				startActivityForResult(LostFindLabelActivity.class, intent1,3007, true);
				break;
			case R.id.linRefresh://刷新
				// Manual refresh returns to page 1 and sets isReFreshPage, so the reply replaces
				// the whole list and rebuilds the labels.
				isReFreshPage = true;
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
	
	private void requestFindNewsList(){
		mRequestDataSingleUitls=RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		// The request carries the service id, content type "4", the label filter (empty here, so
		// no filter), page size 10 and the current page number.
		RequestBeanForQm requestBean=QmNetUtils.getRequestBean(this, mShareFileUtils,serviceId,content_type,publishLabel,pagesize,mCurrentPage+"",R.string.method_suqu_info);
		requestBean.mHandler=handler;
		// The page number is encoded in cacheName, and the handler compares it with mCurrentPage
		// to drop replies for a page that is no longer current.
		requestBean.cacheName="lostfind"+mCurrentPage;
		requestBean.mUrlType=REQUEST_FIND_NEWS_LIST;
		// Failures of list loads are left to this screen's handler, which shows the footer retry
		// or the error view. Comment and delete requests set this to true instead.
		requestBean.isProcessExceptionByFrame=false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
	
	final Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean=(RequestBeanForQm)msg.obj;
			switch (msg.what) {
				// 8002 to 8005 are handled as failures and 8000 as success.
				case 8002:
				case 8003:
				case 8004:
				case 8005:
					if(listViewFindNews.getFooterViewsCount()>0){
						progressBarLoading.setVisibility(View.GONE);
						txtLoadingMsg.setText("加载失败，点击重试");
					}
					if(requestBean.mUrlType==REQUEST_SEND_COMMEND){
						sendflag=false;
					}
				// This check runs for every failure code, not only 8005. A failed list load shows
				// the full error view only when nothing has been displayed yet, either from the
				// cache or from an earlier page.
				if(requestBean.mUrlType==REQUEST_FIND_NEWS_LIST){				
					if(!isShowCache){
						baseRelException.setVisibility(View.VISIBLE);
					}
					hideLoading();
					topProgress.setVisibility(View.GONE);
				}
				break;
			case 8000:
				// A reply for another page is ignored. For example, onPause lowers mCurrentPage
				// from 3 to 2, and a late "lostfind3" reply is then dropped.
				if(requestBean.mUrlType==REQUEST_FIND_NEWS_LIST&&!("lostfind"+mCurrentPage).equals(requestBean.cacheName)){
					break;
				}
				if(requestBean.mUrlType==REQUEST_FIND_NEWS_LIST){
					findNewsListBean=(FindNewsListBean)requestBean.returnObj;
					pic_server=findNewsListBean.pic_server;
					totalPage=findNewsListBean.total_page;
					if(findNewsListBean.content_total.length()>0){
						report_total=Integer.valueOf(findNewsListBean.content_total);
					}
					if(findNewsListBean.findNewsList!=null){
						// This runs on the first reply after a refresh: the old items and the old
						// label rows are discarded, and adapterFindListUI then rebuilds the
						// adapter from this page alone.
						if(isReFreshPage){
							isReFreshPage=false;
							labelList=null;
							linFindNewLabel.removeAllViews();
							allFindNewsList=null;
						}
						adapterFindListUI(findNewsListBean.findNewsList);
						// Labels are built only once per refresh, from the first page that
						// arrives, so later pages do not add duplicate label rows.
						if(labelList==null){
							labelList=findNewsListBean.labelList;
							adapterLabelistUI();
						}
						hideLoading();
					}else{
						// No items on page 1 means the list is now empty: old items are cleared
						// and the empty background is shown. An empty later page drops the footer and
						// re-arms paging.
						if(mCurrentPage==1){
							if(allFindNewsList!=null){
							allFindNewsList.clear();
							refresh();
							}
							baeEmptyBg.setVisibility(View.VISIBLE);
							baseTxtEmpty.setVisibility(View.VISIBLE);
							hideLoading();
						}else{
							if(listViewFindNews.getFooterViewsCount()>0){
								listViewFindNews.removeFooterView(findFooterView);
							}
							shouldRefresh=true;
						}
					}
				   topProgress.setVisibility(View.GONE);
				}else if(requestBean.mUrlType==REQUEST_SEND_COMMEND){
					SendCommentBean sendCommentBean=(SendCommentBean)requestBean.returnObj;
					CommendBean commendBean=new CommendBean();
					// The new local row takes the text that was sent.
					commendBean.comments=sendingComment;
					commendBean.user_name=mShareFileUtils.getString("u_user_name", "");
					commendBean.cuser_id=mShareFileUtils.getString("u_user_id_3", "");
					commendBean.comment_id=sendCommentBean.comment_id;
					// For a reply, the local row also records the recipient, so the adapter can
					// show it as a reply without reloading.
					if(deleteFindCommentBean!=null){
						commendBean.to_userid=deleteFindCommentBean.cuser_id;
						commendBean.to_username=deleteFindCommentBean.user_name;
					}
					commendBean.user_pic="myself";
					if(currentCommendFindNewsBean.commendList==null){
						currentCommendFindNewsBean.commendList=new ArrayList<CommendBean>();
					}
					// The new comment goes to the top of the post's comment list, and refresh
					// redraws it at once without a server reload.
					currentCommendFindNewsBean.commendList.add(0,commendBean);
					editComment.setText("");
					sendflag=false;
					showToast("评论成功", Toast.LENGTH_LONG, true);
					refresh();
				}else if(requestBean.mUrlType==REQUEST_DEL_COMMEND){//删除评论 
					if(deleteFindCommentBean!=null){
						// The comment is only flagged as deleted and stays in the list, so the
						// adapter decides how to draw it. A null target skips the redraw but still
						// shows the toast.
						deleteFindCommentBean.isDeled=true;
						refresh();
					}
					showToast("删除成功", Toast.LENGTH_LONG, true);
				}else if (requestBean.mUrlType == REQUEST_DEL_FINDNEWS) {
					// Deleting a post lowers the header total by one, and refresh writes the new
					// total into txtFindNewsNum.
					report_total--;
					allFindNewsList.remove(preDelFindNewsBean);
					refresh();
					showToast("删除成功!", Toast.LENGTH_LONG, true);
				}
				// Every success branch ends by hiding the loading overlay, including the overlay
				// from showLoadingAndStay used by the delete calls.
				hideLoading();
				break;
			}
		}
	};
	
	private void adapterLabelistUI() {
		 // A null list is replaced by an empty one, so labelList is non-null afterwards and later
		 // pages do not try to rebuild the labels.
		 if(labelList==null||labelList.size()==0){
			 labelList=new ArrayList<String>();
		 }
		 int labelSize=labelList.size();
		 //处理标签的结构
		 int txtWrodSize=(int)getResources().getDimension(R.dimen.find_label_txt_sieze);
		 int spaceWidth=(int)getResources().getDimension(R.dimen.find_label_icon_width);
		 int horizontalMargning=(int)getResources().getDimension(R.dimen.find_label_icon_marging);
		 // strRowWidth is the running pixel width of the row being filled. Zero means a new row
		 // must be started.
		 int strRowWidth=0;
		 yLog.e("txtWrodSize", "txtWrodSize:"+txtWrodSize+"\nspaceWidth:"+spaceWidth);
		 LinearLayout linRow=null;
		 for (int i = 0; i < labelSize; i++) {
			 // A new horizontal row is created only when the previous one has been committed, or
			 // at the very start.
			 if(strRowWidth==0){
					linRow=new LinearLayout(this);
					linRow.removeAllViews();
					LinearLayout.LayoutParams linLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					linRow.setOrientation(LinearLayout.HORIZONTAL);
					linRow.setLayoutParams(linLp);
				}
			 final String label=labelList.get(i);
			 float strWidth=BussinessUtils.getStrWidth(label, txtWrodSize)+spaceWidth;
			 yLog.e("txtWrodSize", "strWidth:"+strWidth);
			 strRowWidth+=strWidth;
			 // Wraps labels into rows. With screenWidth 720 and margin 20 the limit is 680: widths
			 // 300 and 300 fit (600), a third of 200 pushes the total to 800, so the row of two is
			 // committed. A label wider than the limit still goes into an empty row, because the
			 // row must have a child to wrap.
			 if(strRowWidth>=screenWidth-horizontalMargning*2&&linRow.getChildCount()>0){
				 yLog.e("txtWrodSize", "strRowWidth:"+strRowWidth);
				 strRowWidth=0;
				 // Stepping i back makes the loop measure the same label again as the first item
				 // of a fresh row.
				 i--;
				 linFindNewLabel.addView(linRow);
			 }else{
				View viewLabel=getLayoutInflater().inflate(R.layout.find_lable_item, null);
				TextView txtLabel=(TextView)viewLabel.findViewById(R.id.txtLabel);
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				int marginSize=(int)getResources().getDimension(R.dimen.find_label_space_size);
				lp.setMargins(0,marginSize,0,marginSize);
				// Equal weights stretch the labels in a row to share its width, so each row fills
				// the screen.
				lp.weight=1;
				lp.height=(int)getResources().getDimension(R.dimen.find_label_height);
				txtLabel.setLayoutParams(lp);
				txtLabel.setText(label);
				viewLabel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						Bundle bundle=new Bundle();
						bundle.putString("label", label);
						bundle.putString("serviceId", serviceId);
						bundle.putStringArrayList("labelList", labelList);
						intent.putExtras(bundle);
						startActivity(LostFindListLabelActivity.class,intent, true);
					}
				});
				linRow.addView(viewLabel);
				// The last label commits its row, because no later overflow will add it to
				// linFindNewLabel.
				if(i==labelSize-1){
					linFindNewLabel.addView(linRow);
				}
			}
		}
	}
	private void adapterFindListUI(ArrayList<FindNewsBean> list) {
		// Each page that arrives re-arms paging, so the next scroll to the end can request the
		// following page.
		shouldRefresh=true;
		// An empty or missing list gets a fresh adapter and restarts the message service with the
		// new first post. Otherwise the page is appended to the existing list and the adapter is
		// notified.
		if(allFindNewsList==null||allFindNewsList.size()==0){
			txtFindNewsNum.setText("一共"+report_total+"条");
			allFindNewsList=new ArrayList<FindNewsBean>();
			allFindNewsList.addAll(list);
			findNewsListAdapter=new FindNewsListAdapter(allFindNewsList, this, pic_server);
			listViewFindNews.setAdapter(findNewsListAdapter);
			openTimerRefresh();
		}else{
			allFindNewsList.addAll(list);
			refresh();
		}
		// Once the page is in the list, the loading footer is removed; onScroll adds it back for
		// the next page.
		if (listViewFindNews.getFooterViewsCount()>0) {
			listViewFindNews.removeFooterView(findFooterView);
		}
		// From now on a failed load keeps the current list instead of showing the error view.
		isShowCache=true;
	}
	private void sendComment(String commentContent){
		sendflag=true;
		sendingComment=commentContent;
		// "0" and an empty name are sent when the comment is not a reply, that is, when no comment
		// was tapped or the tapped one has no user id.
		String toUserId="0";
		String toUserName="";
		if(deleteFindCommentBean!=null&&deleteFindCommentBean.cuser_id.length()>0){
			toUserId=deleteFindCommentBean.cuser_id;
			toUserName=deleteFindCommentBean.user_name;
		}
		mRequestDataSingleUitls=RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean=QmNetUtils.getRequestBean(this, mShareFileUtils,currentCommendFindNewsBean.report_id,
				commentContent,toUserId,toUserName,content_type,R.string.method_addcomment);
		requestBean.mHandler=handler;
		requestBean.dialogType=3;
		requestBean.mUrlType=REQUEST_SEND_COMMEND;
		// Failures of the send are also processed by the request framework, while the handler's
		// failure branch still clears sendflag so that the user can try again.
		requestBean.isProcessExceptionByFrame=true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
	//删除失物招领
	private void showDelFindNewsDialog(){
		final CustomDialog customDialog=new CustomDialog(this,R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg=(TextView)customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");
		Button btnSure=(Button)customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel=(Button)customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
				// The dialog only deletes preDelFindNewsBean, which onClick set just before
				// showing it.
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
	//删除评论
	private void showDelCommentDialog(){
		final CustomDialog customDialog=new CustomDialog(this,R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg=(TextView)customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");
		Button btnSure=(Button)customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel=(Button)customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
				// Confirming deletes deleteFindCommentBean, the comment that was tapped to open
				// this dialog.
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
	//删除评论
	private void delFindComment(String commentId){
		// Without a selected comment nothing is sent and no loading overlay is shown.
		if(deleteFindCommentBean!=null){
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls=RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean=QmNetUtils.getRequestBean(this, mShareFileUtils, deleteFindCommentBean.comment_id,
					content_type,"2",R.string.method_checkcomments);
			requestBean.mHandler=handler;
			requestBean.dialogType=3;
			requestBean.dialogContent="正在删除...";
			requestBean.mUrlType=REQUEST_DEL_COMMEND;
			requestBean.isProcessExceptionByFrame=true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}
	@Override
	public void refresh(Object... arg0) {
		// Before the first adapter exists there is nothing to redraw, so both the total text and
		// the list update are skipped.
		if(findNewsListAdapter!=null){
			txtFindNewsNum.setText("一共"+report_total+"条");
			findNewsListAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		// The header view takes list position 0, so list position 1 is index 0 in allFindNewsList.
		detailsposition=position-1;
		FindNewsBean sFindNewsBean=allFindNewsList.get(detailsposition);
		// A post published here but not yet reloaded has an empty report_id (see onActivityResult)
		// and does not open details.
		if(sFindNewsBean.report_id.length()>0){
			bundle.putSerializable("findNewsBean", sFindNewsBean);
			bundle.putString("picServer", pic_server);
			bundle.putString("contentType", content_type);
			bundle.putInt("pageType", 3007);
			bundle.putString("serviceId", serviceId);
			bundle.putStringArrayList("labelList", labelList);
			intent.putExtras(bundle);
			startActivityForResult(FindDetailsActivity.class, intent,FindDetailsActivity.FIND_DETAILS, true);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// A load starts when the last row, which includes the header and footer, is visible and
		// paging is armed. With totalPage "3" and mCurrentPage 2, the page becomes 3, and at 3 no
		// further load starts.
		if ((firstVisibleItem + visibleItemCount == totalItemCount&&shouldRefresh))
		{
			if(totalPage!=null&&totalPage.length()>0&&mCurrentPage<Integer.parseInt(totalPage)){
				// Disarming first stops repeated scroll events from requesting the same page again
				// before the reply arrives.
				shouldRefresh=false;
				mCurrentPage++;
				listViewFindNews.addFooterView(findFooterView);
				requestFindNewsList();
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll closes the comment editor and its keyboard.
		if(scrollState!=SCROLL_STATE_IDLE){
			if(relatCommentEdit.getVisibility()==View.VISIBLE){
				relatCommentEdit.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				        InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// Image loading pauses only during a fling and resumes on touch scroll or idle.
		switch (scrollState) {
		case SCROLL_STATE_TOUCH_SCROLL:
		case SCROLL_STATE_IDLE://空闲或者触摸状态
			mImageLoader.resume();
			break;
		case SCROLL_STATE_FLING:
			mImageLoader.pause();
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// A page load still showing its spinner is abandoned: the footer is removed, the page
		// number is stepped back and paging is re-armed, so the next scroll requests the same page
		// again, and the late reply fails the cacheName check.
		if(findNewsListAdapter!=null&&listViewFindNews.getFooterViewsCount()>0&&progressBarLoading.getVisibility()==View.VISIBLE){
			listViewFindNews.removeFooterView(findFooterView);
			mCurrentPage--;
			shouldRefresh=true;
		}
		// The message service is stopped while the screen is hidden, and onResume starts it again.
		ServicesManager.closeMsgService(LostFindListActivity.this);
	}
	
	//删除发布的失物招领
	private void delFindNews(String findNewsId) {
		if (preDelFindNewsBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, content_type,
							findNewsId, "2", R.string.method_checkreport);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_FINDNEWS;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		yLog.i("report_ids", "requestCode:"+requestCode+"resultCode:"+resultCode);
		// 3007 comes back from the publish screen and 3001 from the details screen.
		if (requestCode == 3007 && resultCode == RESULT_OK) {
			if (data != null) {
				PublishMsgBean publishFindBean=(PublishMsgBean)data.getSerializableExtra("publishFindBean");
				FindNewsBean rFindNewsBean=new FindNewsBean();
				// The locally built post has no server id until the list is reloaded. That keeps
				// it out of the details screen and makes openTimerRefresh use the next post's id.
				rFindNewsBean.report_id="";
				rFindNewsBean.content=publishFindBean.content;
				rFindNewsBean.location=publishFindBean.location;
				rFindNewsBean.lable=publishFindBean.report_lable;
				rFindNewsBean.show_date="今天"+yTimeUtils.formatDateStr(new Date(),"HH:mm");
				rFindNewsBean.user_name=mShareFileUtils.getString("u_user_name", "");
				rFindNewsBean.report_pic=publishFindBean.pic;
				rFindNewsBean.user_pic=mShareFileUtils.getString("u_user_picserver", "")+mShareFileUtils.getString("u_user_pic", "");
				String userLocalHeader=mShareFileUtils.getString("u_user_local_pic", "");
				// The local avatar file is used when it decodes. Otherwise the server picture URL
				// is built from the stored prefix and file name.
				if(BussinessUtils.decodeFile(userLocalHeader, 20)!=null){
					rFindNewsBean.user_pic=userLocalHeader;
				}
				// With no list yet, the new post becomes the first item of a new adapter.
				// Otherwise it is placed above the existing posts, and the total goes up by one in
				// both cases.
				if(allFindNewsList==null){
					allFindNewsList=new ArrayList<FindNewsBean>();
					allFindNewsList.add(rFindNewsBean);
					findNewsListAdapter=new FindNewsListAdapter(allFindNewsList, this, pic_server);
					report_total++;
					listViewFindNews.setAdapter(findNewsListAdapter);
					openTimerRefresh();
					baeEmptyBg.setVisibility(View.GONE);
					if (listViewFindNews.getFooterViewsCount()>0) {
						listViewFindNews.removeFooterView(findFooterView);
					}
				}else{
					allFindNewsList.add(0, rFindNewsBean);
					baeEmptyBg.setVisibility(View.GONE);
					report_total++;
					refresh();
				}
			}
		}else if(requestCode == FindDetailsActivity.FIND_DETAILS && resultCode == RESULT_OK){
			if(data!=null){
				FindNewsBean findNewsBean=(FindNewsBean)data.getSerializableExtra("findNewsBean");
				// detailsposition is the index onItemClick or the more link saved when it opened
				// the details screen.
				allFindNewsList.set(detailsposition, findNewsBean);
				refresh();			
			}
		}
	}
	
	private void openTimerRefresh() {
		if(allFindNewsList!=null&&allFindNewsList.size()>0){
			ServicesManager.closeMsgService(this);
			// The service is given the newest post that has a server id: the first post, or the
			// second when the first is an unsynced local post. A single local post starts nothing.
			if(allFindNewsList.get(0).report_id.length()>0){
				ServicesManager.openMsgService(this,4,allFindNewsList.get(0).report_id,publishLabel);
			}else{
				if(allFindNewsList.size()>1){
					ServicesManager.openMsgService(this,4,allFindNewsList.get(1).report_id,publishLabel);
				}
			}
		}
	}
	
	
	@Override
	public void setMsgInfo(String count, String info) {
		// The count badge shows only for a non-empty, non-"0" count and only when the top progress
		// bar is hidden, meaning no refresh is in progress.
		if(count.length()>0&&!"0".equals(count)&&topProgress.getVisibility()==View.GONE){
			txtTipsNum.setVisibility(View.VISIBLE);
			txtTipsNum.setText(count);
		}else{
			txtTipsNum.setVisibility(View.GONE);
		}
	}
	@Override
	public void slideRight(boolean isBack) {
		super.slideRight(isBack);
		backPage();
	}
	
	@Override
	public void reLoadData() {
		txtTipsNum.setVisibility(View.GONE);
		// Reloading returns to page 1 and clears the list on the first reply, like the manual
		// refresh, but does not show the progress bar.
		isReFreshPage = true;
		mCurrentPage = 1;
		requestFindNewsList();
	}
	
}
