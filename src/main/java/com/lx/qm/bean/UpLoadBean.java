package com.lx.qm.bean;

/** ShareUtils 的上传内容 */
public class UpLoadBean {
}
