/*
 * Defines a persistent string-array setting stored under the fixed key SETTING_READED and exposed
 * as READED.
 */
package ru.belrolia.reader3.tagmanager;

import rianvova.SettingHelper;

public class TagHelper {
	public static Integer SETTING_READED = 819501222;
	public static SettingHelper.SettingArray<String> READED = new SettingHelper.SettingArray<String>(SETTING_READED, String.class);

}
