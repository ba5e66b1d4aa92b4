/*
 * Serializable Android update record whose fields are all strings; getAndroidVersion gives the
 * version as a number.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class AppVersion implements Serializable {

	// 版本号
	public String androidversion;
	// 文案标题
	public String androidtitle;
	// 更新文案
	public String androidcontents;
	// 更新时间
	public String androidupdtime;
	// 强制更新
	public String androidisupdate;
	// 下载地址
	public String androidfilepath;
	
	/**
	 * Falls back to 1 when androidversion is null or not a whole number, e.g. "3" gives 3 but
	 * "1.2" gives 1.
	 */
	public int getAndroidVersion() {
		int androidVersion = 1;
		try {
			androidVersion = Integer.parseInt(androidversion);
		} catch (Exception e) {
		}
		return androidVersion;
	}
}
