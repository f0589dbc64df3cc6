// Stand-in for Tencent QQ Connect (a sign-in service, not rebuilt): the answer to a sign-in or user-info request.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
