/*
 * Serializable banner whose type is held as text; getBannerType turns it into an int.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class BannerList implements Serializable {

	// ID
	public String id;
	// 类别
	public String bannerType;
	// 简介
	public String bannerInfo;
	// 跳转地址
	public String bannerTo;
	// 图片
	public String bannerImg;
	
	public BannerList() {
	}

	/**
	 * Sets only the image, so bannerType stays null and getBannerType returns -1.
	 */
	public BannerList(String bannerImg) {
		super();
		this.bannerImg = bannerImg;
	}

	/**
	 * Returns -1 when bannerType is null or not an integer, e.g. "2" gives 2 and "x" gives -1.
	 */
	public int getBannerType() {
		int bannerType = -1;
		try {
			bannerType = Integer.parseInt(this.bannerType);
		} catch (Exception e) {
		}
		return bannerType;
	}
}
