/*
 * Three public string fields, status, rid and update_time, with no methods.
 */
package com.neusoft.xbnote.model;

public class Mark {
	public String status;
	public String rid;
	public String update_time;
	
	
}
