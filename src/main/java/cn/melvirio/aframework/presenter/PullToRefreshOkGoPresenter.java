/*
 * Presenter that holds an IPullToRefreshView between onAttach and onDetach and posts page requests
 * for it through ZmOkGo. Results go back only while a view is attached: the raw body on success, a
 * fixed message on failure.
 */
package cn.melvirio.aframework.presenter;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Map;

import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.view.IPullToRefreshView;

/**
 * Loads a page and hands the raw body to the view; the view filters it.
 */
public class PullToRefreshOkGoPresenter extends PullToRefreshPresenter {

    private IPullToRefreshView mPullToRefreshView;

    @Override
    public void onAttach(IBaseView view) {
        // The cast requires an IPullToRefreshView; any other IBaseView fails here.
        mPullToRefreshView = (IPullToRefreshView) view;
    }

    @Override
    public void onDetach() {
        mPullToRefreshView = null;
    }

    @Override
    public void getData(String url, Map<String, String> params) {
        // Without an attached view, no request is sent.
        if (mPullToRefreshView == null) {
            return;
        }
        // Tagged with the view's request tag, so cancelling that tag, as AfActivity.onDestroy does
        // with its own, drops the request.
        ZmOkGo.request(url, params).tag(mPullToRefreshView.getRequestTag()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Checked again because the view may detach while the request is in flight.
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.onSuccessResponse(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.onFailedResponse("加载失败，请稍后再试！");
                }
            }
        });
    }
}
