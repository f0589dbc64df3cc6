// Stand-in for Tencent QQ Connect (a sign-in service, not rebuilt): the signed-in identity, null open id without a session.
package com.tencent.connect.auth;

public class QQToken {
	private final String openId;

	QQToken(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
