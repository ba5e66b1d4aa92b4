/*
 * Pull-to-refresh collection list contract with a single callback for when a deletion succeeds.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IPullToRefreshView;

/**
 * 收藏列表 view 接口
 */
public interface UserCollectListView extends IPullToRefreshView {

    void delUserCollectSuccess();

}
