/*
 * Presenter for the settings screen that sends the account-deletion request for the current user
 * and tells the SettingView when it succeeds. App-version handling comes from AppVersionPresenter
 * through the super calls in attach and detach.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.SettingView;

import java.util.Map;

public class SettingPresenter extends AppVersionPresenter {

    protected SettingView mSettingView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof SettingView) {
            this.mSettingView = (SettingView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mSettingView != null) {
            this.mSettingView = null;
        }
    }

    // 注销用户
    public void delUser() {
        if (mSettingView != null) {
            String url = API.doLogout;
            // The account id comes from API.getUserId() at call time, not from the view.
            Map<String, String> params = API.getParams("id", API.getUserId());
            ZmOkGo.request(url, params)
                    .tag(mSettingView.getRequestTag())
                    .execute(new OkGoSuccessListener(mSettingView, "注销账号", "正在注销账号...", 2, "注销账号失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            // The view may have detached before the response arrived, so the
                            // callback checks it first and otherwise drops the result.
                            if (mSettingView != null) {
                                mSettingView.delUserSuccess();
                            }
                        }
                    });
        }
    }
}
