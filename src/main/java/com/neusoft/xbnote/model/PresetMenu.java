/*
 * Supplies three fixed lists of display strings: menu labels, time spans and distances. The
 * getters and setters pass arrays by reference, so a caller who edits a returned array changes
 * this instance too.
 */
package com.neusoft.xbnote.model;

import java.util.Arrays;

public class PresetMenu {
	private String menus[] = { "求助", "投票", "突发", "广告" };

	private String times[] = { "1分钟", "5分钟", "10分钟", "20分钟", "30分钟", "40分钟", "50分钟", "1小时", "2小时", "3小时", "4小时",
			"5小时", "6小时", "7小时", "8小时", "9小时", "10小时", "12小时", "13小时", "14小时", "15小时", "16小时", "17小时", "18小时",
			"19小时", "20小时", "21小时", "22小时", "23小时" };

	/**
	 * The last entry is a plain label rather than a number with a unit, so not every entry can be
	 * parsed as a distance.
	 */
	private String distances[] = { "100米", "200米", "300米", "400米", "500米", "600米", "700米", "800米", "900米", "1000米",
			"1500米", "2000米", "3000米", "4000米", "5000米", "6000米", "7000米", "8000米", "9000米", "10公里", "20公里", "50公里",
			"100公里", "500公里", "1000公里", "2000公里", "5000公里", "全球范围" };

	@Override
	public String toString() {
		// Arrays.toString prints each array's contents; plain concatenation would print only the
		// array's type and identity hash.
		return "PresetMenu [menus=" + Arrays.toString(menus) + ", times=" + Arrays.toString(times) + ", distances=" + Arrays.toString(distances) + "]";
	}

	public String[] getMenus() {
		return menus;
	}

	public void setMenus(String[] menus) {
		this.menus = menus;
	}

	public String[] getTimes() {
		return times;
	}

	public void setTimes(String[] times) {
		this.times = times;
	}

	public String[] getDistances() {
		return distances;
	}

	public void setDistances(String[] distances) {
		this.distances = distances;
	}
}
