package com.frame.bean;

/**
 * 文件下载的数据对象
 */
public class yFileBean {
}
