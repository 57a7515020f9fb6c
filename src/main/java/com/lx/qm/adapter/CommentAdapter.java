/*
 * A ListView adapter that renders a list of CommendBean as comment rows (beanType 1) or a loading
 * row (beanType 2). A content row builds one coloured SpannableString from the author name, an
 * optional reply target and the comment text. The avatar comes from the hosting QmBaseActivity's
 * image loader and shared preferences. The value "myself" in user_pic means the current user,
 * whose picture comes from a locally saved file or a stored server and path. Any other value is
 * treated as a path appended to picServer. Because of these casts, the Context passed in must be a
 * QmBaseActivity.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter{
	private ArrayList<CommendBean> comments;
	private Context mContext;
    private LayoutInflater mInflater;
    private String picServer;
    /**
     * This field holds the most recently decoded local avatar. It is shared by all rows and
     * overwritten each time a "myself" row is bound.
     */
    private Bitmap mBitmapHeader;
    private DisplayImageOptions optionsUserMale;
	public CommentAdapter(ArrayList<CommendBean> comments,Context context,String picServer) {
		this.comments = comments;
		this.mContext = context;
		this.picServer = picServer;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The male avatar drawable is shown while an image loads, for an empty URI and on failure.
		// Loaded images are cached in memory and on disk.
		optionsUserMale = new DisplayImageOptions.Builder().showStubImage(R.drawable.avatar_signin_male)
				.showImageForEmptyUri(R.drawable.avatar_signin_male)
				.showImageOnFail(R.drawable.avatar_signin_male)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hodlerView;
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.comment_list_item, parent, false);
			hodlerView.imgCommentHead = (ImageView) convertView.findViewById(R.id.imgCommentHead);
			hodlerView.txtComment = (TextView) convertView.findViewById(R.id.txtComment);
			hodlerView.linContent =(LinearLayout) convertView.findViewById(R.id.linContent);
			hodlerView.linLoading =(LinearLayout) convertView.findViewById(R.id.linLoading);
			convertView.setTag(hodlerView);
		} else {
			hodlerView = (HodlerView) convertView.getTag();
		}
		CommendBean commend = (CommendBean) comments.get(position);
		if(commend.beanType == 1){
			yLog.i("yImageloadLogic", "position:"+position + commend.user_pic);
			hodlerView.linContent.setVisibility(View.VISIBLE);
			hodlerView.linLoading.setVisibility(View.GONE);
			// A non-empty to_userid marks a reply to another user, and the field must not be null
			// here.
			if(commend.to_userid.length()>0){
                //好友回复
                int user_name_length = commend.user_name.length();
                // Example trace: with user_name "Ann" and to_username "Bob", name becomes
                // "Ann回复Bob:\n". The span ends are then user_name_length 3, name_length 5 and
                // name_all_length 10. So 0–3 and 5–10 get the blue-grey colour, while 3–5 and 10
                // to the end get dark grey. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                String name = commend.user_name+"回复";
                int name_length = name.length();
                name += commend.to_username+":\n";
                int name_all_length = name.length();
                SpannableString builder = new SpannableString(name+commend.comments);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#86a3c0")),0,user_name_length, 33);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#86a3c0")),name_length,name_all_length, 33);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4D4A45")),user_name_length,name_length, 33);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4D4A45")),name_all_length,builder.length(), 33);
                hodlerView.txtComment.setText(builder);
            }else{
                // For a plain comment, e.g. "Ann:\n" (length 5), the name, colon and newline take
                // the blue-grey colour, and the comment text after offset 5 is dark grey.
                String user_name = commend.user_name+":\n";
                int user_name_length = user_name.length();
                SpannableString builder = new SpannableString(user_name+commend.comments);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#86A3C0")),0,user_name_length, 33);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4D4A45")),user_name_length,builder.length(), 33);
                hodlerView.txtComment.setText(builder);
            }
            if("myself".equals(commend.user_pic)){
                String userLocalHeader = ((QmBaseActivity)mContext).mShareFileUtils.getString("u_user_local_pic", "");
                yLog.i("yImageloadLogic", "userLocalHeader:"+userLocalHeader);
                // With no saved local file, the avatar URL is the stored picture server followed
                // by the stored picture path.
                if(userLocalHeader.length() == 0){
                    String userNetHeader = ((QmBaseActivity)mContext).mShareFileUtils.getString("u_user_picserver", "")+((QmBaseActivity)mContext).mShareFileUtils.getString("u_user_pic", "");
                    ((QmBaseActivity)mContext).mImageLoader.displayImage(userNetHeader, hodlerView.imgCommentHead,optionsUserMale);
                }else{
                    // If decoding the local file fails, it falls back to loading the saved picture
                    // server plus picture path over the network.
                    mBitmapHeader = BussinessUtils.decodeFile(userLocalHeader, 20);
                    if(mBitmapHeader!=null){
                        yLog.i("yImageloadLogic", "mBitmapHeader:"+mBitmapHeader);
                        ((QmBaseActivity)mContext).mImageLoader.cancelDisplayTask(hodlerView.imgCommentHead);
                        hodlerView.imgCommentHead.setImageBitmap(mBitmapHeader);
                    }else{
                        String imageUrl = ((QmBaseActivity)mContext).mShareFileUtils.getString("u_user_picserver", "")+((QmBaseActivity)mContext).mShareFileUtils.getString("u_user_pic", "");
                        ((QmBaseActivity)mContext).mImageLoader.displayImage(imageUrl, hodlerView.imgCommentHead,optionsUserMale);
                    }
                }
            }else{
                // For other users, user_pic is appended to the picServer given to the constructor.
                String imageUrl = picServer + commend.user_pic;
                ((QmBaseActivity)mContext).mImageLoader.displayImage(imageUrl, hodlerView.imgCommentHead,optionsUserMale);
            }

			
		}else if(commend.beanType == 2){
			yLog.i("yImageloadLogic", "position2:"+position);
			// The loading row hides the comment content and shows only the loading layout.
			hodlerView.linContent.setVisibility(View.GONE);
			hodlerView.linLoading.setVisibility(View.VISIBLE);
		}
		
		// A beanType other than 1 or 2 changes nothing, so a recycled row keeps whatever it last
		// displayed.
		return convertView;
	}

	class HodlerView {
		private ImageView imgCommentHead;
		private TextView txtComment;
		private LinearLayout linContent;
		private LinearLayout linLoading;
	}
}
