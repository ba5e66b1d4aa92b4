/*
 * Callback contract for the add-bank-card screen. It receives the list of banks and a single bank
 * card record, and is told when adding a card succeeds.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.BankCardList;
import cn.melvirio.miaomall.bean.BankList;

import java.util.List;

/**
 * 添加银行卡 view 接口
 */
public interface AddBankCardView extends IBaseView {

    void setBankList(List<BankList> bankLists);

    void setBankCardList(BankCardList bankCard);

    void addBankCardSuccess();
}
