/*
 * Presenter for third-party login. It sends the open id to the login endpoint and passes the first
 * returned UserInfo to the attached ThirdLoginView, together with the login details the caller
 * gave. Nothing is sent unless a ThirdLoginView is attached.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.ThirdLoginView;

import java.util.List;
import java.util.Map;

public class ThirdLoginPresenter extends VerifyCodePresenter {

    protected ThirdLoginView mThirdLoginView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof ThirdLoginView) {
            this.mThirdLoginView = (ThirdLoginView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mThirdLoginView != null) {
            this.mThirdLoginView = null;
        }
    }

    // 第三方登录
    public void thirdLogin(final int third_type, final String open_id, final String name, final String photo) {
        if (mThirdLoginView != null) {
            String url = API.wxlogin;
            // Only the open id goes into the request. The type, name and photo are kept in the
            // callback so they can be passed back to the view.
            Map<String, String> params = API.getParams("openId", open_id);
            ZmOkGo.request(url, params)
                    .tag(mThirdLoginView.getRequestTag())
                    .execute(new OkGoDatasListener<UserInfo>(mThirdLoginView, "三方登录", "正在登录...", 3, "登录失败，请稍后再试！", UserInfo.class) {
                        @Override
                        public void onDatasResponse(List<UserInfo> datas) {
                            // If the result list is empty, or the view detached before the
                            // response arrived, the view is not notified at all.
                            if (datas != null && datas.size() > 0
                                    && mThirdLoginView != null) {
                                mThirdLoginView.thirdLoginSuccess(third_type, open_id, name, photo, datas.get(0));
                            }
                        }
                    });
        }
    }
}
