/*
 * Presenter for the main screen. It sends two separate requests when asked: one caches the
 * province and city list locally, and the other fetches the home-page pop-up ad and passes it to
 * the attached MainView. Neither request is sent while no MainView is attached.
 */
package cn.melvirio.miaomall.presenter;

import android.content.Context;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.GoodsAd;
import cn.melvirio.miaomall.bean.MyProvinceList;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.MainView;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

public class MainPresenter extends AppVersionPresenter {

    protected MainView mMainView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        // A view of any other type leaves mMainView null, so both request methods do nothing for
        // it.
        if (view instanceof MainView) {
            this.mMainView = (MainView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mMainView != null) {
            this.mMainView = null;
        }
    }

    // 获取省市数据
    public void getProvinces(final Context context) {
        if (mMainView != null) {
            String url = API.getProvinces;
            Map<String, String> params = API.getParams();
            // The request carries the view's request tag, which ties it to the view that started
            // it.
            ZmOkGo.request(url, params)
                    .tag(mMainView.getRequestTag())
                    .execute(new OkGoDatasListener<MyProvinceList>(mMainView, "", MyProvinceList.class) {
                        @Override
                        public void onDatasResponse(List<MyProvinceList> datas) {
                            // This callback uses only the captured context and not the view, so
                            // the list is cached even if the view detached meanwhile. A null or
                            // empty result leaves the stored "app_region" value unchanged.
                            if (datas != null && datas.size() > 0) {
                                API.getSharedPreferences(context)
                                        .edit().putString("app_region", JSON.toJSONString(datas)).apply();
                            }
                        }
                    });
        }
    }

    // 获取首页弹窗广告
    public void getGoodsAd() {
        if (mMainView != null) {
            String url = API.getConfig;
            Map<String, String> params = API.getParams();
            ZmOkGo.request(url, params)
                    .tag(mMainView.getRequestTag())
                    .execute(new OkGoDatasListener<GoodsAd>(mMainView, "首页弹窗广告位", GoodsAd.class) {
                        @Override
                        public void onDatasResponse(List<GoodsAd> datas) {
                            // The view is checked again because the response can arrive after
                            // onDetach cleared it. Only the first ad in the list is passed on.
                            if (datas != null && datas.size() > 0
                                    && mMainView != null) {
                                mMainView.setGoodsAd(datas.get(0));
                            }
                        }
                    });
        }
    }
}
