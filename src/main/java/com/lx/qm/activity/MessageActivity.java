/*
 * Shows a list of message items fetched from the server for the report ids in the launching
 * intent. From the list the user can open an item, view its picture, post a comment or reply under
 * it, or delete a comment of their own. onCreate runs findViewById, processBiz and setListener in
 * that order, so the views exist before the first request starts. Every request carries the shared
 * handler and a request-type code, and the handler branches on that code. The selected message and
 * selected comment are kept in fields between a click, the delete dialog or send button, and the
 * handler's reply.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.lx.qm.adapter.MessageAdapter;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.ReportTipsDetailBean;
import com.lx.qm.bean.SendCommentBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;

import java.util.ArrayList;

/**
 * 主页【消息盒子】
 */
public class MessageActivity extends QmBaseActivity implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener {
	
	private ImageView imgtopback;
	
	private ListView listViewFindNews;
	private RelativeLayout relatCommentEdit;
	private EditText editComment;
	/**
	 * Holds the trimmed text of the comment being sent, so the success branch can put the same
	 * text into the local row. It starts empty.
	 */
	private String sendingComment = "";
	private Button btnCommentSend;
	
	private ArrayList<FindNewsBean> allFindNewsList;
	private MessageAdapter messageAdapter;
	private String pic_server;
	/**
	 * Read from the intent in processBiz and sent with every list request, including the retry
	 * from the refresh button.
	 */
	private String report_ids;
	
	/**
	 * The handler compares requestBean.mUrlType against these three codes to tell the responses
	 * apart, so each code must differ from the others.
	 */
	private final int REQUEST_UNREAD_MESSAGE = 201;//未读消息列表
	
	private final int REQUEST_SEND_MESSAGECOMMEND = 202;//未读消息评论申请
	private final int REQUEST_DEL_COMMEND = 203;//删除未读消息的评论
	
	private TextView txtTop;
	private FindNewsBean messageCommendFindNewsBean;//进行评论的那个消息信息类
	private CommendBean deleteMessageCommentBean;//需要删除的消息盒子评论信息（或者需要回复的那条评论）
	
	
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {				
			RequestBeanForQm requestBean = (RequestBeanForQm)msg.obj;										
			switch (msg.what) {
			case 8000://请求成功
				if (requestBean.mUrlType == REQUEST_UNREAD_MESSAGE) {
					ReportTipsDetailBean reportTipsDetailBean = (ReportTipsDetailBean) requestBean.returnObj;
					// pic_server is stored before adapterMessageListUI runs, because the adapter
					// receives it when it is created.
					pic_server = reportTipsDetailBean.pic_server;
					adapterMessageListUI(reportTipsDetailBean.findNewsList);
				}else if(requestBean.mUrlType == REQUEST_SEND_MESSAGECOMMEND){
					SendCommentBean sendCommentBean = (SendCommentBean) requestBean.returnObj;
					// The list is not reloaded after a comment is sent. Instead a local row is
					// built from the sent text, the stored user name and id, and the comment_id
					// returned by the server.
					CommendBean commendBean = new CommendBean();
					// The new local row takes the text that was sent.
					commendBean.comments = sendingComment;
					commendBean.user_name = mShareFileUtils.getString("u_user_name", "");
					commendBean.cuser_id =  mShareFileUtils.getString("u_user_id_3", "");
					commendBean.comment_id = sendCommentBean.comment_id;
					// The reply target is copied only when the comment was a reply. For a
					// top-level comment this field was cleared, so to_userid and to_username stay
					// unset.
					if(deleteMessageCommentBean!=null){
						commendBean.to_userid = deleteMessageCommentBean.cuser_id;
						commendBean.to_username = deleteMessageCommentBean.user_name;
					}
					commendBean.user_pic = "myself";//说明是自己

					// commendList can be null when the message had no comments, so it is created
					// on demand. Inserting at index 0 puts the new row at the top of that
					// message's comments.
					if(messageCommendFindNewsBean.commendList==null){
						messageCommendFindNewsBean.commendList = new ArrayList<CommendBean>();
					}
					messageCommendFindNewsBean.commendList.add(0, commendBean);
					editComment.setText("");
					showToast("评论成功", Toast.LENGTH_LONG, true);
					refresh();
				}else if(requestBean.mUrlType == REQUEST_DEL_COMMEND){
					// The row stays in the list and is only flagged. Without this guard, a delete
					// response that arrives with no stored comment still shows the toast but
					// changes nothing.
					if(deleteMessageCommentBean!=null){
						deleteMessageCommentBean.isDeled = true;//在界面显示已删除
						refresh();
					}
					showToast("删除成功", Toast.LENGTH_LONG, true);
				}
				
				hideLoading();
				break;
			// Each of these failure codes shows the exception panel. The refresh button on that
			// panel hides it again and repeats requestMessage.
			case 8002://请求失败或网络错误，显示异常界面
			case 8003:
			case 8004:
			case 8005:
				baseRelException.setVisibility(View.VISIBLE);
				hideLoading();
				break;
				
			default:
				break;
			}
		}
	};
	
	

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
		txtTop.setText("消息盒子");
		txtTop.setVisibility(View.VISIBLE);
		
		imgtopback = (ImageView) findViewById(R.id.imgtopback);
		
		listViewFindNews = (ListView) findViewById(R.id.listViewFindNews);
		relatCommentEdit  = (RelativeLayout) findViewById(R.id.relatCommentEdit);
		editComment = (EditText) findViewById(R.id.editComment);
		btnCommentSend = (Button) findViewById(R.id.btnCommentSend);
		
		//列表底部的布局
		listViewFindNews.addFooterView(getLayoutInflater().inflate(R.layout.msg_list_bottom, null), null, false);
	}
	
	/**
	 * 加载list控件的数据
	 * @param findNewsList
	 */
	protected void adapterMessageListUI(ArrayList<FindNewsBean> findNewsList) {
		// The adapter is built only once, for the first non-empty result. Example: a first
		// response with 5 items creates the adapter; a later response with 7 items is skipped,
		// because allFindNewsList already holds 5. A null or empty result leaves the list unset.
		if(findNewsList!=null && findNewsList.size()!=0 && (allFindNewsList==null || allFindNewsList.size()==0)){
			allFindNewsList = new ArrayList<FindNewsBean>();
			allFindNewsList.addAll(findNewsList);
			messageAdapter = new MessageAdapter(allFindNewsList, this, pic_server);
			listViewFindNews.setAdapter(messageAdapter);
		}
	}

	@Override
	protected void setListener() {
		
		imgtopback.setOnClickListener(this);
		
		btnCommentSend.setOnClickListener(this);
		imgtopback.setOnClickListener(this);
		listViewFindNews.setOnItemClickListener(this);
		listViewFindNews.setOnScrollListener(this);
		
        baseBtnRefresh.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		
		//获取消息盒子的服务id
		report_ids = getIntent().getStringExtra("report_ids");
		report_ids = yIOUitls.getEmptyString(report_ids);
		requestMessage();

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This is the retry path from the exception panel: the panel is hidden and the list
		// request is sent again.
		case R.id.baseBtnRefresh:
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestMessage();
			break;
		case R.id.imgFindNews:	//图片
			Intent imgIntent = new Intent();
			// The clicked view's tag is read as the FindNewsBean of its row. Only its single
			// report_pic is passed on, as a one-item image list.
			FindNewsBean tFindNewsBean = (FindNewsBean) v.getTag();
			ArrayList<String> picList = new ArrayList<String>();
			picList.add(tFindNewsBean.report_pic);
			imgIntent.putExtra("imageList", picList);
			imgIntent.putExtra("serverPic", pic_server);
			startActivity(PicListZoomActivity.class,imgIntent,true);
			overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_alpha_out);
			break;
		case R.id.txtMore:
			Intent intentMore = new Intent();
			Bundle bundle = new Bundle();
			FindNewsBean findNewsBean = (FindNewsBean) v.getTag();
			bundle.putSerializable("findNewsBean", findNewsBean);
			bundle.putString("picServer", pic_server);
			bundle.putString("contentType", findNewsBean.report_type);
			intentMore.putExtras(bundle);
			startActivityForResult(FindDetailsActivity.class,intentMore,FindDetailsActivity.FIND_DETAILS,true);
			break;
		case R.id.findCommentItem://点击评论列表，回复此人
			// The comment tag is stored before the branch, so both the delete dialog and the reply
			// send can read it. Whether the stored user id equals the comment's cuser_id decides
			// between deleting and replying.
			deleteMessageCommentBean = (CommendBean) v.getTag(R.id.txtCommend);//消息盒子的评论信息
			/*判断用户是否是自己的*/
			if(mShareFileUtils.getString("u_user_id_3", "").equals(deleteMessageCommentBean.cuser_id)){
				/*询问删除*/
				showDelCommentDialog();
			}else{
				// Only the reply path reads the message from the tag keyed by R.id.imgFindNews.
				// The delete path leaves messageCommendFindNewsBean as it was.
				messageCommendFindNewsBean = (FindNewsBean) v.getTag(R.id.imgFindNews);//消息盒子的主消息信息
				relatCommentEdit.setVisibility(View.VISIBLE);
				
				editComment.requestFocus();//并获取焦点
				InputMethodManager m = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
			    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//显示输入法   			    
			    
			    editComment.setHint("回复"+deleteMessageCommentBean.user_name+":");
			    editComment.setHintTextColor(Color.parseColor("#B9B9B9"));
			    
			}
			break;
		case R.id.imgFindComment://发表评论
			messageCommendFindNewsBean = (FindNewsBean) v.getTag();
			// Clearing the comment makes sendComment send toUserId "0" and an empty name, which
			// marks the comment as top-level rather than a reply.
			deleteMessageCommentBean = null;
			
			relatCommentEdit.setVisibility(View.VISIBLE);
			
			editComment.requestFocus();//并获取焦点
			editComment.setHint("");//不设置提示内容
			InputMethodManager m = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
		    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//显示输入法   			    
		    
			break;	
		case R.id.btnCommentSend://调用服务接口，发表评论
			// The text is trimmed, so input made only of spaces counts as empty. In that case a
			// toast is shown and the input bar stays open.
			String commentContent = editComment.getText().toString().trim();
			if(commentContent.length()>0){
				relatCommentEdit.setVisibility(View.GONE);
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				sendComment(commentContent);				
			}else{
				showToast("沉默是银，评论是金", Toast.LENGTH_LONG, false);
			}
			break;
		case R.id.imgtopback:
			backPage();// 返回上一级
			break;		
			
		default:
			break;
		}		
	}
	
	
	
	
	/**
	 * 删除评论
	 */
	private void showDelCommentDialog() {		
		//询问框
        final CustomDialog customDialog = new  CustomDialog(this,R.style.dialog);  // 创建Dialog并设置样式主题  
        customDialog.setContentView(R.layout.dialog_no_icon);	//设置布局	
        TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
        txtMsg.setText("轻轻的我走了");
        Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
        btnSure.setText("删除");
        Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
        btnCancel.setText("取消");
        
        btnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customDialog.cancel();
				// The dialog is cancelled first. The delete request then uses the comment that was
				// stored when the row was clicked.
				delFindComment(deleteMessageCommentBean.comment_id);
			}
		});
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
        
        //显示对话框  
        customDialog.show();
	}
	

	/**
	 * 请求消息盒子的部分列表
	 */
    private void requestMessage(){
    	showProgressBar();
    	
    	mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
  		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, report_ids, R.string.method_report_detail);
  		requestBean.mHandler = handler;
  		requestBean.mUrlType = REQUEST_UNREAD_MESSAGE;
  		// This is the only request here with isProcessExceptionByFrame set to false. It pairs with
  		// the handler's failure branch, which shows the exception panel and its retry button.
  		requestBean.isProcessExceptionByFrame = false;
  		mRequestDataSingleUitls.requestDataFromServer(requestBean);

    }
    
    /**
	 * 评论发表
	 */
	private void sendComment(String commentContent) {
		sendingComment = commentContent;
		showLoadingAndStay("正在发表...");
		
		// These defaults mean "no reply target". They are replaced only when a comment is selected
		// and its cuser_id is non-empty. Example: replying to a comment whose cuser_id is "" still
		// sends "0" and "".
		String toUserId="0";
		String toUserName="";
		if(deleteMessageCommentBean!=null && deleteMessageCommentBean.cuser_id.length()>0){
			toUserId = deleteMessageCommentBean.cuser_id;
			toUserName = deleteMessageCommentBean.user_name;
		}
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, 
				messageCommendFindNewsBean.report_id,commentContent,toUserId,toUserName,messageCommendFindNewsBean.report_type, R.string.method_addcomment);
		requestBean.mHandler = handler;
		requestBean.dialogType = 3;
		requestBean.dialogContent = "正在发表...";
		requestBean.mUrlType = REQUEST_SEND_MESSAGECOMMEND;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
	
	/**
	 * 删除评论（调用检查评论接口，状态参数为"2"）
	 * @param comment_id
	 */
	private void delFindComment(String comment_id) {
		// With no stored comment, nothing is shown and no request is sent.
		if(deleteMessageCommentBean!=null){
			showLoadingAndStay("正在删除...");
			
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, 
					deleteMessageCommentBean.comment_id,"2", R.string.method_checkcomments);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_COMMEND;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}
	
	/**
	 * 点击消息，打开详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//传值
		 	Intent intent = new Intent();
		 	
		 	Bundle bundle = new Bundle();		 	
		 	// position indexes allFindNewsList directly. No header view is added, and the footer
		 	// is not selectable, so positions of clickable rows match list indexes.
		 	FindNewsBean itemFindNewsBean = allFindNewsList.get(position);
			bundle.putSerializable("findNewsBean", itemFindNewsBean);
			bundle.putString("picServer", pic_server);
			bundle.putString("contentType", itemFindNewsBean.report_type);
			intent.putExtras(bundle);
			startActivityForResult(FindDetailsActivity.class,intent,FindDetailsActivity.FIND_DETAILS,true);
						
	}	
	

	

	@Override
	public void refresh(Object... param) {
		// messageAdapter stays null until the first non-empty list arrives, so a refresh before
		// then does nothing.
		if(messageAdapter!=null){
			messageAdapter.notifyDataSetChanged();
		}		
	}

	@Override
	protected View loadTopLayout() {
		return getLayoutInflater().inflate(R.layout.top_layout, null);
	}	

	@Override
	protected View loadBottomLayout() {
		// Returning null gives this screen no bottom layout.
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.find_news, null);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll that leaves the idle state closes an open input bar and hides the keyboard,
		// so a half-typed comment is hidden but its text is kept.
		if(scrollState!=AbsListView.OnScrollListener.SCROLL_STATE_IDLE){//当有滚动的时候 ，将这个消息盒子的输入框隐藏掉
			if(relatCommentEdit.getVisibility()==View.VISIBLE){
				relatCommentEdit.setVisibility(View.GONE);
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
		}
		// Image loading is paused only during a fling. It is resumed on idle and on touch scroll,
		// which keeps decoding off the fastest scrolling.
		switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
        	mImageLoader.resume();    
        	break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        	mImageLoader.pause();        
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
        	mImageLoader.resume();             
        	break;
        default:
            break;
        }
		
	}


}
