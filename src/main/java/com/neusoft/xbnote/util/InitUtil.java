/*
 * Maps a company menu ID to a preset menu. Each of the two recognized IDs gets a new default
 * PresetMenu, while null or any other ID gives null.
 */
package com.neusoft.xbnote.util;

import com.neusoft.xbnote.model.PresetMenu;

public class InitUtil
{	
	/**
	 * 根据类型获取对应的预设菜单对象
	 * @param companyMenuID
	 * @return
	 */
	public static PresetMenu getLocalePresetMenuByCompanyMenuID(
			String companyMenuID) {
		PresetMenu menu = null;
		if (null == companyMenuID) {
			menu = null;
		}
		else if ("locale_topic_person".equals(companyMenuID)) {
			menu = new PresetMenu();
		}
		else if ("locale_topic_home".equals(companyMenuID)) {
			menu = new PresetMenu();
		}
		return menu;
	}
	

}
