/*
 * Presenter base with empty attach and detach hooks that subclasses override.
 */
package cn.melvirio.aframework.presenter;

import cn.melvirio.aframework.view.IBaseView;

public class BasePresenter {

    public void onAttach(IBaseView view) {
    }

    public void onDetach() {
    }
}
