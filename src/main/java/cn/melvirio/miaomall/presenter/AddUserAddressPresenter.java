/*
 * Saves a shipping address for the user id from API.getUserId and, on success, echoes every
 * argument back to the AddUserAddressView. Only the ids, contact details, street address and
 * default flag go to the server. The region names and the coordinates travel only through the
 * callback, which is why every parameter is final.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.AddUserAddressView;

import java.util.Map;

public class AddUserAddressPresenter extends BasePresenter {

    protected AddUserAddressView mAddUserAddressView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof AddUserAddressView) {
            mAddUserAddressView = (AddUserAddressView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mAddUserAddressView != null) {
            mAddUserAddressView = null;
        }
    }

    public void addUserAddress(final String id, final String name, final String mobile, final String shengId, final String shiId,
                               final String xianId, final String sheng, final String shi, final String xian, final String lat,
                               final String lng, final String address, final String is_default) {
        if (mAddUserAddressView != null) {
            Map<String, String> params = API.getParams("userId", API.getUserId());
            // A null id is sent as an empty string, so the id key is always present.
            params.put("id", id == null ? "" : id);
            params.put("shren", name);
            params.put("shdh", mobile);
            // The province, city and country keys take the id arguments. The name arguments sheng,
            // shi and xian are not sent.
            params.put("province", shengId);
            params.put("city", shiId);
            params.put("country", xianId);
            params.put("shdz", address);
            params.put("defaultFlag", is_default);
            ZmOkGo.request(API.saveUserAddr, params)
                    .tag(mAddUserAddressView.getRequestTag())
                    .execute(new OkGoSuccessListener(mAddUserAddressView, "保存收货地址", "正在保存收货地址...", 3, "保存收货地址失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            if (mAddUserAddressView != null) {
                                // The response body is ignored. The view receives the same values
                                // the caller passed in, not anything returned by the server, and
                                // only if it is still attached.
                                mAddUserAddressView.addUserAddressSuccess(id, name, mobile, shengId, shiId, xianId, sheng, shi, xian, lat, lng, address, is_default);
                            }
                        }
                    });
        }
    }
}
