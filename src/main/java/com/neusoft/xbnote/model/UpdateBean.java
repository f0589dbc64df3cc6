/*
 * Public-field holder for an update result. Its toString lists all five fields, so a fresh
 * instance shows succes=false, null strings and updateStrategy=0.
 */
package com.neusoft.xbnote.model;

/**
 * 从服务器下载下来的 bean 对象
 * 
 * 
 */
public class UpdateBean {

	
	public String latestVersion;
	public String downloadUrl;
	public boolean succes;
	public String message;
	public int updateStrategy;
	
	
	@Override
	public String toString() {
		return "UpdateBean [succes=" + succes + ", downloadUrl=" + downloadUrl
				+ ", message=" + message + ", latestVersion=" + latestVersion
				+ ", updateStrategy=" + updateStrategy + "]";
	}
	
	


	
	
}
