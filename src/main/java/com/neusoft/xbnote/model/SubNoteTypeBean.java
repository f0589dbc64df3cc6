package com.neusoft.xbnote.model;

/**
 * A note type (type_id, type_name) or a field of a type (field_id, field_name) from xb_fieldlist.
 */
public class SubNoteTypeBean {

	/**
	 * One class serves both levels: a type fills type_id and type_name, a field fills field_id and
	 * field_name, and the other pair stays null.
	 */
	private String type_id;
	private String type_name;
	private String field_id;
	private String field_name;

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getField_id() {
		return field_id;
	}

	public void setField_id(String field_id) {
		this.field_id = field_id;
	}

	public String getField_name() {
		return field_name;
	}

	public void setField_name(String field_name) {
		this.field_name = field_name;
	}
}
