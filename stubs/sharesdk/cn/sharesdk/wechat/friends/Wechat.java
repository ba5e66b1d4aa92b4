// A plain stand-in of ShareSDK's Wechat platform, written for this project: its name.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
