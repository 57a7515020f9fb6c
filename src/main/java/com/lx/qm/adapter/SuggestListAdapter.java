/*
 * Adapts a list of FeadBackBean feedback posts into rows of the find_new_for_listview_item layout,
 * each showing the author, text, time, an optional picture and an inline comment thread. getView
 * reuses row views through a HodlerView kept in the view tag and splits on feedback_id. An empty
 * id marks a locally held post whose author image and picture come from local files. Any other id
 * marks a server post whose images load through the activity's image loader. The context must be a
 * QmBaseActivity that also implements View.OnClickListener, because every clickable view reports
 * to it and carries its bean as the tag.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.page.yBaseActivity;
import com.frame.utils.yLog;
import com.frame.utils.yShareFileUtils;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FeadBackBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * Reads the backing list on every call and keeps no copy, so callers call notifyDataSetChanged
 * after changing it.
 */
public class SuggestListAdapter extends BaseAdapter{
	private ArrayList<FeadBackBean> feadBackList;
	private LayoutInflater mInflater;
	private Context mContext;
	private String picServer;
	private yShareFileUtils mShareFileUtils;
	private DisplayImageOptions optionsFindImage;
	private DisplayImageOptions optionsUserHeader;
	/**
	 * Decoded from the first local author image met and then reused for every later row on that
	 * path, whatever its user_pic.
	 */
	private Bitmap localBmp = null;
	private Bitmap localFindBmp = null;// 发现本地图片
	
	/**
	 * picServer is the URL prefix joined to relative image paths, and also the marker that tells a
	 * full remote URL from a local file path.
	 */
	public SuggestListAdapter(ArrayList<FeadBackBean> feadBackList, Context mContext,String picServer) {
		super();
		yLog.i("SuggestListAdapter", picServer);
		this.feadBackList = feadBackList;
		this.mContext = mContext;
		this.picServer = picServer;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Throws ClassCastException unless the context is a QmBaseActivity.
		this.mShareFileUtils = ((QmBaseActivity) mContext).mShareFileUtils;
		// Post pictures and author avatars each get their own placeholder drawable, used while
		// loading, for an empty URI and on failure, and both are cached in memory and on disc.
		this.optionsFindImage = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_find_pic_coment)
		.showImageForEmptyUri(R.drawable.default_find_pic_coment)
		.showImageOnFail(R.drawable.default_find_pic_coment)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		this.optionsUserHeader = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.profile_male)
		.showImageForEmptyUri(R.drawable.profile_male)
		.showImageOnFail(R.drawable.profile_male)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}

	@Override
	public int getCount() {
		return feadBackList.size();
	}

	@Override
	public Object getItem(int position) {
		return feadBackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HodlerView hodlerView;
		// Only a fresh row pays for inflate and findViewById; a recycled row gets its holder back
		// from the tag set below.
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView = mInflater
					.inflate(R.layout.find_new_for_listview_item, parent, false);
			hodlerView.imgUserPic = (ImageView) convertView.findViewById(R.id.imgUserPic);
			hodlerView.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
			hodlerView.txtFindContent = (TextView) convertView.findViewById(R.id.txtFindContent);
			hodlerView.imgFindNews = (ImageView) convertView.findViewById(R.id.imgFindNews);
			hodlerView.imgLocalFindNews = (ImageView) convertView.findViewById(R.id.imgLocalFindNews);
			hodlerView.txtFindDelete = (TextView) convertView.findViewById(R.id.txtFindDelete);
			hodlerView.imgLocation = (ImageView) convertView.findViewById(R.id.imgLocation);
			hodlerView.txtFindTime = (TextView) convertView.findViewById(R.id.txtFindTime);
			hodlerView.txtFindLabel = (TextView) convertView.findViewById(R.id.txtFindLabel);
			hodlerView.imgFindion = (ImageView) convertView.findViewById(R.id.imgFindion);
			hodlerView.imgFindComment = (ImageView) convertView.findViewById(R.id.imgFindComment);
			hodlerView.lineCommendListLayout = (LinearLayout) convertView.findViewById(R.id.lineCommendListLayout);
			convertView.setTag(hodlerView);
		} else {
			hodlerView = (HodlerView) convertView.getTag();
		}
			// These resets run on every bind, so a recycled row never keeps visibility left over
			// from the item it last showed.
			final FeadBackBean feadBackBean = feadBackList.get(position);
			hodlerView.txtUserName.setText(feadBackBean.user_name);
			hodlerView.txtFindContent.setText(feadBackBean.content);
			hodlerView.txtFindLabel.setVisibility(View.GONE);
			hodlerView.imgFindion.setVisibility(View.GONE);
			hodlerView.txtFindTime.setText(feadBackBean.show_date);
			hodlerView.imgLocation.setVisibility(View.GONE);
			hodlerView.imgFindComment.setVisibility(View.VISIBLE);
			hodlerView.txtFindDelete.setVisibility(View.GONE);
			// feedback_id must not be null. Here the post picture, comment button, delete button
			// and comment list are all hidden.
			if(feadBackBean.feedback_id.length()==0){
				hodlerView.imgFindNews.setVisibility(View.GONE);
				hodlerView.imgLocalFindNews.setVisibility(View.GONE);
				hodlerView.imgFindComment.setVisibility(View.GONE);
				hodlerView.txtFindDelete.setVisibility(View.GONE);
				hodlerView.imgUserPic.setImageResource(R.drawable.profile_male);
				hodlerView.lineCommendListLayout.setVisibility(View.GONE);
				//发现发送失败的图片和内容（顶部的）
				if (feadBackBean.user_pic.contains(picServer)) {
					((QmBaseActivity) mContext).mImageLoader.displayImage(
							feadBackBean.user_pic, hodlerView.imgUserPic, optionsUserHeader);
				} else {
					// A non-empty path that does not contain picServer is treated as a local file.
					// If decoding fails, the image set just above stays in place.
					if (feadBackBean.user_pic.length() > 0) {
						if (localBmp == null)
							localBmp = BussinessUtils.decodeFile(feadBackBean.user_pic, 20);

						if (localBmp != null) {
							hodlerView.imgUserPic.setImageBitmap(localBmp);
						}
					}
				}
				// The local picture is decoded again on every bind. Any decode error hides the
				// picture rather than breaking the row.
				try{
				if(feadBackBean.feedback_pic.length() >0){
				hodlerView.imgLocalFindNews.setVisibility(View.VISIBLE);
				hodlerView.imgLocalFindNews.setImageBitmap(BussinessUtils.decodeFile(feadBackBean.feedback_pic, 20));
				hodlerView.imgLocalFindNews.setOnClickListener((View.OnClickListener) mContext);
				hodlerView.imgLocalFindNews.setTag(feadBackBean);
				}else{
					hodlerView.imgLocalFindNews.setVisibility(View.GONE);
				}
				}catch(Exception e){
					e.printStackTrace();
					hodlerView.imgLocalFindNews.setVisibility(View.GONE);
				}
				
			}else{
				//发现正常图片和内容的设置
				hodlerView.imgLocalFindNews.setVisibility(View.GONE);
				// The local picture view was hidden just above, so a recycled row cannot show a
				// stale local bitmap; it comes back only when the local-file match below succeeds.
				hodlerView.imgFindNews.setVisibility(View.VISIBLE);
				hodlerView.imgFindComment.setVisibility(View.VISIBLE);
				hodlerView.txtFindDelete.setVisibility(View.VISIBLE);
				((QmBaseActivity) mContext).mImageLoader.displayImage(
						picServer + feadBackBean.user_pic, hodlerView.imgUserPic, optionsUserHeader);
				if (feadBackBean.feedback_ico != null
						&& feadBackBean.feedback_ico.length() != 0) {
					boolean isUserLocalBmp = false;
					hodlerView.imgFindNews.setVisibility(View.VISIBLE);
					// Only for the signed-in author's own posts are the stored "fId" and
					// "fLocalPath" preferences checked, to show a local copy of the picture.
					if (mShareFileUtils.getString("u_user_id_3", "").equals(feadBackBean.cuser_id)) {
						//本地图片和缓存数据
						String fId  = mShareFileUtils.getString("fId", "");
						String fLocalPath  = mShareFileUtils.getString("fLocalPath", "");
						// fId must split on "@" into exactly two parts, and both must equal
						// feedback_id. For example, "12@12" matches feedback_id "12", while "12@3"
						// or "12" do not.
						String[] fieldIdPathArray = fId.split("@");
						if (fieldIdPathArray.length == 2) {
							String rId = fieldIdPathArray[0];
							String rType = fieldIdPathArray[1];
							if (feadBackBean.feedback_id.equals(rId) && feadBackBean.feedback_id.equals(rType)) {
								// Decoded once and reused for every later matching row.
								if (localFindBmp == null) {
									localFindBmp = BussinessUtils
											.decodeFile(fLocalPath, 20);
								}
								
								if(localFindBmp!=null){
									isUserLocalBmp = true;
									//本地图片
									hodlerView.imgLocalFindNews.setImageBitmap(localFindBmp);
									hodlerView.imgLocalFindNews.setVisibility(View.VISIBLE);
									hodlerView.imgLocalFindNews.setOnClickListener((View.OnClickListener) mContext);
									hodlerView.imgLocalFindNews.setTag(feadBackBean);
									hodlerView.imgFindNews.setVisibility(View.GONE);
								}
								
							}
						}

					}
					// Falls back to the remote picture at picServer + feedback_ico when there is
					// no matching local bitmap or decoding returned null.
					if(!isUserLocalBmp){
						((QmBaseActivity) mContext).mImageLoader
								.displayImage(picServer
										+ feadBackBean.feedback_ico,
										hodlerView.imgFindNews,
										optionsFindImage);
						hodlerView.imgFindNews
								.setOnClickListener((View.OnClickListener) mContext);
						hodlerView.imgFindNews.setTag(feadBackBean);
					}
	
				} else {
					hodlerView.imgFindNews.setVisibility(View.GONE);
				}

				if (feadBackBean.commendList != null
						&& feadBackBean.commendList.size() != 0) {
					hodlerView.lineCommendListLayout.setVisibility(View.VISIBLE);
					int commendListSize = feadBackBean.commendList.size();
					boolean isHideCommentLayout = true;
					if (commendListSize > 0) {
						// Clears the comment rows added on a previous bind before adding the
						// current ones.
						hodlerView.lineCommendListLayout.removeAllViews();
						for (int i = 0; i < commendListSize; i++) {
							// Deleted comments are skipped. If every comment is deleted and the
							// footer below is not added, the whole comment area stays hidden.
							if (!feadBackBean.commendList.get(i).isDeled) {
								isHideCommentLayout = false;
								View commendsView = this.mInflater.inflate(
										R.layout.find_comment_item, null);
								TextView txtCommend = (TextView) commendsView
										.findViewById(R.id.txtCommend);

								CommendBean commenBean = feadBackBean.commendList
										.get(i);

								// A non-empty to_userid marks a reply, shown as "user回复target:
								// text" with both names coloured. With user_name "Al" and
								// to_username "Bo", the prefix "Al回复Bo: " has length 8. The spans
								// then cover 0–2 and 4–8, so "回复" and the comment text keep the
								// default colour.
								if (commenBean.to_userid.length() > 0) {
									int userNameLength = commenBean.user_name
											.length();
									int userFreNameLength = (commenBean.user_name + "回复")
											.length();
									String userNameAll = commenBean.user_name + "回复"
											+ commenBean.to_username + ": ";
									int userNameAllLength = userNameAll.length();
									SpannableString commentCotent = new SpannableString(
											userNameAll + commenBean.comments);
									commentCotent
											.setSpan(
													new ForegroundColorSpan(
															Color.parseColor("#86a3c0")),
													0, userNameLength,
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									commentCotent
											.setSpan(
													new ForegroundColorSpan(
															Color.parseColor("#86a3c0")),
													userFreNameLength,
													userNameAllLength,
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									txtCommend.setText(commentCotent);
									commendsView
											.setOnClickListener((View.OnClickListener) mContext);
									// Two keyed tags let the click handler reach both the comment
									// and the post it belongs to from one view.
									commendsView.setTag(R.id.txtCommend,
											commenBean);
									commendsView
											.setTag(R.id.imgFindNews, feadBackBean);
								} else {
									// A plain comment colours "name: " one colour and the text
									// after it another.
									String userName = commenBean.user_name + ": ";
									int userNameLength = userName.length();
									SpannableString commentCotent = new SpannableString(
											userName + commenBean.comments);
									commentCotent
											.setSpan(
													new ForegroundColorSpan(
															Color.parseColor("#86a3c0")),
													0, userNameLength,
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									commentCotent
											.setSpan(
													new ForegroundColorSpan(
															Color.parseColor("#4a4d45")),
													userNameLength,
													commentCotent.length(),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									txtCommend.setText(commentCotent);
									commendsView
											.setOnClickListener((View.OnClickListener) mContext);
									commendsView.setTag(R.id.txtCommend,
											commenBean);
									commendsView.setTag(R.id.imgFindNews, feadBackBean);
								}
								hodlerView.lineCommendListLayout
										.addView(commendsView);
							}
						}
					}
					// 共多少条评论的处理
					String commentNumStr = feadBackBean.comments_count;
					// comments_count must be numeric, or parseInt throws NumberFormatException.
					// Only a count above 5 adds the "共N条评论" footer, with its divider shown.
					if (commentNumStr != null && commentNumStr.length() > 0) {
						Integer commentNumInt = Integer.valueOf(Integer
								.parseInt(commentNumStr));
						if (commentNumInt > 5) {
							isHideCommentLayout = false;
							View commendView = this.mInflater.inflate(
									R.layout.find_comment_item, null);
							TextView txtMore = (TextView) commendView
									.findViewById(R.id.txtMore);
							View findCommentView = commendView
									.findViewById(R.id.findCommentView);
							findCommentView.setVisibility(View.VISIBLE);
							txtMore.setVisibility(View.VISIBLE);
							txtMore.setTextColor(Color.parseColor("#4a4d45"));
							txtMore.setText("共" + commentNumStr + "条评论");
							hodlerView.lineCommendListLayout
									.addView(commendView);
							txtMore.setOnClickListener((View.OnClickListener) mContext);
							// The footer is tagged with the item at position, which is the same
							// bean as feadBackBean.
							txtMore.setTag(feadBackList.get(position));

						}
					}
					if (isHideCommentLayout) {
						hodlerView.lineCommendListLayout.setVisibility(View.GONE);
					} else {
						hodlerView.lineCommendListLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// 隐藏评论列表
					hodlerView.lineCommendListLayout.setVisibility(View.GONE);
				}
				// Users with status "2" get no comment button.
				if (((yBaseActivity) mContext).mShareFileUtils.getString(
						"u_user_status", "").equals("2")) {
					hodlerView.imgFindComment.setVisibility(View.GONE);
				} else {
					hodlerView.imgFindComment.setVisibility(View.VISIBLE);
					hodlerView.imgFindComment.setOnClickListener((View.OnClickListener) mContext);
					hodlerView.imgFindComment.setTag(feadBackBean);
				}
				// The delete button is shown only when the signed-in user id equals the post's
				// cuser_id.
				if (((yBaseActivity) mContext).mShareFileUtils.getString(
						"u_user_id_3", "").equals(feadBackBean.cuser_id)) {
					hodlerView.txtFindDelete.setVisibility(View.VISIBLE);
					hodlerView.txtFindDelete.setOnClickListener((View.OnClickListener) mContext);
					hodlerView.txtFindDelete.setTag(feadBackBean);
				} else {
					hodlerView.txtFindDelete.setVisibility(View.GONE);
				}
			}
		return convertView;

	}
		/**
		 * Holds the row's child views, found once at inflate time and then read back from the
		 * row's tag.
		 */
		class HodlerView {
			public ImageView imgUserPic;
			public TextView txtUserName;
			public TextView txtFindContent;
			public ImageView imgFindNews;
			public ImageView imgLocalFindNews;
			public ImageView imgFindComment;// 评论
			public TextView txtFindDelete;
			public ImageView imgLocation;
			public TextView txtFindTime;
			public TextView txtFindLabel;
			public ImageView imgFindion;
			public LinearLayout lineCommendListLayout;
		
		}

}
