/*
 * Mutable holder of three int flags, read and written through plain accessors; the code puts no
 * limit on their values, and an unset flag reads as 0.
 */
package com.neusoft.xbnote.model;

/**
 * 系统设置
 */
public class SysSetting {

	//WiFi网络下接收文件是否通知
	private int isWifi;
	//3G网络下接收文件是否通知
	private int isThreeG;
	//是否接收提醒
	private int isNotif;
	
	public int getIsWifi() {
		return isWifi;
	}
	public void setIsWifi(int isWifi) {
		this.isWifi = isWifi;
	}
	
	public int getIsThreeG() {
		return isThreeG;
	}
	public void setIsThreeG(int isThreeG) {
		this.isThreeG = isThreeG;
	}
	
	public int getIsNotif() {
		return isNotif;
	}
	public void setIsNotif(int isNotif) {
		this.isNotif = isNotif;
	}
}
