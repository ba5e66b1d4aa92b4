package cn.melvirio.miaomall.bean;

import java.io.Serializable;

/**
 * Collocation article with the same fields as ArticleDetails.
 */
public class CollocationList implements Serializable {

	// ID
	public String id;
	// 创建时间
	public String createDate;
	// 标题
	public String title;
	// 文章类型
	public String articleType;
	// 文章类型标签
	public String articleTypeLabel;
	// 简短内容
	public String simpleContent;
	// 内容
	public String content;
	// 图片
	public String pic;
	
}
