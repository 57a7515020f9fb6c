/*
 * Records the share outcome code and its message for each platform; each setter sets both
 * together, so a code and its message always change as a pair.
 */
package com.lx.qm.share;

import java.io.Serializable;

/**
 * 分享结果: 1 成功, 0 失败, -1 未选或尚无结果
 */
public class ShareResultBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays -1, with a null message, until its setter runs.
	 */
	public int sina_share = -1;
	public int qq_share = -1;
	public int renren_share = -1;

	public String sina_msg;
	public String qq_msg;
	public String renren_msg;

	public void setSina_share(int sina_share, String sina_msg) {
		this.sina_share = sina_share;
		this.sina_msg = sina_msg;
	}

	public void setQq_share(int qq_share, String qq_msg) {
		this.qq_share = qq_share;
		this.qq_msg = qq_msg;
	}

	public void setRenren_share(int renren_share, String renren_msg) {
		this.renren_share = renren_share;
		this.renren_msg = renren_msg;
	}
}
