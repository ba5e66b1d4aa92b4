package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.GoodsDetails;

/**
 * 商品详情 view 接口
 */
public interface GoodsDetailsView extends IBaseView {

    void setGoodsDetails(GoodsDetails details);

    void setCartCount(int cartCount);

    /**
     * Passes the goods id together with the resulting collected state.
     */
    void addCollectSuccess(String goodsId, boolean isCollect);

    void addShoppingCartSuccess();

}
