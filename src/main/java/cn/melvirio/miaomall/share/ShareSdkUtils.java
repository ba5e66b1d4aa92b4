/*
 * Picks a ShareSDK platform by a numeric type, attaches the caller's listener, then starts either
 * a user-profile request for login or a link share. Neither method returns a result; everything
 * comes back through that listener.
 */
package cn.melvirio.miaomall.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 第三方登录和分享
 */
public class ShareSdkUtils {

	/**
	 * 第三方登录：1 QQ，3 微信；结果以 Platform.ACTION_USER_INFOR 回调
	 */
	public static void thirdLogin(int type, PlatformActionListener listener) {
		// Any type other than 1 falls through to Wechat, so 2 or 4 also log in with Wechat.
		Platform platform = ShareSDK.getPlatform(type == 1 ? QQ.NAME : Wechat.NAME);
		platform.setPlatformActionListener(listener);
		// showUser(null) asks for the profile of the user who authorises.
		platform.showUser(null);
	}

	/**
	 * 分享链接：1 QQ，2 QQ空间，3 微信好友，4 微信朋友圈
	 */
	public static void shareUrl(int type, ShareData data, PlatformActionListener listener) {
		String name;
		// Unlisted types, including 0 and negative values, land in default and share to Moments.
		switch (type) {
		case 1:
			name = QQ.NAME;
			break;
		case 2:
			name = QZone.NAME;
			break;
		case 3:
			name = Wechat.NAME;
			break;
		default:
			name = WechatMoments.NAME;
			break;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(data.title);
		sp.setText(data.text);
		sp.setImageUrl(data.imageUrl);
		sp.setUrl(data.url);
		Platform platform = ShareSDK.getPlatform(name);
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}
}
