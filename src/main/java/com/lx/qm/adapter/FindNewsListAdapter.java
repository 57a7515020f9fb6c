/*
 * Binds a list of FindNewsBean posts to recycled list rows, caching each row's child views in a
 * holder kept in the row's tag. A row takes one of two paths depending on report_id. When it is
 * empty, the row shows only the author, text and images decoded from local file paths. Otherwise
 * the row loads server images through the host activity's image loader and builds the comment
 * list, label, distance, comment button and delete button. The Context must be castable to
 * QmBaseActivity, yBaseActivity and OnClickListener, since every clickable view sends its clicks
 * to it with the related bean as the view's tag.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.page.yBaseActivity;
import com.frame.utils.yShareFileUtils;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class FindNewsListAdapter extends BaseAdapter {

	private ArrayList<FindNewsBean> findNewsList;
	private Context mContext;
	private LayoutInflater mInflater;
	private String picServer;
	/**
	 * Decoded from the first local user_pic path met on a row with an empty report_id, then reused
	 * for every such row afterwards without decoding again.
	 */
	private Bitmap localBmp = null;
	/**
	 * Decoded once from the stored fLocalPath when an own post matches the saved id, then reused
	 * for any later matching row.
	 */
	private Bitmap localFindBmp = null;
	private yShareFileUtils mShareFileUtils;
	private DisplayImageOptions optionsFindImage;
	private DisplayImageOptions optionsUserHeader;

	/**
	 * When false, every row hides its label block, whatever the bean's label is; changed through
	 * setShowLabel.
	 */
	private boolean isShowLabel = true;

	public FindNewsListAdapter(ArrayList<FindNewsBean> findNewsList, Context context, String picServer) {
		this.findNewsList = findNewsList;
		this.mContext = context;
		this.picServer = picServer;
		mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast throws ClassCastException unless the context is a QmBaseActivity; this helper
		// is read later for the current user id and the saved local-image key.
		mShareFileUtils = ((QmBaseActivity) context).mShareFileUtils;
		// Both option sets show the same drawable while loading, for an empty URI and on failure,
		// and cache results in memory and on disc.
		optionsFindImage = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_find_pic_coment)
				.showImageForEmptyUri(R.drawable.default_find_pic_coment)
				.showImageOnFail(R.drawable.default_find_pic_coment).cacheInMemory().cacheOnDisc().build();

		optionsUserHeader = new DisplayImageOptions.Builder().showStubImage(R.drawable.profile_male)
				.showImageForEmptyUri(R.drawable.profile_male).showImageOnFail(R.drawable.profile_male).cacheInMemory()
				.cacheOnDisc().build();

	}

	@Override
	public int getCount() {
		return findNewsList.size();
	}

	@Override
	public Object getItem(int position) {
		return findNewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hodlerView;
		// A fresh row is inflated and its lookups cached in the holder; a recycled row reuses its
		// holder. Because rows are reused, each branch below sets the visibility of the views it
		// touches, or a previous item's state would show through.
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.find_new_for_listview_item, parent, false);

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
			hodlerView.lineCommendListLayout = (LinearLayout) convertView
					.findViewById(R.id.lineCommendListLayout);
			hodlerView.txtFindLocation = (TextView) convertView.findViewById(R.id.txtFindLocation);
			hodlerView.LinLabelComment = (LinearLayout) convertView.findViewById(R.id.LinLabelComment);
			convertView.setTag(hodlerView);
		} else {
			hodlerView = (HodlerView) convertView.getTag();
		}
		FindNewsBean findNewsBean = findNewsList.get(position);
		hodlerView.txtUserName.setText(findNewsBean.user_name);
		hodlerView.txtFindContent.setText(findNewsBean.content);
		// The literal check runs first and is null-safe, but lable.length() requires a non-null
		// label. A label is shown only if it is not "全部", the flag is on and it is non-empty.
		if (!"全部".equals(findNewsBean.lable) && isShowLabel && findNewsBean.lable.length() != 0) {
			hodlerView.LinLabelComment.setVisibility(View.VISIBLE);
			hodlerView.txtFindLabel.setVisibility(View.VISIBLE);
			hodlerView.LinLabelComment.setOnClickListener((OnClickListener) mContext);
			// The tag carries the bean so the activity's click handler knows which post was
			// tapped.
			hodlerView.LinLabelComment.setTag(findNewsBean);
			hodlerView.txtFindLabel.setText(findNewsBean.lable);
		} else {
			hodlerView.LinLabelComment.setVisibility(View.GONE);
		}

		hodlerView.txtFindTime.setText(findNewsBean.show_date);
		// Only the exact string "0.000000,0.000000" hides the location icon; any other text,
		// including another format of zero, shows it.
		if (findNewsBean.location.equals("0.000000,0.000000")) {
			hodlerView.imgLocation.setVisibility(View.GONE);
		} else {
			hodlerView.imgLocation.setVisibility(View.VISIBLE);
		}
		hodlerView.imgUserPic.setOnClickListener((OnClickListener) mContext);
		hodlerView.imgUserPic.setTag(findNewsBean);
		// Without a report_id, the server image, comment button, delete button, comment list and
		// distance are all hidden. The avatar is reset to the default before it may be replaced
		// below.
		if (findNewsBean.report_id.length() == 0) {
			hodlerView.imgFindNews.setVisibility(View.GONE);
			hodlerView.imgLocalFindNews.setVisibility(View.GONE);
			hodlerView.imgFindComment.setVisibility(View.GONE);
			hodlerView.txtFindDelete.setVisibility(View.GONE);
			hodlerView.imgUserPic.setImageResource(R.drawable.profile_male);
			hodlerView.lineCommendListLayout.setVisibility(View.GONE);
			hodlerView.txtFindLocation.setVisibility(View.GONE);
			// A user_pic containing picServer is loaded as a full address. Any other non-empty
			// value is treated as a local file path and decoded with argument 20.
			if (findNewsBean.user_pic.contains(picServer)) {
				((QmBaseActivity) mContext).mImageLoader.displayImage(findNewsBean.user_pic,
						hodlerView.imgUserPic, optionsUserHeader);
			} else if (findNewsBean.user_pic.length() > 0) {
				if (localBmp == null)
					localBmp = BussinessUtils.decodeFile(findNewsBean.user_pic, 20);
				if (localBmp != null) {
					hodlerView.imgUserPic.setImageBitmap(localBmp);
				}
			}

			// Any exception while decoding report_pic is caught, so a bad file only hides the
			// local image instead of failing the whole row.
			try {
				if (findNewsBean.report_pic.length() > 0) {
					hodlerView.imgLocalFindNews.setVisibility(View.VISIBLE);
					hodlerView.imgLocalFindNews.setImageBitmap(BussinessUtils.decodeFile(findNewsBean.report_pic, 20));
					hodlerView.imgLocalFindNews.setOnClickListener((OnClickListener) mContext);
					hodlerView.imgLocalFindNews.setTag(findNewsBean);
				} else {
					hodlerView.imgLocalFindNews.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				hodlerView.imgLocalFindNews.setVisibility(View.GONE);
			}

		} else {
			hodlerView.imgLocalFindNews.setVisibility(View.GONE);
			if (findNewsBean.distance.length() == 0) {
				hodlerView.txtFindLocation.setVisibility(View.GONE);
			} else {
				hodlerView.txtFindLocation.setVisibility(View.VISIBLE);
				hodlerView.txtFindLocation.setText(findNewsBean.distance);
			}
			hodlerView.imgFindNews.setVisibility(View.VISIBLE);
			hodlerView.imgFindComment.setVisibility(View.VISIBLE);
			hodlerView.txtFindDelete.setVisibility(View.VISIBLE);
			((QmBaseActivity) mContext).mImageLoader.displayImage(picServer + findNewsBean.user_pic,
					hodlerView.imgUserPic, optionsUserHeader);
			if (findNewsBean.report_ico != null && findNewsBean.report_ico.length() != 0) {
				hodlerView.imgFindNews.setVisibility(View.VISIBLE);
				boolean isUserLocalBmp = false;
				// The saved local image is considered only for posts whose cuser_id equals the
				// current user's id.
				if (mShareFileUtils.getString("u_user_id_3", "").equals(findNewsBean.cuser_id)) {

					// stored as "reportId@reportType" together with the local image path
					String fId = mShareFileUtils.getString("fId", "");
					String fLocalPath = mShareFileUtils.getString("fLocalPath", "");
					// The key must split on "@" into exactly two parts. For example, "123@2" gives
					// rId "123" and rType "2", which must equal report_id and report_type.
					if (fId.split("@").length == 2) {
						String rId = fId.split("@")[0];
						String rType = fId.split("@")[1];
						if (findNewsBean.report_id.equals(rId) && findNewsBean.report_type.equals(rType)) {
							// After the first successful decode, the cached bitmap is shown
							// without reading the file again.
							if (localFindBmp == null) {
								hodlerView.imgLocalFindNews.setVisibility(View.VISIBLE);
								localFindBmp = BussinessUtils.decodeFile(fLocalPath, 20);
							}
							if (localFindBmp != null) {
								isUserLocalBmp = true;
								hodlerView.imgLocalFindNews.setImageBitmap(localFindBmp);
								hodlerView.imgLocalFindNews.setVisibility(View.VISIBLE);
								hodlerView.imgLocalFindNews.setOnClickListener((OnClickListener) mContext);
								hodlerView.imgLocalFindNews.setTag(findNewsBean);
								hodlerView.imgFindNews.setVisibility(View.GONE);
							}
						}
					}
				}
				// With no usable local bitmap, the server thumbnail at picServer + report_ico is
				// shown and made clickable instead.
				if (!isUserLocalBmp) {
					hodlerView.imgLocalFindNews.setVisibility(View.GONE);
					((QmBaseActivity) mContext).mImageLoader.displayImage(picServer + findNewsBean.report_ico,
							hodlerView.imgFindNews, optionsFindImage);
					hodlerView.imgFindNews.setOnClickListener((OnClickListener) mContext);
					hodlerView.imgFindNews.setTag(findNewsBean);
				}
			} else {
				hodlerView.imgFindNews.setVisibility(View.GONE);
			}
			if (findNewsBean.commendList != null && findNewsBean.commendList.size() != 0) {
				hodlerView.lineCommendListLayout.setVisibility(View.VISIBLE);
				int commendListSize = findNewsBean.commendList.size();
				boolean isHideCommentLayout = true;
				if (commendListSize > 0) {
					// Clears comment views that a recycled row may still hold from the item it
					// showed before.
					hodlerView.lineCommendListLayout.removeAllViews();
					for (int i = 0; i < commendListSize; i++) {
						// Deleted comments are skipped. If all of them are deleted, the flag stays
						// true and the layout is hidden unless the "more" footer is added below.
						if (findNewsBean.commendList.get(i).isDeled)
							continue;
						else
							isHideCommentLayout = false;

						View commendsView = mInflater.inflate(R.layout.find_comment_item, null);
						TextView txtCommend = (TextView) commendsView.findViewById(R.id.txtCommend);
						CommendBean commenBean = findNewsBean.commendList.get(i);
						// This is the reply format. For user "Al" replying to "Bo", the prefix is
						// "Al回复Bo: " (length 8). The first span colors 0 to 2 ("Al") and the
						// second colors 4 to 6 ("Bo"), leaving "回复" and ": " uncolored.
						if (commenBean.to_userid.length() > 0) {
							int userNameLength = commenBean.user_name.length();
							int userFreNameLength = (commenBean.user_name + "回复").length();
							String userNameAll = commenBean.user_name + "回复" + commenBean.to_username + ": ";
							int userNameAllLength = userNameAll.length();
							SpannableString commentCotent = new SpannableString(userNameAll + commenBean.comments);
							commentCotent.setSpan(new ForegroundColorSpan(Color.parseColor("#86a3c0")), 0,
									userNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							commentCotent.setSpan(new ForegroundColorSpan(Color.parseColor("#86a3c0")),
									userFreNameLength, userNameAllLength - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							txtCommend.setText(commentCotent);
							commendsView.setOnClickListener((OnClickListener) mContext);
							// Two tags keyed by view ids let the click handler get both the
							// comment and its post from one view.
							commendsView.setTag(R.id.txtCommend, commenBean);
							commendsView.setTag(R.id.imgFindNews, findNewsBean);
						} else {
							String userName = commenBean.user_name + ": ";
							// For "Al: ", userNameLength is 3. The first span covers 0 to 2
							// ("Al"), and the second colors from index 3 (the space) to the end in
							// the darker color.
							int userNameLength = userName.length() - 1;
							SpannableString commentCotent = new SpannableString(userName + commenBean.comments);
							commentCotent.setSpan(new ForegroundColorSpan(Color.parseColor("#86a3c0")), 0,
									userNameLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							commentCotent.setSpan(new ForegroundColorSpan(Color.parseColor("#4a4d45")), userNameLength,
									commentCotent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							txtCommend.setText(commentCotent);
							commendsView.setOnClickListener((OnClickListener) mContext);
							commendsView.setTag(R.id.txtCommend, commenBean);
							commendsView.setTag(R.id.imgFindNews, findNewsBean);
						}
						hodlerView.lineCommendListLayout.addView(commendsView);
					}
				}
				// comments_count must parse as an integer when it is non-empty. If it is above 5,
				// for example "12", a footer reading "共12条评论" is added after the comments.
				String commentNumStr = findNewsBean.comments_count;
				if (commentNumStr != null && commentNumStr.length() > 0
						&& (Integer.valueOf(Integer.parseInt(commentNumStr)) > 5)) {
					isHideCommentLayout = false;
					View commendView = mInflater.inflate(R.layout.find_comment_item, null);
					TextView txtMore = (TextView) commendView.findViewById(R.id.txtMore);
					View findCommentView = commendView.findViewById(R.id.findCommentView);
					findCommentView.setVisibility(View.VISIBLE);
					txtMore.setVisibility(View.VISIBLE);
					txtMore.setTextColor(Color.parseColor("#4a4d45"));
					txtMore.setText("共" + commentNumStr + "条评论");
					hodlerView.lineCommendListLayout.addView(commendView);
					txtMore.setOnClickListener((OnClickListener) mContext);
					// This is the same bean as findNewsBean, fetched again by position.
					txtMore.setTag(findNewsList.get(position));
				}
				if (isHideCommentLayout) {
					hodlerView.lineCommendListLayout.setVisibility(View.GONE);
				} else {
					hodlerView.lineCommendListLayout.setVisibility(View.VISIBLE);
				}

			} else {
				hodlerView.lineCommendListLayout.setVisibility(View.GONE);
			}
			// A stored user status of "2" hides the comment button on every row that has a
			// report_id.
			if (((yBaseActivity) mContext).mShareFileUtils.getString("u_user_status", "").equals("2")) {
				hodlerView.imgFindComment.setVisibility(View.GONE);
			} else {
				hodlerView.imgFindComment.setVisibility(View.VISIBLE);
				hodlerView.imgFindComment.setOnClickListener((OnClickListener) mContext);
				hodlerView.imgFindComment.setTag(findNewsBean);

			}
			// The delete button appears only on the current user's own posts, matched by the
			// stored user id.
			if (((yBaseActivity) mContext).mShareFileUtils.getString("u_user_id_3", "").equals(findNewsBean.cuser_id)) {
				hodlerView.txtFindDelete.setVisibility(View.VISIBLE);
				hodlerView.txtFindDelete.setOnClickListener((OnClickListener) mContext);
				hodlerView.txtFindDelete.setTag(findNewsBean);
			} else {
				hodlerView.txtFindDelete.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so a recycled row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	class HodlerView {
		public ImageView imgUserPic;
		public TextView txtUserName;
		public TextView txtFindContent;
		public ImageView imgFindNews;
		public ImageView imgLocalFindNews;
		public TextView txtFindDelete;
		public ImageView imgLocation;
		public TextView txtFindTime;
		public TextView txtFindLabel;
		public ImageView imgFindion;
		public ImageView imgFindComment;
		public TextView txtFindLocation;
		public LinearLayout lineCommendListLayout;
		public LinearLayout LinLabelComment;
	}

	/**
	 * Affects only rows bound afterwards; the adapter does not refresh visible rows itself.
	 */
	public void setShowLabel(boolean isShowLabel) {
		this.isShowLabel = isShowLabel;
	}
}
