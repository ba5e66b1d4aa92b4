/*
 * OkGo string callback that turns the server envelope into either onSuccessResponse or a short
 * toast. onStart may show the view's loading dialog, and onSuccess parses the body and checks the
 * code. onError logs the failure and reports errorText, and onFinish asks the view to dismiss
 * loading. mode is a bit set, so 3 turns on both loading and error display.
 */
package cn.melvirio.aframework.okgo;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * Reads the envelope {"code":200,"msg":"...","data":[...]}: code 200 hands the whole body to
 * onSuccessResponse, anything else shows msg. mode: 1 shows loadingText while the request runs,
 * 2 shows failures to the user.
 */
public abstract class OkGoSuccessListener extends StringCallback {

    public static final int MODE_LOADING = 1;
    public static final int MODE_ERROR = 2;

    private IBaseView view;
    private String name;
    private String loadingText;
    private int mode;
    private String errorText;

    public OkGoSuccessListener(IBaseView view, String name) {
        // The short form has no loading text, shows errors and has no fallback text, so transport
        // failures and non-JSON bodies stay silent and only a server msg can appear.
        this(view, name, null, MODE_ERROR, null);
    }

    public OkGoSuccessListener(IBaseView view, String name, String loadingText, int mode, String errorText) {
        this.view = view;
        this.name = name;
        this.loadingText = loadingText;
        this.mode = mode;
        this.errorText = errorText;
    }

    public abstract void onSuccessResponse(String response);

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        // Loading needs a view, the loading bit and some text; mode 2, for example, never shows
        // it.
        if (view != null && (mode & MODE_LOADING) != 0 && !TextUtils.isEmpty(loadingText)) {
            view.showLoading(loadingText);
        }
    }

    @Override
    public void onSuccess(Response<String> response) {
        JSONObject json = null;
        // A body that is not JSON is logged under name and then handled as an error with
        // errorText.
        try {
            json = JSON.parseObject(response.body());
        } catch (Exception e) {
            Log.e(name, "not json: " + response.body());
        }
        // getIntValue gives 0 for a missing code, so such a body fails the check.
        if (json != null && json.getIntValue("code") == 200) {
            onSuccessResponse(response.body());
        } else {
            // A JSON body with any other code shows its msg; if msg is empty nothing is shown,
            // because errorText is only the fallback for non-JSON bodies.
            showError(json != null ? json.getString("msg") : errorText);
        }
    }

    @Override
    public void onError(Response<String> response) {
        Log.e(name, "request failed", response.getException());
        showError(errorText);
    }

    @Override
    public void onFinish() {
        if (view != null) {
            view.dismissLoading();
        }
    }

    private void showError(String text) {
        // Example: mode 1 & MODE_ERROR is 0, so a loading-only listener stays quiet on failure.
        if (view == null || (mode & MODE_ERROR) == 0 || TextUtils.isEmpty(text)) {
            return;
        }
        // The toast uses the activity when the view is one, the fragment's activity while the
        // fragment is attached, and otherwise the application context.
        Context context = AfApplication.appContext;
        if (view instanceof Activity) {
            context = (Activity) view;
        } else if (view instanceof Fragment && ((Fragment) view).getActivity() != null) {
            context = ((Fragment) view).getActivity();
        }
        AtyUtils.showShort(context, text, false);
    }
}
