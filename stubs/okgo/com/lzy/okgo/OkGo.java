// A small replacement of the OkGo 3.x API written for this project: the client, delivery on the main looper, cancel by tag.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    /**
     * A plain OkHttp client, so OkHttp's own default timeouts apply, unlike OkGo, whose default
     * client uses 60-second timeouts.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final Set<Call> calls = new HashSet<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Runs the call off the main thread; its callbacks arrive on the main looper unless its tag was cancelled. */
    public <T> void enqueue(okhttp3.Request request, final Callback<T> callback) {
        final Call call = client.newCall(request);
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(c, callback, Response.<T>error(e, 0));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                Response<T> response;
                try {
                    response = raw.isSuccessful() ? Response.success(callback.convertResponse(raw), raw.code())
                            : Response.<T>error(new IOException("HTTP " + raw.code()), raw.code());
                } catch (Throwable t) {
                    response = Response.error(t, raw.code());
                } finally {
                    raw.close();
                }
                deliver(c, callback, response);
            }
        });
    }

    private <T> void deliver(final Call call, final Callback<T> callback, final Response<T> response) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                synchronized (calls) {
                    calls.remove(call);
                }
                if (call.isCanceled()) {
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }

    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        ArrayList<Call> list;
        synchronized (calls) {
            list = new ArrayList<>(calls);
        }
        for (Call call : list) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
