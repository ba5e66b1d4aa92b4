// A small replacement of the OkGo 3.x API written for this project: the request callback, called on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    /** Runs off the main thread on the raw response. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
