package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IPullToRefreshView;

/**
 * 购物车 view 接口
 */
public interface ShoppingCartView extends IPullToRefreshView {

    void deleteCartGoodsSuccess();

    /**
     * Gives the new count together with the item's index and position in the list.
     */
    void updateGoodsCountSuccess(int count, int index, int position);

}
