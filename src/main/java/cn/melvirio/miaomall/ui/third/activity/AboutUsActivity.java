/*
 * Shows the about-us page with a titled back-arrow bar and the activity_about_us layout, and on
 * initData asks AboutUsPresenter for its content, which comes back through the AboutUsView
 * callback setAboutUs.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.bean.AboutUs;
import cn.melvirio.miaomall.presenter.AboutUsPresenter;
import cn.melvirio.miaomall.view.AboutUsView;

public class AboutUsActivity extends BaseActivity<AboutUsPresenter>
        implements AboutUsView {

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("关于我们")
                .setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_about_us);
    }

    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public AboutUsPresenter initPresenter() {
        return new AboutUsPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // The request takes no parameters and relies on onAttachView having attached this view to
        // the presenter first.
        mPresenter.getAboutUs();
    }

    @Override
    public void setAboutUs(AboutUs data) {

    }

}
