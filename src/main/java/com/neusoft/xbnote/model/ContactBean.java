/*
 * Holds a type code and two strings; the constructor takes them in reverse field order.
 */
package com.neusoft.xbnote.model;

public class ContactBean {
	public int type;
	public String data;
	public String str;

	public ContactBean(String str, String data, int type) {
		this.type = type;
		this.data = data;
		this.str = str;
	}
}
