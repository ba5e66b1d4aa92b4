// A plain stand-in of ShareSDK's WechatMoments platform, written for this project: its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
