package com.lx.qm.bean;

import java.util.ArrayList;

/** 评论列表 (method_commentlist) */
public class CommentListBean {
	public String etag = "", total_page = "", pic_server = "", count = "";
	public ArrayList<CommendBean> commentList;
}
