/*
 * Shows the detail page for one activity, identified by the "s_content_id" and "service_id"
 * extras. processBiz first tries a cached JSON file on external storage; if it parses, the page is
 * drawn from it at once. In every case a server request follows, and its reply arrives in the
 * handler, which redraws through adapterActivityDetailData. The shared fields activityDetailBean
 * and isShowCache decide what the click handlers can use and whether a failed request shows the
 * exception view. Back handling shows a one-time guide overlay, stored under the
 * "isshowDetailGuide" preference, and goes to IndexActivity when the page was opened from a push.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.yIOUitls;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.base.HorizontalSlideScrollView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ActivityDetailBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.handler.ActivityDetailHandler;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 活动详情
 */
@SuppressLint("NewApi")
public class ActivityDetailActivity extends QmBaseActivity {
    private TextView txtTop; // 详情页的title

    private String service_id;// 服务id
    private String s_content_id; // 活动id

    private TextView txtTopNum; // 评论的数量
    private ImageView imgTopBack; // 返回键
    private ImageView btnTopShare; // 分享键
    private RelativeLayout relTopNum;// 围起评论的布局

    private ActivityDetailBean activityDetailBean; // 活动详情的bean

    private TextView txtDetilsTitle; // 详情title
    private TextView txtDetilsReview; // 浏览多少次
    private TextView txtDetilsFrom; // 从哪里来
    private TextView txtDetilsStartTime; // 活动时间
    private TextView txtDetilsEndTime; // 结束时间
    private TextView txtDetilsLocat; // 位置
    private TextView txtDetilsContent; // 主体内容

    private TextView txtDetilsReportTime; // 发布日期
    private ImageView imgDetilsContent;// 列表图

    private RelativeLayout relCalendar; // 图片区域
    private Button imgClendarNum; // 图片数量

    protected int REQUEST_ACTIVITYDETAILSLIST = 208;
    private DisplayImageOptions optionsFindImage; // imageloader的图片显示

    private HorizontalSlideScrollView calendarSlideScrollView;
    /**
     * Set only after cached data has been parsed and drawn, so a later network error keeps the
     * cached content instead of showing the exception view.
     */
    private boolean isShowCache = false;// 是否从缓存中显示
    private boolean isFromPush = false;// 是否从推送跳转过来
    private LinearLayout linGuideDetail;// 第一次使用的指引



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 始终隐藏软键盘
         */
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Views must be bound before processBiz, because processBiz hides the slide view and may
        // draw cached data into the views right away; listeners are attached last.
        this.findViewById();

        this.processBiz();

        this.setListener();
    }

    // 将详情中获取的各种数据解析
    private void adapterActivityDetailData() {
    	
        // The comment entry is shown only when comment_permiss is exactly "1"; any other value,
        // including null, hides it.
        if("1".equals(activityDetailBean.comment_permiss)){
        	relTopNum.setVisibility(View.VISIBLE);
        } else {
        	relTopNum.setVisibility(View.GONE);
        }
        
        // 标题
        txtDetilsTitle.setText(activityDetailBean.activity_name);
        // 浏览的次数
        txtDetilsReview.setText(activityDetailBean.view_count + "人看过");
        // 来源
        txtDetilsFrom.setText(activityDetailBean.service_name);
        // 开始和结束时间
        txtDetilsStartTime.setText(activityDetailBean.start_time);
        txtDetilsEndTime.setText(activityDetailBean.end_time);
        // 位置
        txtDetilsLocat.setText(activityDetailBean.activity_addr);
        // 主题内容
        if (yIOUitls.getEmptyString(activityDetailBean.activity_desc) != null) {
            txtDetilsContent.setText(activityDetailBean.activity_desc);
            txtDetilsContent.setVisibility(View.VISIBLE);
        } else {
            txtDetilsContent.setVisibility(View.GONE);
        }
        // 日期
        txtDetilsReportTime.setText(activityDetailBean.publish_time);
        // Counts up to 99 are shown as they are, so "42" shows "42"; "150" or an empty string both
        // show the capped label.
        if (activityDetailBean.comments_count.length() > 0
                && Integer.valueOf(activityDetailBean.comments_count) <= 99) {
            // 加入评论的数量
            txtTopNum.setText(activityDetailBean.comments_count);
        } else {
            txtTopNum.setText("99＋");
        }

        // The picture-count badge is hidden for exactly one picture and shows the size otherwise,
        // so three pictures show "3"; a null list leaves the badge as it was.
        if (activityDetailBean.picList != null
                && activityDetailBean.picList.size() == 1) {
            /**
             * 只有一张图片时不显示数量
             */
            imgClendarNum.setVisibility(View.GONE);
        } else {
            if (activityDetailBean.picList != null) {
                imgClendarNum.setText(activityDetailBean.picList.size() + "");
                imgClendarNum.setVisibility(View.VISIBLE);
            }
        }
        // Loads the cover image, then reveals the slide view that processBiz hid while loading.
        this.refresh();
        calendarSlideScrollView.setVisibility(View.VISIBLE);
        this.hideLoading();
    }

    // 初始化控件
    @Override
    protected void findViewById() {
        txtTop = (TextView) findViewById(R.id.txtTop);
        // The header title is hidden and the share button forced visible, so share can be tapped
        // before any data exists; onClick guards for that.
        txtTop.setVisibility(View.GONE);
        txtTopNum = (TextView) findViewById(R.id.txtTopNum);
        relTopNum = (RelativeLayout) findViewById(R.id.relTopNum);
        relTopNum.setVisibility(View.VISIBLE);
        imgTopBack = (ImageView) findViewById(R.id.imgtopback);
        btnTopShare = (ImageView) findViewById(R.id.btnTopShare);
        btnTopShare.setVisibility(View.VISIBLE);

        txtDetilsTitle = (TextView) findViewById(R.id.txtDetilsTitle);
        txtDetilsReview = (TextView) findViewById(R.id.txtDetilsReview);
        txtDetilsFrom = (TextView) findViewById(R.id.txtDetilsFrom);
        txtDetilsStartTime = (TextView) findViewById(R.id.txtDetilsStartTime);
        txtDetilsEndTime = (TextView) findViewById(R.id.txtDetilsEndTime);
        txtDetilsLocat = (TextView) findViewById(R.id.txtDetilsLocat);
        txtDetilsContent = (TextView) findViewById(R.id.txtDetilsContent);
        txtDetilsReportTime = (TextView) findViewById(R.id.txtDetilsReportTime);
        imgDetilsContent = (ImageView) findViewById(R.id.imgDetilsContent);
        relCalendar = (RelativeLayout) findViewById(R.id.relCalendar);
        imgClendarNum = (Button) findViewById(R.id.imgClendarNum);
        calendarSlideScrollView = (HorizontalSlideScrollView) findViewById(R.id.calendarSlideScrollView);
        /**
         * 第一次使用的指引
         */
        linGuideDetail = (LinearLayout) findViewById(R.id.linGuideDetail);
    }

    @Override
    protected View loadTopLayout() {
        // Inflated with no parent; the base class decides where the top bar goes.
        return getLayoutInflater().inflate(R.layout.top_layout, null);
    }

    @Override
    protected View loadBottomLayout() {
        return null;
    }

    @Override
    protected View loadContentLayout() {
        return getLayoutInflater().inflate(R.layout.activity_details, null);
    }

    @Override
    protected void processBiz() {
        // Read before any back handling, since slideRight, onClick and onKeyDown all branch on it.
        isFromPush = this.getIntent().getBooleanExtra("isFromPush", false);
        /**
         * 获取跳转时的公众号or 生活圈id和活动的详情id name
         */
        s_content_id = this.getIntent().getStringExtra("s_content_id");
        service_id = this.getIntent().getStringExtra("service_id");

        calendarSlideScrollView.setVisibility(View.GONE);

        /**
         * 默认显示loading页面
         */
        this.showProgressBar();

        // Every state (loading, empty URI, failure) uses the same default detail drawable, and
        // images are cached in memory and on disk.
        optionsFindImage = new DisplayImageOptions.Builder().showStubImage(
                R.drawable.default_detail) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_detail) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_detail) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory() // 设置下载的图片是否缓存在内存中
                .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象

        /**
         * 先展示缓存的活动详情数据
         */
        String detailContent = BussinessUtils.readFileByLines(ySysInfoUtils
                        .getSDPath() + "/qm3.0/file/data/gzdx106/",
                        "activityDetail" + s_content_id + ".data");

        // The cache file name is "activityDetail" + s_content_id + ".data", so id 57 reads
        // "activityDetail57.data"; it matches the request's cacheName set in
        // requestActivityDetailData.
        if (detailContent != null && detailContent.length() > 0) {
            ActivityDetailHandler activityDetailHandler = new ActivityDetailHandler();
            try {
                // If parsing or drawing throws, isShowCache stays false and only the server
                // request is made.
                activityDetailBean = (ActivityDetailBean) activityDetailHandler
                        .parseJSON(detailContent);
                adapterActivityDetailData();
                isShowCache = true;
                this.requestActivityDetailData();
            } catch (Exception e) {
                e.printStackTrace();
                this.requestActivityDetailData();
                return;
            }

        } else {
            /**
             * 请求详情
             */
            this.requestActivityDetailData();
        }
    }

    /**
     * 请求详情的结构
     */
    private void requestActivityDetailData() {
        // Builds the content-detail request for the current service and content ids and sends it
        // through the shared request singleton.
        mRequestDataSingleUitls = RequestDataSingleUitlsForQm
                .getInstanceOfRequestDataSingle();
        RequestBeanForQm mRequestBean = QmNetUtils.getRequestBean(this,
                mShareFileUtils, "1", service_id, s_content_id,
                R.string.method_contentDetail);
        // Results come back as messages to the handler field below; mUrlType lets it recognise
        // this request's reply.
        mRequestBean.mHandler = handler;
        mRequestBean.cacheName = "activityDetail" + s_content_id;
        // Sends the locally stored etag for the same cache name along with the request.
        mRequestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(mRequestBean.cacheName));
        mRequestBean.mUrlType = REQUEST_ACTIVITYDETAILSLIST;
        mRequestBean.isProcessExceptionByFrame = false;
        mRequestDataSingleUitls.requestDataFromServer(mRequestBean);
    }

    @Override
    protected void setListener() {
        // This activity is the single click listener; onClick dispatches on the view id.
        baseBtnRefresh.setOnClickListener(this);
        imgTopBack.setOnClickListener(this); // 返回按钮点击事件
        relTopNum.setOnClickListener(this); // 进入评论点击事件
        imgDetilsContent.setOnClickListener(this);
        btnTopShare.setOnClickListener(this); // 分享按钮点击事件
        linGuideDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgDetilsContent:
                Intent imgIntent = new Intent();
                // Opens the zoom viewer with the picture list and the server prefix the viewer
                // needs to build full image URLs.
                imgIntent.putExtra("imageList", activityDetailBean.picList);
                imgIntent.putExtra("serverPic", activityDetailBean.pic_server);
                startActivity(PicListZoomActivity.class, imgIntent, true);
                overridePendingTransition(R.anim.fade_scale_in,
                        R.anim.fade_alpha_out);
                break;
            case R.id.linGuideDetail:
                // Tapping the guide overlay leaves the page the same way a swipe-back does.
                slideRight(true);
                break;
            case R.id.baseBtnRefresh:
                // Retry hides the exception view, shows the progress bar again and repeats the
                // request.
                baseRelException.setVisibility(View.GONE);
                this.showProgressBar();
                this.requestActivityDetailData();
                break;
            case R.id.imgtopback:// 返回键
                // The preference defaults to true, so the first back tap ever shows the guide and
                // hides the top bar instead of leaving; the flag is cleared so the next back tap
                // leaves.
                if(mShareFileUtils.getBoolean("isshowDetailGuide", true)){
                    linGuideDetail.setVisibility(View.VISIBLE);
                    mShareFileUtils.setBoolean("isshowDetailGuide", false);
                    topLayout.setVisibility(View.GONE);
                }else{
                    // When opened from a push, the page finishes and opens IndexActivity rather
                    // than calling backPage.
                    if(isFromPush){
                        finish();
                        startActivity(IndexActivity.class, new Intent(), true);
                    }else{
                        backPage();
                    }
                }
                break;
            case R.id.btnTopShare:
                // The bean is null until cached data or a server reply has been parsed, so sharing
                // is ignored before then.
                if (activityDetailBean == null) {
                    break;
                }
                Intent shareIntent = new Intent();
                shareIntent.putExtra("s_content_id", s_content_id);
                shareIntent.putExtra("activity_name",
                        activityDetailBean.activity_name);
                shareIntent.putExtra("start_time",
                        activityDetailBean.start_time);
                shareIntent.putExtra("activity_addr",
                        activityDetailBean.activity_addr);
                shareIntent.putExtra("activity_title",
                        activityDetailBean.activity_name);
                shareIntent.putExtra("activity_time",
                        activityDetailBean.start_time);
                // Name and start time are sent twice under different keys; image-related extras
                // are built by prefixing pic_server to the stored paths.
                shareIntent.putExtra("pageView",
                         activityDetailBean.pic_server +
                        activityDetailBean.page_view);
                // The image extra carries the "ActivityDetailActivity@@@" marker in front of the
                // full image URL.
                shareIntent.putExtra("imgUrl", "ActivityDetailActivity@@@"
                        + activityDetailBean.pic_server
                        + activityDetailBean.activity_pic);
                shareIntent.putExtra("picUrl", activityDetailBean.pic_server);
                shareIntent.putExtra("content_type", "1"); // 1: 活动
                shareIntent.putExtra("comments_count",
                        activityDetailBean.comments_count);
                startActivity(ShareActivity.class, shareIntent, true);
                break;
            case R.id.relTopNum:
                if (activityDetailBean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("s_content_id", s_content_id);
                    intent.putExtra("activity_name",
                            activityDetailBean.activity_name);
                    intent.putExtra("start_time",
                            activityDetailBean.start_time);
                    intent.putExtra("activity_addr",
                            activityDetailBean.activity_addr);
                    intent.putExtra("activity_title",
                            activityDetailBean.activity_name);
                    intent.putExtra("activity_time",
                            activityDetailBean.start_time);
                    intent.putExtra("pageView",
                            activityDetailBean.pic_server +
                            activityDetailBean.page_view);
                    intent.putExtra("imgUrl",
                            "ActivityDetailActivity@@@"
                                    + activityDetailBean.pic_server
                                    + activityDetailBean.activity_pic);
                    intent.putExtra("picUrl", activityDetailBean.pic_server);
                    intent.putExtra("content_type", "1"); // 1: 活动
                    intent.putExtra("comments_count",
                            activityDetailBean.comments_count);
                    // Request code 3011 is what onActivityResult checks to update the comment
                    // count when the comment screen returns.
                    startActivityForResult(CommentActivity.class, intent, 3011,
                            true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies from the comment screen that carry extras are used; a missing
        // "mCommentCount" reads as 0 from getInt.
        if (requestCode == 3011 && data != null && data.getExtras() != null) {
            int mCommentCount = data.getExtras().getInt("mCommentCount");
            // A count of 5 shows "5"; 99 or more, or a negative value, shows "99+".
            if (mCommentCount >= 0 && mCommentCount < 99) {
                txtTopNum.setText("" + mCommentCount);
            } else {
                txtTopNum.setText("99+");
            }
        }
    }

    /**
     * handler处理通知消息
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message's obj is expected to be the request bean that was sent, carrying the
            // parsed reply in returnObj.
            RequestBeanForQm mRequestBean = (RequestBeanForQm) msg.obj;
            switch (msg.what) {
                case 8000: // 请求完成，刷新数据
                    // Replaces any cached bean with the server copy and redraws all fields.
                    if (mRequestBean.mUrlType == REQUEST_ACTIVITYDETAILSLIST) {
                        activityDetailBean = (ActivityDetailBean) (mRequestBean.returnObj);
                        adapterActivityDetailData();
                        hideLoading();
                    } // END mRequestBean.mUrlType == ACTIVITYDETAILSLIST
                    break;
                case 8002:
                case 8003:
                case 8004:
                // These four codes share the failure path; when cached content is on screen it
                // stays visible and the failure is silent.
                case 8005:
                    // 请求出错，没有缓存时显示异常页
                    if (!isShowCache) {
                        baseRelException.setVisibility(View.VISIBLE);
                        hideLoading();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void refresh(Object... arg0) {
        // The image area is shown only when a bean exists, its picture list is non-null and
        // activity_pic is non-empty; the URL is pic_server followed by activity_pic.
        if (activityDetailBean != null && activityDetailBean.picList != null
                && activityDetailBean.activity_pic.length() > 0) {
            relCalendar.setVisibility(View.VISIBLE);
            String imgUrl = activityDetailBean.pic_server + activityDetailBean.activity_pic;
            mImageLoader.displayImage(imgUrl, imgDetilsContent,
                    optionsFindImage);
        } else {
            relCalendar.setVisibility(View.GONE);
        }
    }
    @Override
    public void slideRight(boolean isBack) {
        if(isFromPush){
            finish();
            startActivity(IndexActivity.class, new Intent(), true);
        }else{
            backPage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the on-screen back button: the first hardware back press shows the guide and is
        // consumed by returning true.
        if((keyCode == KeyEvent.KEYCODE_BACK) && mShareFileUtils.getBoolean("isshowDetailGuide", true)){
            linGuideDetail.setVisibility(View.VISIBLE);
            mShareFileUtils.setBoolean("isshowDetailGuide", false);
            topLayout.setVisibility(View.GONE);
            return true;
        }else if((keyCode == KeyEvent.KEYCODE_BACK) && isFromPush){
            finish();
            startActivity(IndexActivity.class, new Intent(), true);
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
