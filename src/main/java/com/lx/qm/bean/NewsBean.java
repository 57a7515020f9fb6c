package com.lx.qm.bean;

/** ServiceDetailAdapter 的新闻列表的元素 */
public class NewsBean {
}
