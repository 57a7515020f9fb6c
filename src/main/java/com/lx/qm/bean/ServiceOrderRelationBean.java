package com.lx.qm.bean;

/** 本地订阅关系: 服务和已读的最大内容 id */
public class ServiceOrderRelationBean {
	public String serviceId = "", maxContentId = "";
}
