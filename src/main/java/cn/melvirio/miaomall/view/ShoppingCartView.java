package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IPullToRefreshView;

/**
 * 购物车 view 接口
 */
public interface ShoppingCartView extends IPullToRefreshView {

    void deleteCartGoodsSuccess();

    /**
     * Gives the item position with its count before and after the change.
     */
    void updateGoodsCountSuccess(int position, int newCount, int oldCount);

}
