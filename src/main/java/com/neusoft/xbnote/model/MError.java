package com.neusoft.xbnote.model;

/**
 * Why a request failed: 0 no network, 1 request error, 2 other error, 3 no storage.
 */
public class MError {

	private int errorCode;

	/**
	 * Leaves errorCode at 0, which is the no-network code.
	 */
	public MError() {
	}

	public MError(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
