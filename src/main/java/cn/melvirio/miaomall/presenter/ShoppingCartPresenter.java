/*
 * Presenter for the shopping cart. It deletes cart items and changes an item's quantity, and
 * reports each success to the attached ShoppingCartView. Pull-to-refresh behaviour comes from
 * PullToRefreshOkGoPresenter. Both requests are skipped while no ShoppingCartView is attached.
 */
package cn.melvirio.miaomall.presenter;

import android.view.View;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.ShoppingCartView;

import com.lzy.okgo.model.Response;

import java.util.Map;

public class ShoppingCartPresenter extends PullToRefreshOkGoPresenter {

    protected ShoppingCartView mShoppingCartView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof ShoppingCartView) {
            this.mShoppingCartView = (ShoppingCartView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mShoppingCartView != null) {
            this.mShoppingCartView = null;
        }
    }

    // 删除购物车商品
    public void deleteCartGoods(String ids) {
        if (mShoppingCartView != null) {
            String url = API.deleteGoodsCart;
            // The ids string is sent exactly as given, under the single key "ids".
            Map<String, String> params = API.getParams("ids", ids);
            ZmOkGo.request(url, params)
                    .tag(mShoppingCartView.getRequestTag())
                    .execute(new OkGoSuccessListener(mShoppingCartView, "删除购物车商品", "正在删除购物车商品...", 3, "删除购物车商品失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            if (mShoppingCartView != null) {
                                mShoppingCartView.deleteCartGoodsSuccess();
                            }
                        }
                    });
        }
    }

    // 修改商品数量
    public void updateGoodsCount(String id, String goods_id, final int count, final View view, final int index, final int position) {
        if (mShoppingCartView != null) {
            // The tapped control is disabled for the whole request so the user cannot send
            // overlapping count changes. Because this happens inside the null check, a detached
            // presenter leaves the control enabled.
            view.setEnabled(false);
            String url = API.saveGoodsCart;
            Map<String, String> params = API.getParams();
            params.put("id", id);
            params.put("userId", API.getUserId());
            params.put("goodsId", goods_id);
            // The count is sent as text, so 3 becomes "3".
            params.put("goodsCount", count + "");
            ZmOkGo.request(url, params)
                    .tag(mShoppingCartView.getRequestTag())
                    .execute(new OkGoSuccessListener(mShoppingCartView, "修改商品数量") {
                        @Override
                        public void onSuccessResponse(String response) {
                            if (mShoppingCartView != null) {
                                // The view receives the count that was requested, not a value read
                                // from the response, together with the caller's index and position
                                // unchanged.
                                mShoppingCartView.updateGoodsCountSuccess(count, index, position);
                            }
                        }

                        // The control is re-enabled in onSuccess, onError and onFinish. This
                        // brings it back whichever of them runs, and calling setEnabled(true)
                        // again has no further effect.
                        @Override
                        public void onSuccess(Response<String> response) {
                            super.onSuccess(response);
                            view.setEnabled(true);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            view.setEnabled(true);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            view.setEnabled(true);
                        }
                    });
        }
    }
}
