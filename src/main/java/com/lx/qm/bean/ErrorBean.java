/*
 * Holds an error's code and message, both "" until a parser fills them.
 */
package com.lx.qm.bean;

/** 服务端返回的错误 */
public class ErrorBean {
	public String code = "", message = "";
}
