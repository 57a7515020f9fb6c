/*
 * Shows one feedback entry with its comment thread and lets the user post, reply to and delete
 * comments. onCreate runs findViewById, setListener and processBiz in that order; processBiz reads
 * the feadBackBean extra, fills the header views and requests the first page of comments. Every
 * network reply lands in the shared handler, which branches on mUrlType to change commentList and
 * then has adapterFindData rebuild the rows in lineCommendListLayout. deleteFindCommentBean,
 * sendflag, sendingComment and mCurrentPage are state shared by the click handlers, the request
 * builders and the handler. The back key, the back image and a right swipe each set the possibly
 * edited feadBackBean as the result.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.CommentListBean;
import com.lx.qm.bean.FeadBackBean;
import com.lx.qm.bean.SendCommentBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SuggestDetailsActivity extends QmBaseActivity {
	
	private TextView txtTop;
	private ImageView imgtopback;
	private LinearLayout lineFindDetailsLayout;
	private ImageView imgUserPic;
	private TextView txtUserName;
	private TextView txtFindContent;
	private ImageView imgFindNews;
	private TextView txtFindTime;
	private EditText editFindDetailsComment;
	private Button btnFindDetailsSend;
	private LinearLayout lineCommendListLayout;
	private RelativeLayout relatComment;
	private RelativeLayout relatCommentEdit;
	private View convertView;
	private DisplayImageOptions optionsUserHeader;
	private DisplayImageOptions optionsFindImage;
	/**
	 * Comes from the intent extra; its commendList is replaced by commentList after each
	 * successful send or delete, so the returned result carries the edited thread.
	 */
	private FeadBackBean feadBackBean;         
	/**
	 * Grows across pages: the handler fills it when empty and appends later pages only while
	 * mCurrentPage is above 1.
	 */
	private ArrayList<CommendBean> commentList;
	private ImageView imgLocation;
	private View moreView;
	private CommentListBean commentListBean;
	private View findCommentView;
	private TextView txtMore;
	/**
	 * One-based page number sent with the list request; the more row raises it, and a failed list
	 * request lowers it again.
	 */
	private int mCurrentPage;
	private CommendBean deleteFindCommentBean;
	/**
	 * Copied from the latest list reply in adapterFindData and lowered by one each time the more
	 * row is shown.
	 */
	private int total_page;
	/**
	 * Request codes stored in mUrlType, which the handler uses to tell the three kinds of reply
	 * apart.
	 */
	private final int REQUEST_FIND_DETAILS_LIST = 200;
	public static final int SUGGEST_DETAILS = 205;
	private final int REQUEST_SEND_FINDDETAILS = 202;
	private final int REQUEST_FINDDELCOMMEND = 204;
	private String pic_server;
	private String feedback_id;
	/**
	 * Passed as the content type argument to the list, send and delete requests.
	 */
	private String contentType = "5";
	/**
	 * True from the moment a comment is sent until the handler sees that send succeed or fail.
	 */
	private boolean sendflag = false;
	/**
	 * Kept so the handler can build the new row locally, since the send reply gives back only the
	 * comment id.
	 */
	private String sendingComment = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resize keeps the comment bar above the keyboard, and the hidden state stops the keyboard
		// from opening when the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The views must exist before setListener and processBiz touch them.
		findViewById();
		setListener();
		processBiz();
	}

	/** 适配咨询评论显示列表 */
	private void adapterFindData() {
		// Does nothing until the first list reply has created commentList.
		if (commentList != null) {
			int count = commentList.size();
			
			if (commentListBean != null) {
				total_page = Integer.valueOf(commentListBean.total_page);
			}
			if (count > 0) {
				lineCommendListLayout.setVisibility(View.VISIBLE);
				
				// Hides a more row left over from the previous build; callers have already cleared
				// the layout, and removeView does nothing when the row is no longer a child.
				if (moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
					findCommentView.setVisibility(View.GONE);
					lineCommendListLayout.removeView(moreView);
				}
				for (int i = 0; i < count; i++) {
					// Rows flagged isDeled stay in the list but are not drawn.
					if(!commentList.get(i).isDeled){
						final View commendsView = getLayoutInflater().inflate(R.layout.find_comment_item, null);
						final TextView txtCommend = (TextView)commendsView.findViewById(R.id.txtCommend);
						CommendBean commenBean = commentList.get(i);
						// A non-empty to_userid makes this a reply row. Example: user_name "Li"
						// and to_username "Wang" give the prefix "Li回复Wang  " of length 10, and
						// "Li回复" has length 4; spans [0,2) and [4,10) are coloured, so the word 回复
						// and the comment text keep the default colour.
						if (commenBean.to_userid.length() > 0) {
							int userNameLength = commenBean.user_name.length();
							String userFreName = commenBean.user_name+"回复";
							int userFreNameLength = userFreName.length();
							String userNameAll = commenBean.user_name+"回复"+commenBean.to_username+"  ";
							int userNameAllLength = userNameAll.length();
							SpannableString commentCotent = new SpannableString(userNameAll+commenBean.comments);
							commentCotent.setSpan(new ForegroundColorSpan(Color.parseColor("#86a3c0")), 0, userNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							commentCotent.setSpan(new ForegroundColorSpan(Color.parseColor("#86a3c0")), userFreNameLength, userNameAllLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							txtCommend.setText(commentCotent);
							commendsView.setOnClickListener(this);
							// onClick reads this tag back to learn which comment was tapped.
							commendsView.setTag(R.id.txtCommend,commenBean);
						} else {
							// Plain row: the name plus two spaces in the link colour, and all
							// following text in grey.
							String userName = commenBean.user_name+"  ";
							int userNameLength = userName.length();
							SpannableString commentCotent = new SpannableString(userName+commenBean.comments);
							commentCotent.setSpan(new ForegroundColorSpan(Color.parseColor("#86a3c0")), 0, userNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							commentCotent.setSpan(new ForegroundColorSpan(Color.parseColor("#4a4d45")), userNameLength, commentCotent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							txtCommend.setText(commentCotent);
							commendsView.setOnClickListener(this);
							commendsView.setTag(R.id.txtCommend,commenBean);
						}
						lineCommendListLayout.addView(commendsView);
					}
				}
			} else {
				lineCommendListLayout.setVisibility(View.GONE);
			}
			// The more row appears only when the reply reports more pages than the current one.
			// Example: total_page 3 and page 1 shows it and drops total_page to 2; after paging to
			// 2 the reply reloads 3, and 3 > 2 shows it again; on page 3, 3 > 3 fails and it is
			// removed.
			if (total_page > mCurrentPage && count > 0) {
				moreView.setVisibility(View.VISIBLE);
				findCommentView.setVisibility(View.VISIBLE);
				txtMore.setVisibility(View.VISIBLE);
				txtMore.setText("加载更多！");
				lineCommendListLayout.addView(moreView);
				total_page = total_page -1;
				// The listener is set again on each build; it advances the page before requesting,
				// and the handler lowers the page again if that request fails.
				moreView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						mCurrentPage++;
						requestFindDetailsCommentList();
					}
				});
			} else {
				moreView.setVisibility(View.GONE);
				findCommentView.setVisibility(View.GONE);
				lineCommendListLayout.removeView(moreView);
			}
		}
	}

	/** 初始化控件 */
	@Override
	protected void findViewById() {
		txtTop = (TextView)findViewById(R.id.txtTop);
		txtTop.setText("详情");
		txtTop.setVisibility(View.VISIBLE);
		imgtopback = (ImageView)findViewById(R.id.imgtopback);
		lineFindDetailsLayout = (LinearLayout)findViewById(R.id.lineFindDetailsLayout);
		relatComment = (RelativeLayout)findViewById(R.id.relatComment);
		relatCommentEdit = (RelativeLayout)findViewById(R.id.relatCommentEdit);
		// The header and comment list live in convertView, which is attached to
		// lineFindDetailsLayout in processBiz only when a feedback bean arrived.
		convertView = getLayoutInflater().inflate(R.layout.find_new_for_listview_item, null);
		imgUserPic = (ImageView)convertView.findViewById(R.id.imgUserPic);
		txtUserName = (TextView)convertView.findViewById(R.id.txtUserName);
		txtFindContent = (TextView)convertView.findViewById(R.id.txtFindContent);
		imgFindNews = (ImageView)convertView.findViewById(R.id.imgFindNews);
		// processBiz shows this image again only when feedback_ico is non-empty.
		imgFindNews.setVisibility(View.GONE);
		txtFindTime = (TextView)convertView.findViewById(R.id.txtFindTime);
		// Parts of the shared list item layout that this detail view does not use are hidden.
		convertView.findViewById(R.id.txtFindLabel).setVisibility(View.GONE);
		convertView.findViewById(R.id.imgFindComment).setVisibility(View.GONE);
		convertView.findViewById(R.id.imgFindion).setVisibility(View.GONE);
		convertView.findViewById(R.id.txtFindDelete).setVisibility(View.GONE);
		convertView.findViewById(R.id.dividerLine).setVisibility(View.GONE);
		editFindDetailsComment = (EditText)findViewById(R.id.editFindDetailsComment);
		btnFindDetailsSend = (Button)findViewById(R.id.btnFindDetailsSend);
		lineCommendListLayout = (LinearLayout)convertView.findViewById(R.id.lineCommendListLayout);
		imgLocation = (ImageView)convertView.findViewById(R.id.imgLocation);
		imgLocation.setVisibility(View.GONE);
		// A second inflation of the comment row layout serves as the "load more" row, which
		// adapterFindData moves in and out of the list.
		moreView = getLayoutInflater().inflate(R.layout.find_comment_item, null);
		txtMore = (TextView)moreView.findViewById(R.id.txtMore);
		findCommentView = moreView.findViewById(R.id.findCommentView);
	}

	/** 事件监听处理 */
	@Override
	protected void setListener() {
		// Comment rows are not registered here; adapterFindData registers each one as it creates
		// it.
		imgtopback.setOnClickListener(this);
		relatComment.setOnClickListener(this);
		btnFindDetailsSend.setOnClickListener(this);
		imgFindNews.setOnClickListener(this);
	}

	/** 事件监听处理 */
	@Override
	@SuppressLint("NewApi")
	public void onClick(final View v) {
		switch (v.getId()) {
			// Tapping the collapsed bar opens the editor for a top-level comment; the fresh bean
			// clears any reply target chosen by tapping a row earlier.
			case R.id.relatComment :
				if (relatComment.getVisibility() == View.VISIBLE) {
					deleteFindCommentBean = new CommendBean();
					editFindDetailsComment.setHint(R.string.edit_publis_hint);
					relatComment.setVisibility(View.GONE);
					relatCommentEdit.setVisibility(View.VISIBLE);
					editFindDetailsComment.requestFocus();
					InputMethodManager m=(InputMethodManager)editFindDetailsComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					// toggleSoftInput toggles, so the same call opens the keyboard here and closes
					// it again on send.
					m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			case R.id.findCommentItem :
				// deleteFindCommentBean holds whichever row was tapped last. It serves as the
				// delete target and also as the reply target until the comment bar is tapped.
				deleteFindCommentBean = (CommendBean)v.getTag(R.id.txtCommend);
				// The current user id stored under "u_user_id_3" is compared with the comment
				// author: own comments open the delete dialog, other comments open the editor as a
				// reply to that author.
				if (mShareFileUtils.getString("u_user_id_3", "").equals(deleteFindCommentBean.cuser_id)) {
					showDelCommentDialog();
				} else {
					relatCommentEdit.setVisibility(View.VISIBLE);
					editFindDetailsComment.requestFocus();
					InputMethodManager m=(InputMethodManager)editFindDetailsComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					editFindDetailsComment.setHint("回复"+ deleteFindCommentBean.user_name+":");
					editFindDetailsComment.setHintTextColor(Color.parseColor("#B9B9B9"));
				}
				break;
			case R.id.btnFindDetailsSend :
				// A second tap while a send is still pending only shows a toast.
				if (!sendflag) {
					String findDeatilsContent = editFindDetailsComment.getText().toString().trim();
					// The text is trimmed first, so whitespace alone counts as empty.
					if (findDeatilsContent.length() > 0) {
						relatComment.setVisibility(View.VISIBLE);
						relatCommentEdit.setVisibility(View.GONE);
						InputMethodManager m=(InputMethodManager)editFindDetailsComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
						m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						// The reply target is whatever deleteFindCommentBean holds at this moment.
						sendFindComment(findDeatilsContent);
					} else {
						showToast("沉默是银，评论是金", Toast.LENGTH_LONG, false);
					}
				} else {
					showToast("上条评论正在发送", Toast.LENGTH_SHORT, false);
				}
				break;
			case R.id.imgFindNews :
				Intent imgIntent = new Intent();
				ArrayList<String> picList = new ArrayList<String>();
				// Only feedback_pic is passed, as a one-element list, with the server prefix sent
				// separately.
				picList.add(feadBackBean.feedback_pic);
				imgIntent.putExtra("imageList", picList);
				imgIntent.putExtra("serverPic", pic_server);
				startActivity(PicListZoomActivity.class, imgIntent, true);
				overridePendingTransition(R.anim.fade_scale_in,R.anim.fade_alpha_out);
				break;
            // Returns the bean, with any edited comment list, as RESULT_OK before leaving.
            case R.id.imgtopback:
                    Intent intent = new Intent();
                    Bundle bundle= new  Bundle();
                    bundle.putSerializable("feadBackBean", feadBackBean);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK,intent);
                    backPage();
                break;
		}
	}

    /**
     * Same result as the back image, so a swipe back also carries the edited comments.
     */
    @Override
    public void slideRight(boolean isBack) {  // 右滑结束页面
        Intent intent = new Intent();
        Bundle bundle= new  Bundle();
        bundle.putSerializable("feadBackBean", feadBackBean);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK,intent);
        backPage();
    }

    /** 初始化赋值 */
	@Override
	protected void processBiz() {
		// Paging starts at 1; the failure rollback in the handler never goes below it.
		mCurrentPage = 1;
		feadBackBean = new FeadBackBean();
		deleteFindCommentBean = new CommendBean();
		// Prefix joined to user_pic and feedback_ico to form the image addresses.
		pic_server = yIOUitls.getEmptyString(getIntent().getStringExtra("picServer"));
		optionsUserHeader = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_list_header)
		.showImageForEmptyUri(R.drawable.default_list_header)
		.showImageOnFail(R.drawable.default_list_header).cacheInMemory()
		.cacheOnDisc().build();
		optionsFindImage = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_find_pic_coment)
		.showImageForEmptyUri(R.drawable.default_find_pic_coment)
		.showImageOnFail(R.drawable.default_find_pic_coment).cacheInMemory()
		.cacheOnDisc().build();
		if (getIntent() != null) {
			// Replaces the placeholder made above; if the extra is absent the bean becomes null
			// and nothing is requested or shown.
			feadBackBean = (FeadBackBean)getIntent().getSerializableExtra("feadBackBean");
		}
		if (feadBackBean != null) {
			feedback_id = feadBackBean.feedback_id;
			// The request is asynchronous, so the header below is filled before any comments
			// arrive.
			requestFindDetailsCommentList();
			mImageLoader.displayImage(pic_server+feadBackBean.user_pic, imgUserPic , optionsUserHeader);
			if (feadBackBean.feedback_ico == null || feadBackBean.feedback_ico.length() == 0) {
				imgFindNews.setVisibility(View.GONE);
			} else {
				imgFindNews.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(pic_server+feadBackBean.feedback_ico, imgFindNews , optionsFindImage);
			}
			txtUserName.setText(feadBackBean.user_name);
			txtFindContent.setText(feadBackBean.content);
			txtFindTime.setText(feadBackBean.show_date);
			lineFindDetailsLayout.addView(convertView);
		} 
	}

	/**
	 * Created without a looper argument on the main thread, so replies are handled on the UI
	 * thread. Code 8000 takes the success path; the other listed codes take the failure path.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm)msg.obj;
			switch (msg.what) {
			case 8000:
				if (requestBean.mUrlType == REQUEST_FIND_DETAILS_LIST) {
					commentListBean = (CommentListBean)requestBean.returnObj;
					// An empty list is replaced by the reply's comments. A list that already has
					// comments is extended only for pages above 1. Example: 20 comments from page
					// 1, then page 2 brings 20 more, giving 40.
					if (commentList == null || commentList.size() == 0) {
						commentList = new ArrayList<CommendBean>();
						commentList.addAll(commentListBean.commentList);
					} else {
						if (mCurrentPage > 1) {
							commentList.addAll(commentListBean.commentList);
						} 
					}
					// the whole list is rebuilt, so drop the views already shown
					lineCommendListLayout.removeAllViews();
					adapterFindData();
				} else if (requestBean.mUrlType == REQUEST_SEND_FINDDETAILS){
					SendCommentBean sendCommentBean= (SendCommentBean)requestBean.returnObj;
					CommendBean commendBean = new CommendBean();
					// The new comment is rebuilt locally from the text that was sent, not from
					// the server reply. Only comment_id comes back.
					commendBean.comments = sendingComment;
					commendBean.user_name = mShareFileUtils.getString("u_user_name", "");
					commendBean.cuser_id= mShareFileUtils.getString("u_user_id_3", "");
					commendBean.comment_id = sendCommentBean.comment_id;
					if (deleteFindCommentBean != null) {
						// Copies the reply target so the new row is drawn as "name回复target".
						commendBean.to_userid = deleteFindCommentBean.cuser_id;
						commendBean.to_username = deleteFindCommentBean.user_name;
					}
					commendBean.user_pic = "myself";
					if (commentList == null) {
						commentList = new ArrayList<CommendBean>();
					}
					// Inserted at the front so the new comment shows first.
					commentList.add(0,commendBean);
					feadBackBean.commendList = commentList;
					lineCommendListLayout.removeAllViews();
					editFindDetailsComment.setText("");
					adapterFindData();
					// Clearing this flag re-enables the send button; a failed send clears it too.
					sendflag = false;
					showToast("评论成功", Toast.LENGTH_LONG, true);
				} else if (requestBean.mUrlType == REQUEST_FINDDELCOMMEND) {
					// Removes the bean that was tapped; ArrayList.remove(Object) matches with
					// equals.
					commentList.remove(deleteFindCommentBean);
					feadBackBean.commendList = commentList;
					lineCommendListLayout.removeAllViews();
					adapterFindData();
					showToast("删除成功", Toast.LENGTH_LONG, true);
				}
				hideLoading();
				break;
			// A failed list request lowers mCurrentPage by one. A failed send clears sendflag.
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				// Only page numbers above 1 are rolled back; a failed first page leaves
				// mCurrentPage at 1.
				if (requestBean.mUrlType == REQUEST_FIND_DETAILS_LIST && mCurrentPage > 1) {
					mCurrentPage--;
				} else if (requestBean.mUrlType == REQUEST_SEND_FINDDETAILS) {
					sendflag = false;
				}
				break;
			}
		}
	};

	/** 添加评论咨询 */
	private void sendFindComment(final String commentContent) {
		// Raised before the request goes out, so further taps are blocked until the handler clears
		// it.
		sendflag = true;
		sendingComment = commentContent;
		// "0" and an empty name mean no reply target; they are replaced only when
		// deleteFindCommentBean has a non-empty cuser_id.
		String toUserId = "0"; 
		String toUserName = "";
		if (deleteFindCommentBean != null && deleteFindCommentBean.cuser_id.length() > 0) {
			toUserId = deleteFindCommentBean.cuser_id; 
			toUserName = deleteFindCommentBean.user_name; 
		}
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,mShareFileUtils,feadBackBean.feedback_id,
				commentContent,toUserId,toUserName,contentType,R.string.method_addcomment);
		requestBean.mHandler = handler;
		requestBean.dialogType = 3;
		// The handler uses this code to add the new row when the send succeeds.
		requestBean.mUrlType = REQUEST_SEND_FINDDETAILS;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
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
		// Supplies the lineFindDetailsLayout, comment bar and send button that findViewById looks
		// up.
		return getLayoutInflater().inflate(R.layout.find_details, null);
	}

	/** 获取评论列表 */
	private void requestFindDetailsCommentList() {
		showProgressBar();
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		// Asks for page mCurrentPage of this feedback, with "20" as the page size argument.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,mShareFileUtils,feedback_id
				,mCurrentPage+"","20",contentType,R.string.method_commentlist);
		requestBean.mHandler = handler;
		requestBean.dialogType = 5;
		requestBean.mUrlType = REQUEST_FIND_DETAILS_LIST;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/** 删除评论 */
	private void delFindComment(final String reportId) {
		// Sends the tapped comment's comment_id; the row leaves the list only when the handler
		// receives a successful reply.
		if (deleteFindCommentBean != null){
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,mShareFileUtils,deleteFindCommentBean.comment_id,
					contentType,"2",R.string.method_checkcomments);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.mUrlType = REQUEST_FINDDELCOMMEND;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	/**
	 * 捕获返回键的方法
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The result is set before the key is passed on to super, so whatever back handling
		// follows carries the current bean.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideLoading();
            Intent intent = new Intent();
            Bundle bundle= new  Bundle();
            bundle.putSerializable("feadBackBean", feadBackBean);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK,intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 显示删除评论dialog  */
	private void showDelCommentDialog() {
		// The delete button closes the dialog and sends a delete request for the tapped comment;
		// the cancel button only closes it.
		final CustomDialog  customDialog = new CustomDialog(this,R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView)customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");
		Button btnSure = (Button)customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button)customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				customDialog.cancel();
				delFindComment(deleteFindCommentBean.comment_id);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}
}
