/*
 * Presenter for the registration screen with three phone-account calls: register a new account,
 * reset a password, and bind a phone number to a third-party login. Each call sends the phone,
 * password and code, and it does nothing unless a RegisterView is attached. On success, each
 * callback reports back to that view with the phone and password the caller passed in.
 * Verification-code handling comes from VerifyCodePresenter through the super calls.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.RegisterView;

import java.util.List;
import java.util.Map;

public class RegisterPresenter extends VerifyCodePresenter {

    /**
     * Cleared in onDetach. Every success callback checks it, so a response that arrives after
     * detach is dropped.
     */
    protected RegisterView mRegisterView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof RegisterView) {
            this.mRegisterView = (RegisterView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mRegisterView != null) {
            this.mRegisterView = null;
        }
    }

    // 注册
    public void register(final String phone, final String pwd, String code, String invite) {
        if (mRegisterView != null) {
            String url = API.register;
            // The parameter map starts with tel set to the phone number. The later put calls add
            // to it, and a repeated key overwrites the earlier value.
            Map<String, String> params = API.getParams("tel", phone);
            params.put("code", code);
            params.put("pwd", pwd);
            params.put("inviteCode", invite);
            ZmOkGo.request(url, params)
                    .tag(mRegisterView.getRequestTag())
                    .execute(new OkGoSuccessListener(mRegisterView, "注册", "正在注册...", 3, "注册失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            if (mRegisterView != null) {
                                // The user stays null when the response parses to no entries.
                                // registerSuccess is still called in that case, so the view must
                                // accept a null user.
                                UserInfo user = null;
                                List<UserInfo> datas = API.parseJson(response, UserInfo.class);
                                if (datas != null && datas.size() > 0) {
                                    user = datas.get(0);
                                }
                                mRegisterView.registerSuccess(phone, pwd, user);
                            }
                        }
                    });
        }
    }

    // 找回密码
    public void findPwd(final String phone, final String pwd, String code) {
        if (mRegisterView != null) {
            String url = API.findPwd;
            // Unlike register, no invite code is sent, and the success callback parses nothing
            // from the response.
            Map<String, String> params = API.getParams("tel", phone);
            params.put("code", code);
            params.put("pwd", pwd);
            ZmOkGo.request(url, params)
                    .tag(mRegisterView.getRequestTag())
                    .execute(new OkGoSuccessListener(mRegisterView, "找回密码", "正在找回密码...", 3, "找回密码失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            if (mRegisterView != null) {
                                mRegisterView.findPwdSuccess(phone, pwd);
                            }
                        }
                    });
        }
    }

    // 绑定手机号
    public void bindPhone(int third_type, String open_id, String name, String photo, String user_id, final String phone, final String pwd, String code, String invite) {
        if (mRegisterView != null) {
            String url = API.bandWxOrApple;
            // Only tel, pwd, code, inviteCode and openId go into the request.
            Map<String, String> params = API.getParams("tel", phone);
            params.put("pwd", pwd);
            params.put("code", code);
            params.put("inviteCode", invite);
            params.put("openId", open_id);
            ZmOkGo.request(url, params)
                    .tag(mRegisterView.getRequestTag())
                    .execute(new OkGoSuccessListener(mRegisterView, "三方登录绑定手机号", "正在绑定手机号...", 3, "绑定手机号失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            if (mRegisterView != null) {
                                UserInfo user = null;
                                // Parsed the same way as in register, so bindPhoneSuccess can also
                                // receive a null user.
                                List<UserInfo> datas = API.parseJson(response, UserInfo.class);
                                if (datas != null && datas.size() > 0) {
                                    user = datas.get(0);
                                }
                                mRegisterView.bindPhoneSuccess(phone, pwd, user);
                            }
                        }
                    });
        }
    }
}
