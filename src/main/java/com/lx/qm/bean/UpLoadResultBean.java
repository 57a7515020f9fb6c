/*
 * Pairs an upload bean with its share result; both are null until set.
 */
package com.lx.qm.bean;

import com.lx.qm.share.ShareResultBean;

/** 分享结果 */
public class UpLoadResultBean {
	public UpLoadBean upLoadBean;
	public ShareResultBean shareResultBean;
}
