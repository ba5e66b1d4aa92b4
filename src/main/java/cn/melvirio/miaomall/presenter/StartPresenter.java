/*
 * Presenter for the start screen. It only keeps a StartView reference across attach and detach,
 * and app-config work comes from AppConfigPresenter.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.view.StartView;

public class StartPresenter extends AppConfigPresenter {

    protected StartView mStartView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof StartView) {
            this.mStartView = (StartView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mStartView != null) {
            this.mStartView = null;
        }
    }
}
