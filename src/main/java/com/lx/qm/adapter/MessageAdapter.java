/*
 * Binds FindNewsBean posts to find_new_for_listview_item rows in a plain list, reusing rows
 * through a HodlerView tag. For each post it fills text, toggles the label, location and picture
 * views, and loads the author and post images through the host QmBaseActivity's mImageLoader with
 * picServer as the URL prefix. It also rebuilds a nested list of comment rows with coloured name
 * spans. The Context must be a QmBaseActivity and a yBaseActivity and must implement
 * View.OnClickListener, because every click is routed to it and identified by the tags set here.
 */
package com.lx.qm.adapter;

import android.content.Context;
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
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.gzdx106.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ArrayList<FindNewsBean> msgList;
	private Context mContext;
	/**
	 * Put directly in front of user_pic and report_ico to form the image URLs.
	 */
	private String picServer;
    private DisplayImageOptions optionsFindImage;
    private DisplayImageOptions optionsUserHeader;
	
	/**
	 * The list is kept by reference. Later changes to it reach the rows only when the list is
	 * redrawn.
	 */
	public MessageAdapter(ArrayList<FindNewsBean> list,Context context,String server) {
		msgList  = list;
		mContext = context;
		picServer = server;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		optionsFindImage = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_find_pic_coment) 
				.showImageForEmptyUri(R.drawable.default_find_pic_coment)
				.showImageOnFail(R.drawable.default_find_pic_coment)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		
		optionsUserHeader = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_male) 
				.showImageForEmptyUri(R.drawable.profile_male)
				.showImageOnFail(R.drawable.profile_male)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}
	@Override
	public int getCount() {
		
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Ids are plain positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hodler = null;
		// With no recycled row, inflate and cache the lookups in a HodlerView tag. Otherwise reuse
		// that holder.
		if(convertView==null)
		{
			hodler = new HodlerView();
			convertView = mInflater.inflate(R.layout.find_new_for_listview_item, parent, false);
			hodler.imgUserPic = (ImageView) convertView.findViewById(R.id.imgUserPic);
			hodler.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
			hodler.txtFindContent = (TextView) convertView.findViewById(R.id.txtFindContent);
			hodler.imgFindNews = (ImageView) convertView.findViewById(R.id.imgFindNews);
			hodler.txtFindDelete = (TextView) convertView.findViewById(R.id.txtFindDelete);
			hodler.imgLocation = (ImageView) convertView.findViewById(R.id.imgLocation);
			hodler.txtFindTime = (TextView) convertView.findViewById(R.id.txtFindTime);
			hodler.txtFindLabel = (TextView) convertView.findViewById(R.id.txtFindLabel);
			hodler.imgFindion = (ImageView) convertView.findViewById(R.id.imgFindion);
			hodler.imgFindComment = (ImageView) convertView.findViewById(R.id.imgFindComment);
			hodler.lineCommendListLayout = (LinearLayout) convertView.findViewById(R.id.lineCommendListLayout);
			convertView.setTag(hodler);
		}else
		{
			hodler = (HodlerView) convertView.getTag();
		}
		
		FindNewsBean itemBean = msgList.get(position);
		hodler.txtUserName.setText(itemBean.user_name);
		hodler.txtFindContent.setText(itemBean.content);
		// An empty label, or the fixed label string compared here, hides both the label text and
		// its icon. lable must be non-null because length() is called on it.
		if("全部".equals(itemBean.lable)||itemBean.lable.length()==0)
		{
			hodler.txtFindLabel.setVisibility(View.GONE);
			hodler.imgFindion.setVisibility(View.GONE);
		}else
		{
			hodler.txtFindLabel.setVisibility(View.VISIBLE);
			hodler.imgFindion.setVisibility(View.VISIBLE);
			hodler.txtFindLabel.setText(itemBean.lable);
		}
		
		hodler.txtFindTime.setText(itemBean.show_date);
		// location must be non-null. Any non-empty value shows the location icon.
		if(itemBean.location.length()>0)
		{
			hodler.imgLocation.setVisibility(View.VISIBLE);
		}else
		{
			hodler.imgLocation.setVisibility(View.GONE);
		}
		
		// These defaults are reset on every bind so recycled rows start alike. The checks below
		// then override them.
		hodler.imgFindNews.setVisibility(View.VISIBLE);
		hodler.imgFindComment.setVisibility(View.VISIBLE);
		hodler.txtFindDelete.setVisibility(View.GONE);
		
		((QmBaseActivity)mContext).mImageLoader.displayImage(picServer+itemBean.user_pic, hodler.imgUserPic,optionsUserHeader);
		// The post picture is tagged with its bean so the shared click listener can tell which
		// post was tapped.
		if(itemBean.report_ico!=null&&itemBean.report_ico.length()!=0)
		{
			hodler.imgFindNews.setVisibility(View.VISIBLE);

			((QmBaseActivity)mContext).mImageLoader.displayImage(picServer+itemBean.report_ico, hodler.imgFindNews, optionsFindImage);
			hodler.imgFindNews.setOnClickListener((View.OnClickListener)mContext);
			hodler.imgFindNews.setTag(itemBean);
		}else
		{
			hodler.imgFindNews.setVisibility(View.GONE);
		}

		if(itemBean.commendList==null||itemBean.commendList.size()==0)
		{
			hodler.lineCommendListLayout.setVisibility(View.GONE);
		}else
		{
			hodler.lineCommendListLayout.setVisibility(View.VISIBLE);
			// Stays true only if every comment is marked deleted and no footer row is added. In
			// that case the container is hidden again below.
			boolean isHideCommentLayout = true;
			int mCommendPeopleSize = itemBean.commendList.size();
			if(mCommendPeopleSize > 0)
			{
				// Clears comment rows left from a recycled row before rebuilding them.
				hodler.lineCommendListLayout.removeAllViews();
				for(int i = 0;i<mCommendPeopleSize;i++)
				{
					if(!itemBean.commendList.get(i).isDeled) //不是被删除的
					{
						isHideCommentLayout =false;
						// Inflated without a parent. Layout params are applied when addView
						// attaches it.
						View commendsView = mInflater.inflate(R.layout.find_comment_item, null);
						TextView txtCommend = (TextView) commendsView.findViewById(R.id.txtCommend);
						CommendBean commenBean = itemBean.commendList.get(i);
						// Reply example with user_name "ab" and to_username "cd": the text is
						// "ab回复cd: …". The lengths are 2, 4 and 8, so the spans colour [0,2) and
						// [4,8), which are the two names with the trailing ": ".
						if(commenBean.to_userid.length()>0) //回复
						{
							int userNameLength = commenBean.user_name.length();
							int userFreNameLength = (commenBean.user_name+"回复").length();
							int userNameAllLength = (commenBean.user_name+"回复"+commenBean.to_username+": ").length();
							SpannableString commentCotent = new SpannableString(commenBean.user_name+"回复"+commenBean.to_username+": "+commenBean.comments);
							commentCotent.setSpan(new ForegroundColorSpan(Color.parseColor("#86a3c0")), 0, userNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							commentCotent.setSpan(new ForegroundColorSpan(Color.parseColor("#86a3c0")), userFreNameLength, userNameAllLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							txtCommend.setText(commentCotent);
							
    						commendsView.setOnClickListener((View.OnClickListener)mContext);
    						// Two tag keys let the click handler get both the comment and its
    						// parent post from one view.
    						commendsView.setTag(R.id.txtCommend, commenBean);
    						commendsView.setTag(R.id.imgFindNews, itemBean);
						}
						else //评论
						{ 
							// Plain comment example with user_name "ab": the length 4 covers "ab:
							// ". The first span colours [0,4) and the second colours the rest of
							// the comment in the body colour.
							int userNameLength = (commenBean.user_name+": ").length();
							SpannableString commentCotent = new SpannableString(commenBean.user_name+": "+commenBean.comments);
							commentCotent.setSpan(new ForegroundColorSpan(Color.parseColor("#86a3c0")), 0, userNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							commentCotent.setSpan(new ForegroundColorSpan(Color.parseColor("#4a4d45")), userNameLength, commentCotent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							txtCommend.setText(commentCotent);

							commendsView.setOnClickListener((View.OnClickListener)mContext);
    						commendsView.setTag(R.id.txtCommend, commenBean);
    						commendsView.setTag(R.id.imgFindNews, itemBean);
						}
						hodler.lineCommendListLayout.addView(commendsView);
					}

				}
			}
			// 评论总数超过5条时，加共**条评论
			String commentNumStr = itemBean.comments_count;
			// parseInt throws NumberFormatException if comments_count is not a plain integer. For
			// example, "7" is greater than 5 and adds a footer row showing that total.
			if(commentNumStr!=null&&commentNumStr.length()>0)
			{
				Integer commentNumInt = Integer.parseInt(commentNumStr);
				if(commentNumInt > 5)
				{
					isHideCommentLayout =false;
					View commendView = mInflater.inflate(R.layout.find_comment_item, null);
					TextView txtMore = (TextView) commendView.findViewById(R.id.txtMore);
					View findCommentView = commendView.findViewById(R.id.findCommentView);
					findCommentView.setVisibility(View.VISIBLE);
					txtMore.setVisibility(View.VISIBLE);
					txtMore.setTextColor(Color.parseColor("#4a4d45"));
					txtMore.setText("共"+commentNumStr+"条评论");

					hodler.lineCommendListLayout.addView(commendView);
					txtMore.setOnClickListener((View.OnClickListener)mContext);
					// The footer's tag is the same post bean, so a tap on it can identify the
					// post.
					txtMore.setTag(msgList.get(position));
				}
			}
			if(isHideCommentLayout)
			{
				hodler.lineCommendListLayout.setVisibility(View.GONE);
			}else
			{
				hodler.lineCommendListLayout.setVisibility(View.VISIBLE);
			}
		}

		// 用户状态为2时不能发布评论
		if(((yBaseActivity)mContext).mShareFileUtils.getString("u_user_status", "").equals("2")){
			// Reached only when the stored u_user_status is exactly "2". A missing key reads as ""
			// and takes the else branch, which shows the button, wires it to mContext and tags it
			// with the post.
			hodler.imgFindComment.setVisibility(View.GONE);
		}else{
			hodler.imgFindComment.setVisibility(View.VISIBLE);
			hodler.imgFindComment.setOnClickListener((View.OnClickListener)mContext);
			hodler.imgFindComment.setTag(itemBean);
		}
		return convertView;
	}
	
	/**
	 * References looked up once per inflated post row and kept as that row's tag.
	 */
	class HodlerView{
		public ImageView imgUserPic;
		public TextView txtUserName;
		public TextView txtFindContent;
		public ImageView imgFindNews;
		public TextView txtFindDelete;
		public ImageView imgLocation;
		public TextView txtFindTime;
		public TextView txtFindLabel;
		public ImageView imgFindion;
		public ImageView imgFindComment;
		public LinearLayout lineCommendListLayout;
	}

}
