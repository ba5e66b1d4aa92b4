package cn.melvirio.miaomall.bean;

import java.io.Serializable;

/**
 * App-wide settings in one object. The banner and Android update fields repeat those in BannerList
 * and AppVersion. intervalTime, levelRatio and the withdrawal limits are numeric here, while most
 * other values stay strings.
 */
public class AppConfig implements Serializable {

	// ID
	public String id;
	// 客服电话
	public String serviceTel;
	// 间隔时间
	public int intervalTime;
	// 版权所有
	public String copyright;
	// 关于我们
	public String aboutUs;
	// 用户协议
	public String userAgreement;
	// 隐私协议
	public String privacyAgreement;
	// logo
	public String logo;
	// 分享图
	public String shareImg;
	// 分享内容
	public String shareContent;
	// 分享标题
	public String shareTitle;
	// 收益转换比率
	public double levelRatio;
	// 提现最小金额
	public double withdrawalMin;
	// 提现最大金额
	public double withdrawalMax;
	// 提现时间
	public String withdrawalTime;
	// 收益说明
	public String incomeExplain;
	// 邀请收益说明
	public String inviteIncomeExplain;
	// banner类型
	public String bannerType;
	// banner类型标签
	public String bannerTypeLabel;
	// banner图片类型标签
	public String bannerTypePicture;
	// banner详情
	public String bannerInfo;
	// banner跳转地址
	public String bannerTo;
	// banner图片
	public String bannerImg;
	// 安卓版本
	public String androidversion;
	// 安卓更新文案标题
	public String androidtitle;
	// 安卓更新文案信息
	public String androidcontents;
	// 安卓下载地址
	public String androidfilepath;
	// 安卓是否强制更新
	public String androidisupdate;
	// 安卓更新时间
	public String androidupdtime;
	
}
