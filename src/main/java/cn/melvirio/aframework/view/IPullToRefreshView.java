/*
 * Adds callbacks for a request's raw response text or error message.
 */
package cn.melvirio.aframework.view;

public interface IPullToRefreshView extends IBaseView {

    void onSuccessResponse(String response);

    void onFailedResponse(String error);
}
