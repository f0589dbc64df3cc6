// Stand-in for Tencent QQ Connect (a sign-in service, not rebuilt): a failed request.
package com.tencent.tauth;

public class UiError {
	public final String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
