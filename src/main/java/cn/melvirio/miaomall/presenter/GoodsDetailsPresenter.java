/*
 * Backs a goods detail screen. It loads the item's details, toggles its favourite state, reads the
 * cart entry count and adds the item to the cart, reporting each result to the attached
 * GoodsDetailsView. The view is bound in onAttach and cleared in onDetach. Every request starts
 * only while the view is set, and its result is delivered only if the view still is. Requests
 * carry the view's request tag.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.GoodsDetails;
import cn.melvirio.miaomall.bean.ShoppingCartGoods;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.GoodsDetailsView;

import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

public class GoodsDetailsPresenter extends BasePresenter {

	protected GoodsDetailsView mGoodsDetailsView;
	
	@Override
	public void onAttach(IBaseView iView) {
		if (iView instanceof GoodsDetailsView) {
			this.mGoodsDetailsView = (GoodsDetailsView) iView;
		}
	}

	@Override
	public void onDetach() {
		if (mGoodsDetailsView != null) {
			this.mGoodsDetailsView = null;
		}
	}
	
	public void getGoodsDetails(String id) {
		if (mGoodsDetailsView != null) {
			Map<String, String> params = API.getParams("id", id);
			params.put("userId", API.getUserId());
			ZmOkGo.request(API.goodsDetail, params)
			.tag(mGoodsDetailsView.getRequestTag())
			.execute(new OkGoDatasListener<GoodsDetails>(mGoodsDetailsView, "商品详情", GoodsDetails.class) {
				
				@Override
				public void onDatasResponse(List<GoodsDetails> datas) {
					if (datas != null && datas.size() > 0) {
						if (mGoodsDetailsView != null) {
							mGoodsDetailsView.setGoodsDetails(datas.get(0));
						}
					}
				}
			});
		}
	}

	public void addCollect(final String id, final boolean isCollect) {
		if (mGoodsDetailsView != null) {
			// Builds the action word used in the progress and failure messages. With isCollect
			// false it becomes "取消收藏", which gives "正在取消收藏..." and "取消收藏失败，请稍后再试！".
			String action = "收藏";
			if (!isCollect) {
				action = "取消" + action;
			}
			Map<String, String> params = API.getParams();
			params.put("userId", API.getUserId());
			params.put("goodsId", id);
			// Collecting and uncollecting use the same endpoint and parameters. isCollect only
			// shapes the messages and is passed back to the view on success.
			ZmOkGo.request(API.saveGoodsCollect, params)
			.tag(mGoodsDetailsView.getRequestTag())
			.execute(new OkGoSuccessListener(mGoodsDetailsView, "收藏商品", "正在" + action + "...", 3, action + "失败，请稍后再试！") {
				
				@Override
				public void onSuccessResponse(String result) {
					if (mGoodsDetailsView != null) {
						mGoodsDetailsView.addCollectSuccess(id, isCollect);
					}
				}
			});
		}
	}

	public void getCartCount() {
		if (mGoodsDetailsView != null) {
			Map<String, String> params = API.getParams("userId", API.getUserId());
			ZmOkGo.request(API.goodsCartList, params)
			.tag(mGoodsDetailsView.getRequestTag())
			.execute(new OkGoDatasListener<ShoppingCartGoods>(mGoodsDetailsView, "购物车数量", ShoppingCartGoods.class) {
				
				@Override
				public void onDatasResponse(List<ShoppingCartGoods> datas) {
					if (mGoodsDetailsView != null) {
						// The count is the number of entries in the cart list, not a sum of their
						// quantities.
						mGoodsDetailsView.setCartCount(datas.size());
					}
				}
				
				@Override
				public void onSuccess(Response<String> response) {
					// When API.filterJson rejects the body, the parent listener's normal handling
					// is skipped and the view is told the count is 0.
					if (API.filterJson(response.body())) {
						super.onSuccess(response);
					} else {
						if (mGoodsDetailsView != null) {
							mGoodsDetailsView.setCartCount(0);
						}
					}
				}
				
				@Override
				public void onError(Response<String> response) {
					// The parent's error handling runs first. The count then falls back to 0, so
					// the view still receives a value on failure.
					super.onError(response);
					if (mGoodsDetailsView != null) {
						mGoodsDetailsView.setCartCount(0);
					}
				}
			});
		}
	}

	public void addShoppingCart(String id, int goodsCount) {
		if (mGoodsDetailsView != null) {
			Map<String, String> params = API.getParams();
			params.put("userId", API.getUserId());
			params.put("goodsId", id);
			// goodsCount is sent as its decimal string, so 3 becomes "3".
			params.put("goodsCount", goodsCount + "");
			ZmOkGo.request(API.saveGoodsCart, params)
			.tag(mGoodsDetailsView.getRequestTag())
			.execute(new OkGoSuccessListener(mGoodsDetailsView, "加入购物车", "正在加入购物车...", 3, "加入购物车失败，请稍后再试！") {
				
				@Override
				public void onSuccessResponse(String result) {
					if (mGoodsDetailsView != null) {
						mGoodsDetailsView.addShoppingCartSuccess();
					}
				}
			});
		}
	}
}
