package com.neusoft.xbnote.model;

/**
 * Sign-in points of a user; today and yesterday are "1" when signed in.
 */
public class MUserCredit {

	private String userCredit;
	private String signInTimes;
	/**
	 * Compare with "1" as text; any other value, null included, means not signed in.
	 */
	private String today;
	private String yesterday;

	public String getUserCredit() {
		return userCredit;
	}

	public String getSignInTimes() {
		return signInTimes;
	}

	public String getToday() {
		return today;
	}

	public String getYesterday() {
		return yesterday;
	}
}
