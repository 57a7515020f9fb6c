/*
 * Offers a set of tappable labels for a found item. It builds the list from labels of type "lost"
 * in the local database, then the labels passed in by the caller, then a final "+" entry. It lays
 * them out in rows that wrap by measured text width. Tapping "+" opens EditTextActivity (request
 * 3007), and tapping any other label opens FindEditNewsActivity (request 2002). onActivityResult
 * either forwards the editor's extras onward or returns the published bean to this screen's
 * caller.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.db.LabelDbHelper;
import com.lx.qm.gzdx106.R;
import com.lx.qm.utils.BussinessUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class LostFindLabelActivity extends QmBaseActivity {
	
	private TextView txtTop;
	private ImageView imgtopback;
	private LinearLayout linLabelList;
	
	/**
	 * Width of the display in pixels, the budget that each label row is measured against.
	 */
	private int screenWidth;
	/**
	 * labelList is the list that gets drawn; serviceLabelList is only merged into it, once.
	 */
	private ArrayList<String> labelList = null,serviceLabelList = null;
	private String labelValue = "",serviceId = "";
	private final int REQUEST_FIND_EDIT_PAGE_FLAG = 1004;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		txtTop = (TextView)findViewById(R.id.txtTop);
		txtTop.setVisibility(View.VISIBLE);
		txtTop.setText("你捡到什么?");
		imgtopback = (ImageView)findViewById(R.id.imgtopback);
		linLabelList = (LinearLayout)findViewById(R.id.linLabelList);
	}

	@Override
	protected void processBiz() {
		screenWidth = ySysInfoUtils.getDisplayMetrics(this).widthPixels;
		if(getIntent() != null){
			serviceLabelList  = getIntent().getStringArrayListExtra("labelList"); 
			serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra("serviceId"));
		}
		// Loads the database labels before the caller's labels are appended in adapterLabelistUI.
		labelList = LabelDbHelper.getAllLabelsByType("lost");
		adapterLabelistUI(false);
	}
	 

	@Override
	protected void setListener() {
		imgtopback.setOnClickListener(this);
	}
	 

	@Override
	public void slideRight(boolean isBack) {
		backPage();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			backPage();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 加载头部布局
	 */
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
		return getLayoutInflater().inflate(R.layout.lost_find_label, null);
	}

	@SuppressLint("NewApi")
	private void adapterLabelistUI(boolean isReAdapter){
		// Rows are rebuilt from scratch. With isReAdapter true the existing list is reused, so "+"
		// is not added a second time.
		linLabelList.removeAllViews();
		if(!isReAdapter){
			if(labelList == null || labelList.size() == 0){
				labelList = new ArrayList<String>(); 
			}
			if(serviceLabelList != null){
				labelList.addAll(serviceLabelList);
			}
			labelList.add("+");
		}
		
		int labelSize = labelList.size();
		// getDimension converts the dimension resources to pixels, and the int cast drops any
		// fraction.
		int txtWrodSize = (int)getResources().getDimension(R.dimen.find_label_txt_sieze);
		int spaceWidth = (int)getResources().getDimension(R.dimen.find_label_icon_width);
		int horizontalMargning = (int)getResources().getDimension(R.dimen.find_label_icon_marging); 
		int strRowWidth = 0;
		
		yLog.e("txtWrodSize", "txtWrodSize:" +txtWrodSize +"\nspaceWidth:" +spaceWidth);
		LinearLayout linRow = null ;
		// strRowWidth holds the running width of the current row; 0 means a new row must be
		// started before placing the next label.
		for (int i = 0; i < labelSize; i++) {
			if(strRowWidth == 0){
				linRow = new LinearLayout(this);
				linRow.removeAllViews();
				LinearLayout.LayoutParams linLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				linRow.setOrientation(LinearLayout.HORIZONTAL);
				linRow.setLayoutParams(linLp); 
			}
			// Each label's width is its measured text width plus a fixed icon spacing.
			float strWidth = BussinessUtils.getStrWidth(labelList.get(i),txtWrodSize) + spaceWidth;
			strRowWidth += strWidth;
			 //说明没有空余位置了；空行时仍放入，避免超宽标签无限换行
			 if(strRowWidth >= screenWidth - horizontalMargning * 2 && linRow.getChildCount() > 0){
				 strRowWidth = 0;
				 linLabelList.addView(linRow);
				 i--;
			 }else{
				 View viewLabel = getLayoutInflater().inflate(R.layout.find_lable_item, null);
				 TextView txtLabel = (TextView)viewLabel.findViewById(R.id.txtLabel);
				 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				 int marginSize = (int)getResources().getDimension(R.dimen.find_label_space_size);
				 lp.setMargins(horizontalMargning, marginSize, horizontalMargning, marginSize);
				 // Weight 1 spreads any leftover row width evenly across the labels in that row.
				 lp.weight =1;
				 lp.height = (int)getResources().getDimension(R.dimen.find_label_height);
				 txtLabel.setLayoutParams(lp);
				 // A final copy lets each click listener know which label it belongs to.
				 final String label = labelList.get(i);
				 txtLabel.setText(label);
				 
				 viewLabel.setOnClickListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 if("+".equals(label)){ //编辑标签。
							 Intent intent = new Intent();
							 Bundle bundle = new Bundle();
							 // The list passed to the editor still ends with the "+" entry.
							 bundle.putStringArrayList("labelList", labelList);
							 bundle.putString("serviceId", serviceId);
							 bundle.putInt("pageType", 3007);
							 intent.putExtras(bundle);
							 startActivityForResult(EditTextActivity.class, intent,3007,true);
						 }else{									//编辑描述。
							 Intent intent = new Intent();
							 Bundle bundle = new Bundle();
							 bundle.putStringArrayList("labelList", labelList);
							 bundle.putString("serviceId", serviceId);
							 bundle.putString("label", label);
							 bundle.putInt("pageFrom", 2002);
							 intent.putExtras(bundle);
							 startActivityForResult(FindEditNewsActivity.class, intent,2002,true);
						 }
					}
				});
				 linRow.addView(viewLabel); 
				 // Only the last label commits its row here, since the loop ends without an
				 // overflow that would add it.
				 if(i == labelSize-1){
					 linLabelList.addView(linRow);
				 }
				 
			 }
		} 
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the label editor returns, its extras are forwarded to FindEditNewsActivity, with
		// "pageFrom" defaulting to 2002. This screen then leaves through backPage, and the
		// publish screen's result goes on to this screen's caller.
		if(requestCode == 3007  &&resultCode == RESULT_OK){//编辑标签页返回
			yLog.i("report_ids", "resultCode:" +resultCode +"requestCode:" +requestCode +"data:" +data);
			if(data != null){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("labelList", data.getStringArrayListExtra("labelList"));
				bundle.putString("serviceId", data.getStringExtra("serviceId"));
				bundle.putString("label", data.getStringExtra("label"));
				bundle.putInt("pageFrom", data.getIntExtra("pageFrom", 2002));
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(FindEditNewsActivity.class, intent,true);
				backPage();
			}
		}else if(requestCode == 2002  &&resultCode == RESULT_OK){//编辑描述页返回
			if(data != null){
				yLog.i("report_ids", "LostFindLabel");
				PublishMsgBean publishFindBean =(PublishMsgBean)data.getSerializableExtra("publishFindBean");
				Intent intent = new Intent(); 
				intent.putExtra("publishFindBean", publishFindBean); 
				setResult(RESULT_OK, intent); 
				finish();
			}
		}
	}
}
