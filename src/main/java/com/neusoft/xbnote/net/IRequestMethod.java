package com.neusoft.xbnote.net;

import com.neusoft.xbnote.model.RequestVo;

/**
 * Sends a RequestVo to the server and returns what its parser makes of the reply.
 */
public interface IRequestMethod {
	/**
	 * RequestGet returns null on failure rather than throwing.
	 */
	Object request(RequestVo vo) throws Exception;
}
