/*
 * Presenter for changing the account's phone number. It sends the user id, the password, the new
 * number and its code, then passes the new number to the attached UpdatePhoneView.
 * Verification-code handling comes from VerifyCodePresenter.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.UpdatePhoneView;

import java.util.Map;

public class UpdatePhonePresenter extends VerifyCodePresenter {

    protected UpdatePhoneView mUpdatePhoneView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof UpdatePhoneView) {
            this.mUpdatePhoneView = (UpdatePhoneView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mUpdatePhoneView != null) {
            this.mUpdatePhoneView = null;
        }
    }

    // 修改手机号
    public void updatePhone(String pwd, final String phone, String code) {
        if (mUpdatePhoneView != null) {
            String url = API.updateTel;
            // The user id comes from API.getUserId(). The new number and its code go under newTel
            // and newCode, while the plain tel and code keys are not used here.
            Map<String, String> params = API.getParams("id", API.getUserId());
            params.put("pwd", pwd);
            params.put("newTel", phone);
            params.put("newCode", code);
            ZmOkGo.request(url, params)
                    .tag(mUpdatePhoneView.getRequestTag())
                    .execute(new OkGoSuccessListener(mUpdatePhoneView, "修改手机号", "正在修改手机号...", 3, "修改手机号失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            // The callback passes back the phone number the caller gave and reads
                            // nothing from the response. It only does so if the view is still
                            // attached when the response arrives.
                            if (mUpdatePhoneView != null) {
                                mUpdatePhoneView.updatePhoneSuccess(phone);
                            }
                        }
                    });
        }
    }
}
