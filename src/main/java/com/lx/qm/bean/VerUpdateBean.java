package com.lx.qm.bean;

/** 版本检查 (method_checkversion); upgrade_type 0 无, 1 可选, 2 强制 */
public class VerUpdateBean {
	public String upgrade_type = "", upgrademess = "", file_server = "", download_url = "";
}
