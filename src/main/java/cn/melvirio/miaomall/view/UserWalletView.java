package cn.melvirio.miaomall.view;

import cn.melvirio.miaomall.bean.BalanceRecordList;

import java.util.List;

/**
 * 我的钱包 view 接口
 */
public interface UserWalletView extends UserInfoView {

    /**
     * type is the record type that was passed to getBalanceRecordList.
     */
    void setBalanceRecordList(int type, List<BalanceRecordList> balanceRecordLists);

}
