/*
 * Drives the add-bank-card screen through three independent requests: the banks to choose from,
 * the user's card for a given id, and saving a card. Each call runs only while an AddBankCardView
 * is attached and tags its request with that view's request tag. On a response, each callback
 * checks the view again before passing the result on, since onDetach may have cleared it in the
 * meantime. None of the calls depends on another's result.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.BankCardList;
import cn.melvirio.miaomall.bean.BankList;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.AddBankCardView;

import java.util.List;
import java.util.Map;

public class AddBankCardPresenter extends BasePresenter {

    protected AddBankCardView mAddBankCardView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof AddBankCardView) {
            mAddBankCardView = (AddBankCardView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mAddBankCardView != null) {
            mAddBankCardView = null;
        }
    }

    public void getBankList() {
        if (mAddBankCardView != null) {
            Map<String, String> params = API.getParams();
            ZmOkGo.request(API.bankList, params)
                    .tag(mAddBankCardView.getRequestTag())
                    .execute(new OkGoDatasListener<BankList>(mAddBankCardView, "银行列表", BankList.class) {
                        @Override
                        public void onDatasResponse(List<BankList> datas) {
                            if (datas != null && datas.size() > 0 && mAddBankCardView != null) {
                                // Unlike getBankCardList, the whole bank list is passed on. An
                                // empty list is not forwarded at all, so the view keeps whatever
                                // it showed before.
                                mAddBankCardView.setBankList(datas);
                            }
                        }
                    });
        }
    }

    public void getBankCardList(String id) {
        if (mAddBankCardView != null) {
            Map<String, String> params = API.getParams("id", id);
            ZmOkGo.request(API.getUserBank, params)
                    .tag(mAddBankCardView.getRequestTag())
                    .execute(new OkGoDatasListener<BankCardList>(mAddBankCardView, "获取用户银行卡", BankCardList.class) {
                        @Override
                        public void onDatasResponse(List<BankCardList> datas) {
                            if (datas != null && datas.size() > 0 && mAddBankCardView != null) {
                                // Only the first card of the response is used; for example, a
                                // two-item list yields just datas.get(0).
                                mAddBankCardView.setBankCardList(datas.get(0));
                            }
                        }
                    });
        }
    }

    public void addBankCard(String id, String bank_id, String card_no, String user_name) {
        if (mAddBankCardView != null) {
            // userId comes from API.getUserId, not from the caller.
            Map<String, String> params = API.getParams("userId", API.getUserId());
            // A null id is sent as an empty string, so the id key is always present in the
            // request.
            params.put("id", id == null ? "" : id);
            params.put("bankId", bank_id);
            params.put("cardNo", card_no);
            params.put("cardUserName", user_name);
            ZmOkGo.request(API.saveUserBank, params)
                    .tag(mAddBankCardView.getRequestTag())
                    .execute(new OkGoSuccessListener(mAddBankCardView, "添加银行卡", "正在保存银行卡...", 3, "保存银行卡失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            // The response body is not read; the view only learns that the save
                            // succeeded.
                            if (mAddBankCardView != null) {
                                mAddBankCardView.addBankCardSuccess();
                            }
                        }
                    });
        }
    }
}
