/*
 * Checked exception for a failed network request, with only the default constructor.
 */
package com.neusoft.xbnote.exception;

/**
 * 网络请求失败异常类
 */
public class RequestErrorException extends Exception {

	private static final long serialVersionUID = 3919174137177851880L;

}
