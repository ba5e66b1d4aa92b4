/*
 * Serializable goods advertisement whose type is stored as text and parsed by getBannerType.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class GoodsAd implements Serializable {

	// ID
	public String id;
	// 分类
	public String bannerType;
	// 信息
	public String bannerInfo;
	// 链接
	public String bannerTo;
	// logo
	public String logo;
	// 图片
	public String bannerImg;
	
	public GoodsAd() {
	}

	/**
	 * Uses the one image for both logo and bannerImg. bannerType stays null, so getBannerType
	 * gives -1.
	 */
	public GoodsAd(String id, String bannerImg) {
		super();
		this.id = id;
		this.logo = bannerImg;
		this.bannerImg = bannerImg;
	}

	/**
	 * Returns -1 for a null or non-integer bannerType, and the parsed value otherwise.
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
