/*
 * Loads the app configuration from the config endpoint, caches it through API.getSharedPreferences
 * and then hands it to an attached AppConfigView. The Context argument serves only the preference
 * lookup. The request itself is sent only while a view is attached, since its tag comes from the
 * view.
 */
package cn.melvirio.miaomall.presenter;

import android.content.Context;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.AppConfig;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.AppConfigView;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

public class AppConfigPresenter extends BasePresenter {

    protected AppConfigView mAppConfigView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof AppConfigView) {
            mAppConfigView = (AppConfigView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mAppConfigView != null) {
            mAppConfigView = null;
        }
    }

    /**
     * context must stay usable until the response arrives, because the callback captures it for
     * the preference write.
     */
    public void getAppConfig(final Context context) {
        if (mAppConfigView != null) {
            Map<String, String> params = API.getParams();
            ZmOkGo.request(API.getConfig, params)
                    .tag(mAppConfigView.getRequestTag())
                    .execute(new OkGoDatasListener<AppConfig>(mAppConfigView, "系统配置", AppConfig.class) {
                        @Override
                        public void onDatasResponse(List<AppConfig> datas) {
                            // Only the first config object is used. A null or empty list writes
                            // nothing and leaves any earlier cached values in place.
                            if (datas != null && datas.size() > 0) {
                                AppConfig data = datas.get(0);
                                // The service phone number is stored separately under
                                // "service_call", and the whole config is stored as fastjson JSON
                                // under "app_config". Both are written even if the view has since
                                // detached.
                                // apply() updates the in-memory preferences at once and writes to
                                // disk in the background.
                                API.getSharedPreferences(context).edit()
                                        .putString("service_call", data.serviceTel)
                                        .putString("app_config", JSON.toJSONString(data))
                                        .apply();
                                // The view is checked again because onDetach may have run while
                                // the request was in flight. The cache write above does not depend
                                // on this check.
                                if (mAppConfigView != null) {
                                    mAppConfigView.setAppConfig(data);
                                }
                            }
                        }
                    });
        }
    }
}
