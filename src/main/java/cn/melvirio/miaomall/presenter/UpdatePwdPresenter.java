/*
 * Presenter that changes either the login password or the payment password for the current user.
 * Both calls report success through the same UpdatePwdView method, which receives the new
 * password. Neither call sends anything while no UpdatePwdView is attached.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.UpdatePwdView;

import java.util.Map;

public class UpdatePwdPresenter extends BasePresenter {

    protected UpdatePwdView mUpdatePwdView;

    @Override
    public void onAttach(IBaseView view) {
        // Attach and detach here only set and clear mUpdatePwdView and do not call into
        // BasePresenter.
        if (view instanceof UpdatePwdView) {
            this.mUpdatePwdView = (UpdatePwdView) view;
        }
    }

    @Override
    public void onDetach() {
        if (this.mUpdatePwdView != null) {
            this.mUpdatePwdView = null;
        }
    }

    // 修改登录密码
    public void updatePwd(String old_pwd, final String new_pwd) {
        if (mUpdatePwdView != null) {
            String url = API.updatePwd;
            // The old and new passwords go under oldPwd and newPwd, keyed by the current user id.
            Map<String, String> params = API.getParams("id", API.getUserId());
            params.put("oldPwd", old_pwd);
            params.put("newPwd", new_pwd);
            ZmOkGo.request(url, params)
                    .tag(mUpdatePwdView.getRequestTag())
                    .execute(new OkGoSuccessListener(mUpdatePwdView, "修改登录密码", "正在修改登录密码...", 3, "修改登录密码失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            if (mUpdatePwdView != null) {
                                // Both methods call updatePwdSuccess, so the view learns only the
                                // new password, not which password changed.
                                mUpdatePwdView.updatePwdSuccess(new_pwd);
                            }
                        }
                    });
        }
    }

    // 修改支付密码
    public void updatePayPwd(String phone, String code, final String pwd) {
        if (mUpdatePwdView != null) {
            String url = API.setOrChangePayPwd;
            // The payment password needs the phone and its code as well as the user id, and it is
            // sent under payPwd.
            Map<String, String> params = API.getParams("id", API.getUserId());
            params.put("tel", phone);
            params.put("code", code);
            params.put("payPwd", pwd);
            ZmOkGo.request(url, params)
                    .tag(mUpdatePwdView.getRequestTag())
                    .execute(new OkGoSuccessListener(mUpdatePwdView, "修改支付密码", "正在修改支付密码...", 3, "修改支付密码失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            if (mUpdatePwdView != null) {
                                mUpdatePwdView.updatePwdSuccess(pwd);
                            }
                        }
                    });
        }
    }
}
