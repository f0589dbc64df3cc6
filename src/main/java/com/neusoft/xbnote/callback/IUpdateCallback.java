/*
 * A no-network case gets a message, a failure gets nothing, and a success gets the parsed
 * UpdateBean.
 */
package com.neusoft.xbnote.callback;

import com.neusoft.xbnote.model.UpdateBean;

/**
 * The steps of UpdateUtil.checkUpdate.
 */
public interface IUpdateCallback {
	void onNoNetwork(String message);

	void onPreExecute();

	void onFail();

	void onSuccess(UpdateBean bean);
}
