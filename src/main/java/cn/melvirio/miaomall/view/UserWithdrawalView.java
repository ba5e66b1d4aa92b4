package cn.melvirio.miaomall.view;

import cn.melvirio.miaomall.bean.BankCardList;
import cn.melvirio.miaomall.bean.UserWithdrawal;

import java.util.List;

/**
 * 提现 view 接口
 */
public interface UserWithdrawalView extends UserInfoView {

    void setBankCardList(List<BankCardList> bankCardLists);

    void setUserWithdrawal(UserWithdrawal withdrawal);

    void addWithdrawalSuccess();

    /**
     * Passes back the id of the bank card that was deleted.
     */
    void delBankCardSuccess(String id);

}
