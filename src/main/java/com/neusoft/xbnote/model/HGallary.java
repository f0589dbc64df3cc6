package com.neusoft.xbnote.model;

/**
 * A gallery entry; file_path is set by the client to the local or remote image.
 */
public class HGallary {

	private String nid;
	private String title;
	/**
	 * Never sent by the server; the client sets it before display, while image_cover comes from
	 * the reply.
	 */
	private String file_path;
	private String image_cover;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getImage_cover() {
		return image_cover;
	}
}
