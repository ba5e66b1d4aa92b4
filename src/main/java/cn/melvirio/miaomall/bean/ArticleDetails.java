package cn.melvirio.miaomall.bean;

import java.io.Serializable;

/**
 * Full article record with the same fields as KnowledgeList and CollocationList.
 */
public class ArticleDetails implements Serializable {

	// ID
	public String id;
	// 标题
	public String title;
	// 文章类型
	public String articleType;
	// 文章类型标签
	public String articleTypeLabel;
	// 创建时间
	public String createDate;
	// 简介
	public String simpleContent;
	// 内容
	public String content;
	// 图片
	public String pic;
	
}
