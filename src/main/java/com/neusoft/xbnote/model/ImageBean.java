/*
 * Pairs two image ids held as strings, each with a plain getter and setter and no checks.
 */
package com.neusoft.xbnote.model;

public class ImageBean {
	private String OldImageID;
	private String reduceID;
	public String getOldImageID() {
		return OldImageID;
	}
	/**
	 * No this prefix is needed here because the parameter name differs from the field in letter
	 * case.
	 */
	public void setOldImageID(String oldImageID) {
		OldImageID = oldImageID;
	}
	public String getReduceID() {
		return reduceID;
	}
	public void setReduceID(String reduceID) {
		this.reduceID = reduceID;
	}
	
	

}
