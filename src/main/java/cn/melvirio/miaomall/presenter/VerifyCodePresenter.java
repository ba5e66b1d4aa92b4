/*
 * Sends and checks SMS verification codes for a phone number, translating the page's numeric type
 * into the type code the server expects. Both requests need an attached VerifyCodeView and report
 * success through its single setVerifyCode callback. A send passes the raw response text, while a
 * successful check passes a fixed "-1". Failures are left to OkGoSuccessListener, together with
 * the failure message given here.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.VerifyCode;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.VerifyCodeView;

import com.lzy.okgo.request.PostRequest;

import java.util.Map;

public class VerifyCodePresenter extends BasePresenter {

    protected VerifyCodeView mVerifyCodeView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof VerifyCodeView) {
            mVerifyCodeView = (VerifyCodeView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mVerifyCodeView != null) {
            mVerifyCodeView = null;
        }
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode(int type, String phone) {
        // Returns without a request while no view is attached, so onAttach must come first.
        if (mVerifyCodeView == null) {
            return;
        }
        Map<String, String> params = API.getParams("phone", phone);
        // type goes through getVerifyCodeType, e.g. page type 2 is sent as "1".
        params.put("type", getVerifyCodeType(type));
        PostRequest request = ZmOkGo.request(API.getSmsCode, params);
        request.tag(mVerifyCodeView.getRequestTag());
        String text = "发送验证码";
        request.execute(new OkGoSuccessListener(mVerifyCodeView, text, "正在" + text + "...",
                3, text + "失败，请稍后再试！") {

            @Override
            public void onSuccessResponse(String response) {
                if (mVerifyCodeView != null) {
                    // The whole response body becomes the VerifyCode, with no parsing here.
                    mVerifyCodeView.setVerifyCode(new VerifyCode(response));
                }
            }
        });
    }

    /**
     * 校验验证码
     */
    public void checkVerifyCode(int type, String phone, String code) {
        if (mVerifyCodeView == null) {
            return;
        }
        Map<String, String> params = API.getParams("phone", phone);
        params.put("type", getVerifyCodeType(type));
        params.put("code", code);
        PostRequest request = ZmOkGo.request(API.vilidateCode, params);
        request.tag(mVerifyCodeView.getRequestTag());
        String text = "校验验证码";
        request.execute(new OkGoSuccessListener(mVerifyCodeView, text, null,
                2, text + "失败，请稍后再试！") {

            @Override
            public void onSuccessResponse(String response) {
                if (mVerifyCodeView != null) {
                    // A fixed "-1" replaces the response, so setVerifyCode receives the same
                    // marker value on every successful check.
                    mVerifyCodeView.setVerifyCode(new VerifyCode("-1"));
                }
            }
        });
    }

    // 页面类型转为接口的验证码类型
    private String getVerifyCodeType(int type) {
        // Page types map many-to-one: 1 and 3 both give "0", 5 and 6 both give "3", and 0 gives
        // "2". Any type outside 0 to 6 falls to default and sends an empty type string.
        String codeType = "";
        switch (type) {
            case 0:
                codeType = "2";
                break;
            case 1:
                codeType = "0";
                break;
            case 2:
                codeType = "1";
                break;
            case 3:
                codeType = "0";
                break;
            case 4:
                codeType = "4";
                break;
            case 5:
                codeType = "3";
                break;
            case 6:
                codeType = "3";
                break;
            default:
                break;
        }
        return codeType;
    }
}
