/*
 * Fetches the about-us content for an attached AboutUsView. onAttach keeps the view only if it
 * implements AboutUsView. getAboutUs posts the shared config request with the base parameters from
 * API.getParams, and the first parsed AboutUs is handed to the view. onDetach clears the reference
 * so that later responses are dropped.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.AboutUs;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.AboutUsView;

import java.util.List;
import java.util.Map;

public class AboutUsPresenter extends BasePresenter {

    protected AboutUsView mAboutUsView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof AboutUsView) {
            mAboutUsView = (AboutUsView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mAboutUsView != null) {
            mAboutUsView = null;
        }
    }

    public void getAboutUs() {
        if (mAboutUsView != null) {
            Map<String, String> params = API.getParams();
            ZmOkGo.request(API.getConfig, params)
                    .tag(mAboutUsView.getRequestTag())
                    .execute(new OkGoDatasListener<AboutUs>(mAboutUsView, "关于我们", AboutUs.class) {
                        @Override
                        public void onDatasResponse(List<AboutUs> datas) {
                            // The view is checked again because the response can arrive after
                            // onDetach. A null or empty list leaves the view unchanged, and only
                            // the first element is used.
                            if (datas != null && datas.size() > 0 && mAboutUsView != null) {
                                mAboutUsView.setAboutUs(datas.get(0));
                            }
                        }
                    });
        }
    }
}
