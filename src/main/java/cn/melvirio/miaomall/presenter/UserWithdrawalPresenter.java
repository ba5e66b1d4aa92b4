/*
 * Drives the withdrawal screen: it loads the user's bank cards, deletes a card, fetches the
 * withdrawable amount and submits a withdrawal. Each of these is a POST through ZmOkGo whose
 * result goes back to an attached UserWithdrawalView. onAttach must run before any request method,
 * because each one returns silently while no such view is held. onDetach drops the reference so
 * late responses are ignored. Attach and detach are forwarded to UserInfoPresenter first, so the
 * parent receives the same view.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.BankCardList;
import cn.melvirio.miaomall.bean.UserWithdrawal;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.UserWithdrawalView;

import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.Map;

public class UserWithdrawalPresenter extends UserInfoPresenter {

    protected UserWithdrawalView mUserWithdrawalView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        // The view is kept only if it implements UserWithdrawalView; any other view still reaches
        // the parent but leaves this field null, which turns every request method below into a
        // no-op.
        if (view instanceof UserWithdrawalView) {
            mUserWithdrawalView = (UserWithdrawalView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mUserWithdrawalView != null) {
            mUserWithdrawalView = null;
        }
    }

    /**
     * 获取银行卡列表
     */
    public void getBankCardList() {
        if (mUserWithdrawalView == null) {
            return;
        }
        Map<String, String> params = API.getParams("userId", API.getUserId());
        PostRequest request = ZmOkGo.request(API.userBankList, params);
        request.tag(mUserWithdrawalView.getRequestTag());
        request.execute(new OkGoDatasListener<BankCardList>(mUserWithdrawalView, "银行卡列表", BankCardList.class) {

            @Override
            public void onDatasResponse(List<BankCardList> datas) {
                // An empty or null list skips the view call, so the view keeps whatever list it
                // showed before, for example after the last card is deleted.
                if (datas != null && datas.size() > 0) {
                    // Re-checked because the view may have detached while the request was in
                    // flight.
                    if (mUserWithdrawalView != null) {
                        mUserWithdrawalView.setBankCardList(datas);
                    }
                }
            }
        });
    }

    /**
     * 删除银行卡
     */
    public void delBankCard(final String id) {
        // id is final so the callback can hand the same id back to delBankCardSuccess, letting the
        // view remove that card without reloading the list.
        if (mUserWithdrawalView == null) {
            return;
        }
        Map<String, String> params = API.getParams("id", id);
        PostRequest request = ZmOkGo.request(API.deleteUserBank, params);
        request.tag(mUserWithdrawalView.getRequestTag());
        String text = "银行卡";
        request.execute(new OkGoSuccessListener(mUserWithdrawalView, "删除" + text, "正在删除" + text + "...",
                3, "删除" + text + "失败，请稍后再试！") {

            @Override
            public void onSuccessResponse(String response) {
                if (mUserWithdrawalView != null) {
                    mUserWithdrawalView.delBankCardSuccess(id);
                }
            }
        });
    }

    /**
     * 获取可提现金额
     */
    public void getUserWithdrawal() {
        if (mUserWithdrawalView == null) {
            return;
        }
        // No user id is sent here; the amount comes from the getConfig endpoint with the default
        // parameters, and only the first returned item is passed on.
        Map<String, String> params = API.getParams();
        PostRequest request = ZmOkGo.request(API.getConfig, params);
        request.tag(mUserWithdrawalView.getRequestTag());
        request.execute(new OkGoDatasListener<UserWithdrawal>(mUserWithdrawalView, "可提现金额", UserWithdrawal.class) {

            @Override
            public void onDatasResponse(List<UserWithdrawal> datas) {
                if (datas != null && datas.size() > 0) {
                    if (mUserWithdrawalView != null) {
                        mUserWithdrawalView.setUserWithdrawal(datas.get(0));
                    }
                }
            }
        });
    }

    /**
     * 申请提现
     */
    public void addWithdrawal(String card_id, double money) {
        if (mUserWithdrawalView == null) {
            return;
        }
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("userBankId", card_id);
        // money travels as the string produced by AtyUtils.get2Point, not as the raw double, and
        // card_id is sent under the name userBankId.
        params.put("money", AtyUtils.get2Point(money));
        PostRequest request = ZmOkGo.request(API.doWithdrawal, params);
        request.tag(mUserWithdrawalView.getRequestTag());
        String text = "提现";
        request.execute(new OkGoSuccessListener(mUserWithdrawalView, text, "正在" + text + "...",
                3, text + "失败，请稍后再试！") {

            @Override
            public void onSuccessResponse(String response) {
                if (mUserWithdrawalView != null) {
                    mUserWithdrawalView.addWithdrawalSuccess();
                }
            }
        });
    }
}
