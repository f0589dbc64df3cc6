package com.neusoft.xbnote.model;

/**
 * An entry of a user's timeline; updateDate is yyyy-MM-dd.
 */
public class UserTimeline {

	/**
	 * Kept as text; parse with yyyy-MM-dd to compare or sort.
	 */
	private String updateDate;
	private String description;

	public String getUpdateDate() {
		return updateDate;
	}

	public String getDescription() {
		return description;
	}
}
