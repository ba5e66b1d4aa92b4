/*
 * Shows one HTML page in a WebView built in code, and the type extra picks both its title and
 * where its content comes from. Agreement, policy, income and about pages use the app
 * configuration that WebContentPresenter fetches and reports back through setAppConfig. Types 3 to
 * 6 and 9 render a WebContent made from the id extra, with no request. Every path ends in
 * setWebContent, which builds the HTML body for the type and loads it after the addData prefix.
 */
package cn.melvirio.miaomall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.bean.AppConfig;
import cn.melvirio.miaomall.bean.WebContent;
import cn.melvirio.miaomall.presenter.WebContentPresenter;
import cn.melvirio.miaomall.view.WebContentView;
import cn.melvirio.miaomall.net.API;

public class WebContentActivity extends BaseActivity<WebContentPresenter> implements WebContentView {

    /**
     * Put before every page: the style keeps images within the screen width with their height
     * scaled to match, and the div adds a 10px margin on the left and right.
     */
    public static final String addData = "<style> img { max-width:100% ; height:auto;} </style><div style=\"margin:0 10px;\">";

    private int type;// 0、3-6、9、详情 1、用户协议 2、隐私政策 7、邀请收益说明 8、收益说明 10、关于我们
    private String id;

    private WebView mWebView;

    @Override
    public void initIntent(Intent intent) {
        // Defaults to 0 when the extra is missing.
        type = intent.getIntExtra("type", 0);
        id = intent.getStringExtra("id");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black);
        // Any type not listed here leaves the builder without a title.
        switch (type) {
            case 1:
                builder.setTitle("用户协议");
                break;
            case 2:
                builder.setTitle("隐私政策");
                break;
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
                builder.setTitle("详情");
                break;
            case 7:
                builder.setTitle("邀请收益说明");
                break;
            case 8:
                builder.setTitle("收益说明");
                break;
            case 10:
                builder.setTitle("关于我们");
                break;
            default:
                break;
        }
        return builder.create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // The WebView is the whole content view; initView relies on this field being set here.
        mWebView = new WebView(mActivity);
        setContent(mWebView);
    }

    @Override
    public void initView() {
        super.initView();
        AtyUtils.cancelLongClick(mWebView);
    }

    @Override
    public WebContentPresenter initPresenter() {
        return new WebContentPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Type 0 and any unlisted type start no load here, so their page stays empty unless
        // setWebContent is called.
        switch (type) {
            case 1:
            case 2:
            case 7:
            case 8:
            case 10:
                mPresenter.getAppConfig(mActivity);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
                setWebContent(new WebContent(id));
                break;
        }
    }

    @Override
    public void setAppConfig(AppConfig data) {
        // A null config, or a type with no matching config field, leaves the page unchanged.
        if (data != null) {
            switch (type) {
                case 1:
                    setWebContent(new WebContent(data.userAgreement));
                    break;
                case 2:
                    setWebContent(new WebContent(data.privacyAgreement));
                    break;
                case 7:
                    setWebContent(new WebContent(data.inviteIncomeExplain));
                    break;
                case 8:
                    setWebContent(new WebContent(data.incomeExplain));
                    break;
                case 10:
                    setWebContent(new WebContent(data.aboutUs));
                    break;
            }
        }
    }

    @Override
    public void setWebContent(WebContent data) {
        // Contents starts empty, so a type not handled below loads only the addData prefix.
        if (data != null) {
            String image = "";
            String web = "";
            String Contents = "";
            switch (type) {
                case 0:
                    // Type 0 builds a header with Title in large dark text above AddTime in small
                    // grey text.
                    web = "<div><font color='#333333' size='5'>" + data.Title + "</font></div>"//
                            + "<p></p>"//
                            + "<div><span><font color='#aaaaaa' size='2'>" + data.AddTime + "</font></span></div>"//
                            + "<p></p>";
                    // 图片地址
                    if (data.ImgUrlList != null && data.ImgUrlList.size() > 0) {
                        for (int i = 0; i < data.ImgUrlList.size(); i++) {
                            // Each list entry is joined to API.IMAGE_URL and wrapped in its own
                            // div followed by a line break, with Title as alt text, so two entries
                            // give two stacked images.
                            image += "<div><img src='" + API.IMAGE_URL + data.ImgUrlList.get(i) + "' alt='" + data.Title + "'</img></div><br>";
                        }
                    }
                    // 链接地址
                    String html_url = "";
                    // The link block is added only for a non-empty UrlAddress, which serves as
                    // both the target and the link text.
                    if (!TextUtils.isEmpty(data.UrlAddress)) {
                        html_url = "<p></p>"//
                                + "<a href='" + data.UrlAddress + "'>" + data.UrlAddress + "</a>"//
                                + "<p></p>";
                    }
                    // The header, the images, the body text and the link make up the type 0 page.
                    Contents = web + image + data.Contents + html_url;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 9:
                    // These types render the stored Contents as it is, with no header.
                    Contents = data.Contents;
                    break;
                case 7:
                case 8:
                case 10:
                    Contents = data.Contents;
                    break;
            }
            // API.IMAGE_URL is the base URL, so relative image and link paths in the content
            // resolve against it; no history URL is set.
            mWebView.loadDataWithBaseURL(API.IMAGE_URL, addData + Contents, "text/html", "UTF-8", null);
        }
    }
}
