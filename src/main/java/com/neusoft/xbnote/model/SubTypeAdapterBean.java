/*
 * Holds two id and name pairs of strings, set and read through plain getters and setters with no
 * checks; any field left unset reads back as null.
 */
package com.neusoft.xbnote.model;

public class SubTypeAdapterBean {
	
	/**
	 * The _one and _two fields form independent pairs, and nothing links an id to its name except
	 * the suffix.
	 */
	private String field_id_one;
	private String field_name_one;
	private String field_id_two;
	private String field_name_two;
	public String getField_id_one() {
		return field_id_one;
	}
	public void setField_id_one(String field_id_one) {
		this.field_id_one = field_id_one;
	}
	public String getField_name_one() {
		return field_name_one;
	}
	public void setField_name_one(String field_name_one) {
		this.field_name_one = field_name_one;
	}
	public String getField_id_two() {
		return field_id_two;
	}
	public void setField_id_two(String field_id_two) {
		this.field_id_two = field_id_two;
	}
	public String getField_name_two() {
		return field_name_two;
	}
	public void setField_name_two(String field_name_two) {
		this.field_name_two = field_name_two;
	}
	

}
