/*
 * Builds a bottom share sheet with four share targets and a cancel button. While the dialog is
 * built, it asks the server for the app configuration, caches it in shared preferences and turns
 * it into the share payload. A tap on a target passes that payload to ShareSdkUtils.shareUrl with
 * a code from 1 to 4. Until the response arrives, data stays null, so an early tap only shows the
 * no-link toast and closes the sheet.
 */
package cn.melvirio.miaomall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.AppConfig;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.share.ShareData;
import cn.melvirio.miaomall.share.ShareSdkUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog extends BaseDialog  implements
		PlatformActionListener {
	private TextView tv_share_qq, tv_share_qzone, tv_share_wx, tv_share_wzone,
			tv_dialog_cancel;
	/**
	 * Null until setShareData runs, either from the config response or from an outside caller;
	 * whichever call comes later wins.
	 */
	private ShareData data;
	

	public ShareDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_share, null);
		tv_share_qq = (TextView) view.findViewById(R.id.tv_share_qq);
		tv_share_qzone = (TextView) view.findViewById(R.id.tv_share_qzone);
		tv_share_wx = (TextView) view.findViewById(R.id.tv_share_wx);
		tv_share_wzone = (TextView) view.findViewById(R.id.tv_share_wzone);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);

		tv_share_qq.setOnClickListener(this);
		tv_share_qzone.setOnClickListener(this);
		tv_share_wx.setOnClickListener(this);
		tv_share_wzone.setOnClickListener(this);
		tv_dialog_cancel.setOnClickListener(this);
		// The request is asynchronous, so the dialog can be shown before data is set.
		getAppConfig(context);

		return initBottomInputMethodDialog(view, context);
	}

	public void getAppConfig(final Context context){
		// Precondition: the context must implement IBaseView, or this cast throws
		// ClassCastException while the dialog is being built.
		IBaseView mView = (IBaseView) context;
		Map<String, String> map = API.getParams();
		ZmOkGo.request(API.getConfig, map).tag(mView.getRequestTag())
		.execute(new OkGoDatasListener<AppConfig>(mView, "系统配置", AppConfig.class) {

			@Override
			public void onDatasResponse(List<AppConfig> datas) {
				 // A null or empty list leaves data unchanged, and only the first entry is used.
				 if(datas!=null&&datas.size()>0){
					AppConfig appConfig = datas.get(0);
					API.getSharedPreferences(context).edit().putString("service_call", appConfig.serviceTel)
							.putString("app_config", JSON.toJSONString(appConfig)).apply();
					String inviteCode = (String) SpUtils.getData(context, "user_invite_code", "");
					// For example, a shareImg of /img/a.png becomes IP + /img/a.png, and an empty
					// stored invite code gives a link ending in inviteCode=.
					setShareData(appConfig.shareTitle, appConfig.shareContent, API.IP + appConfig.shareImg, API.SHARE_URL + inviteCode);
				 }
			}

		});
	}
	@Override
	public void onClick(View v) {
		// A click flagged as fast is ignored completely and the dialog stays open.
		if (!FastClickUtil.isFastClick()) {
			if (data != null&&!TextUtils.isEmpty(data.url)) {

				switch (v.getId()) {
				case R.id.tv_share_qq:
					ShareSdkUtils.shareUrl(1, data, this);
					break;
				case R.id.tv_share_qzone:
					ShareSdkUtils.shareUrl(2, data, this);
					break;
				case R.id.tv_share_wx:
					ShareSdkUtils.shareUrl(3, data, this);
					break;
				case R.id.tv_share_wzone:
					ShareSdkUtils.shareUrl(4, data, this);
					break;
				default:
					break;
				}
			} else if (v.getId() != R.id.tv_dialog_cancel) {
				AtyUtils.showLong(context, "没有分享链接", true);
			}
			dismissDialog();
		}
	}

	public void setShareData(String title, String text, String imageUrl,
			String url) {
		data = new ShareData(title, text, "", imageUrl, null, url);
	}

	/**
	 * The three platform callbacks are empty, so share results and errors are ignored.
	 */
	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

	}
}
