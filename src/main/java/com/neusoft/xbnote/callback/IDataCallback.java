package com.neusoft.xbnote.callback;

import com.neusoft.xbnote.model.MError;

/**
 * The result of a service request, delivered on the caller's thread.
 */
public interface IDataCallback {
	void onSuccess(Object data, boolean flag);

	/**
	 * The error code's meaning (network, request, other, storage) is listed on MError.
	 */
	void onError(MError error);
}
