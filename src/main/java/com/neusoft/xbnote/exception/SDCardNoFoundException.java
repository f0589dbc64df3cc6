/*
 * Checked exception for a missing SD card, with only the default constructor.
 */
package com.neusoft.xbnote.exception;

/**
 * SD卡未插入异常类
 */
public class SDCardNoFoundException extends Exception {

	private static final long serialVersionUID = -6396855484011006720L;

}
