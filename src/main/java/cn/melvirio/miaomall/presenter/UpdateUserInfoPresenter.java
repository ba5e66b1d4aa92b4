/*
 * Presenter that saves the user's profile: nickname, region (province, city, country) and
 * signature, plus an optional avatar image. It sends a multipart upload when an avatar file exists
 * and a plain request otherwise. On success it notifies the attached UpdateUserInfoView. Other
 * user-info behaviour comes from UserInfoPresenter through the super calls.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.UpdateUserInfoView;

import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.Map;

public class UpdateUserInfoPresenter extends UserInfoPresenter {

    protected UpdateUserInfoView mUpdateUserInfoView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof UpdateUserInfoView) {
            this.mUpdateUserInfoView = (UpdateUserInfoView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mUpdateUserInfoView != null) {
            this.mUpdateUserInfoView = null;
        }
    }

    // 保存个人资料
    public void updateUserInfo(File avatar, String name, String province, String city, String country, String autograph) {
        if (mUpdateUserInfoView != null) {
            String url = API.updateUser;
            // All text fields are sent on every save, keyed by the current user id from
            // API.getUserId().
            Map<String, String> params = API.getParams("id", API.getUserId());
            params.put("nickName", name);
            params.put("province", province);
            params.put("city", city);
            params.put("country", country);
            params.put("signature", autograph);
            PostRequest<String> request = null;
            // The file is attached under the part name "img" only if it is non-null and exists on
            // disk. A missing file does not fail the save, which goes ahead without the image.
            if (avatar != null && avatar.exists()) {
                request = ZmOkGo.upload(url, params, "img", avatar);
            } else {
                request = ZmOkGo.request(url, params);
            }
            // Both branches assign request, and the null check skips sending if either builder
            // returns null.
            if (request != null) {
                request.tag(mUpdateUserInfoView.getRequestTag())
                        .execute(new OkGoSuccessListener(mUpdateUserInfoView, "保存个人资料", "正在保存个人资料...", 3, "保存个人资料失败，请稍后再试！") {
                            @Override
                            public void onSuccessResponse(String response) {
                                // The success callback is dropped if the view detached before the
                                // response arrived.
                                if (mUpdateUserInfoView != null) {
                                    mUpdateUserInfoView.updateUserInfoSuccess();
                                }
                            }
                        });
            }
        }
    }
}
