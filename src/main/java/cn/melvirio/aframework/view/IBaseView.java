package cn.melvirio.aframework.view;

public interface IBaseView {

    /** OkGo tag of this view's requests, cancelled when the view goes. */
    Object getRequestTag();

    void showLoading(String msg);

    void dismissLoading();
}
