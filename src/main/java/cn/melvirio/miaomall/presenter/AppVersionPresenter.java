/*
 * Fetches version information for an attached AppVersionView from the config endpoint that also
 * serves the app configuration, parsing the response as AppVersion instead. The view reference set
 * in onAttach is cleared in onDetach. The request is skipped when no view is present, and the
 * callback skips the view if it has detached.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.AppVersion;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.AppVersionView;

import java.util.List;
import java.util.Map;

public class AppVersionPresenter extends BasePresenter {

    protected AppVersionView mAppVersionView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof AppVersionView) {
            mAppVersionView = (AppVersionView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mAppVersionView != null) {
            mAppVersionView = null;
        }
    }

    public void getAppVersion() {
        if (mAppVersionView != null) {
            Map<String, String> params = API.getParams();
            ZmOkGo.request(API.getConfig, params)
                    .tag(mAppVersionView.getRequestTag())
                    .execute(new OkGoDatasListener<AppVersion>(mAppVersionView, "版本更新", AppVersion.class) {
                        @Override
                        public void onDatasResponse(List<AppVersion> datas) {
                            // Only the first AppVersion is passed on. An empty list or a detached
                            // view means setAppVersion is never called for this request.
                            if (datas != null && datas.size() > 0 && mAppVersionView != null) {
                                mAppVersionView.setAppVersion(datas.get(0));
                            }
                        }
                    });
        }
    }
}
