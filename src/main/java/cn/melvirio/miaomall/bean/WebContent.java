/*
 * Serializable web article with capitalized field names and a list of image URLs.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;
import java.util.List;

public class WebContent implements Serializable {

	public String Id;
	public String Title;
	public String AddTime;
	public String UrlAddress;
	public String Contents;
	public List<String> ImgUrlList;
	
	public WebContent(){
	}

	/**
	 * Sets only Contents; ImgUrlList and the other fields stay null.
	 */
	public WebContent(String contents) {
		super();
		this.Contents = contents;
	}
	
}
