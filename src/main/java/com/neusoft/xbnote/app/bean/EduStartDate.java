package com.neusoft.xbnote.app.bean;

/**
 * An entrance year offered in the year picker.
 */
public class EduStartDate {

	/**
	 * Kept as text, the same form the picker shows.
	 */
	private String year;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
