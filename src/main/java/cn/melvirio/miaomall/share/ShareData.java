/*
 * Holds the title, text, image and link of one share; ShareSdkUtils.shareUrl reads title, text,
 * imageUrl and url from it.
 */
package cn.melvirio.miaomall.share;

import android.graphics.Bitmap;

/**
 * 分享内容
 */
public class ShareData {

	public String title;
	public String text;
	public String imagePath;
	public String imageUrl;
	public Bitmap imageData;
	public String url;

	public ShareData(String title, String text, String imagePath, String imageUrl, Bitmap imageData, String url) {
		this.title = title;
		this.text = text;
		this.imagePath = imagePath;
		this.imageUrl = imageUrl;
		this.imageData = imageData;
		this.url = url;
	}
}
