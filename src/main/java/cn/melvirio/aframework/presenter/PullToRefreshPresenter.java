/*
 * Presenter contract for loading one page of a list from a URL and form parameters.
 */
package cn.melvirio.aframework.presenter;

import java.util.Map;

public abstract class PullToRefreshPresenter extends BasePresenter {

    public abstract void getData(String url, Map<String, String> params);
}
