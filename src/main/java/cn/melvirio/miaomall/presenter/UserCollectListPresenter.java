/*
 * Backs the goods-favourites list on top of the pull-to-refresh base, adding deletion of
 * favourites after the user confirms in a dialog hosted by the constructor's Activity. The ids
 * string is sent as given under "ids". Success calls delUserCollectSuccess with no arguments, so
 * the view has to work out on its own which entries to remove.
 */
package cn.melvirio.miaomall.presenter;

import android.app.Activity;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.UserCollectListView;

import java.util.Map;

/**
 * 商品收藏列表
 */
public class UserCollectListPresenter extends PullToRefreshOkGoPresenter {

	protected Activity mActivity;
	protected UserCollectListView mUserCollectListView;

	public UserCollectListPresenter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof UserCollectListView) {
			mUserCollectListView = (UserCollectListView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUserCollectListView != null) {
			mUserCollectListView = null;
		}
	}

	/**
	 * ids is passed through without any checks. Nothing is sent unless the user confirms and the
	 * view is still attached at that moment.
	 */
	public void delUserCollect(final String ids) {
		new DefaultHintDialog(mActivity).showHintDialog2("确定删除所选收藏？", new ConfirmHintDialogListener() {
			@Override
			public void clickConfirmButton() {
				if (mUserCollectListView != null) {
					Map<String, String> params = API.getParams("ids", ids);
					ZmOkGo.request(API.deleteGoodsCollect, params)
						.tag(mUserCollectListView.getRequestTag())
						.execute(new OkGoSuccessListener(mUserCollectListView, "删除收藏", "正在删除收藏...", 3, "删除收藏失败，请稍后再试！") {
							@Override
							public void onSuccessResponse(String response) {
								// The view may have detached while the request ran, so it is
								// checked again before reporting.
								if (mUserCollectListView != null) {
									mUserCollectListView.delUserCollectSuccess();
								}
							}
						});
				}
			}
		});
	}
}
