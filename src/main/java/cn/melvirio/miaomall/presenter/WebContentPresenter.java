/*
 * Loads an article by id and hands its body to an attached WebContentView, on top of the
 * app-config requests inherited from AppConfigPresenter. Attach and detach are forwarded to that
 * parent first. getArticleDetails does nothing until onAttach has stored a WebContentView.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.ArticleDetails;
import cn.melvirio.miaomall.bean.WebContent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.WebContentView;

import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.Map;

public class WebContentPresenter extends AppConfigPresenter {

    protected WebContentView mWebContentView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof WebContentView) {
            mWebContentView = (WebContentView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mWebContentView != null) {
            mWebContentView = null;
        }
    }

    /**
     * 获取文章详情
     */
    public void getArticleDetails(String id) {
        if (mWebContentView == null) {
            return;
        }
        Map<String, String> params = API.getParams("id", id);
        PostRequest request = ZmOkGo.request(API.articleDetail, params);
        request.tag(mWebContentView.getRequestTag());
        request.execute(new OkGoDatasListener<ArticleDetails>(mWebContentView, "文章详情", ArticleDetails.class) {

            @Override
            public void onDatasResponse(List<ArticleDetails> datas) {
                // Only the first returned ArticleDetails is used; its content field is wrapped in
                // a WebContent, and an empty or null list leaves the view untouched.
                if (datas != null && datas.size() > 0) {
                    // Re-checked since the view may detach before the response arrives.
                    if (mWebContentView != null) {
                        mWebContentView.setWebContent(new WebContent(datas.get(0).content));
                    }
                }
            }
        });
    }
}
