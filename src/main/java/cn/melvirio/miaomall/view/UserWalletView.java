package cn.melvirio.miaomall.view;

import cn.melvirio.miaomall.bean.BalanceRecordList;

import java.util.List;

/**
 * 我的钱包 view 接口
 */
public interface UserWalletView extends UserInfoView {

    /**
     * totalSize is passed separately from the list of records given.
     */
    void setBalanceRecordList(int totalSize, List<BalanceRecordList> balanceRecordLists);

}
