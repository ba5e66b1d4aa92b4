/*
 * Success listener that, after the parent's code-200 check, reads the body's data array and
 * converts each element to clazz with fastjson.
 */
package cn.melvirio.aframework.okgo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.view.IBaseView;

/**
 * Parses the envelope's data array into a list of T (never null).
 */
public abstract class OkGoDatasListener<T> extends OkGoSuccessListener {

    private Class<T> clazz;

    public OkGoDatasListener(IBaseView view, String name, Class<T> clazz) {
        super(view, name);
        this.clazz = clazz;
    }

    public OkGoDatasListener(IBaseView view, String name, String loadingText, int mode, String errorText, Class<T> clazz) {
        super(view, name, loadingText, mode, errorText);
        this.clazz = clazz;
    }

    public abstract void onDatasResponse(List<T> datas);

    @Override
    public void onSuccessResponse(String response) {
        // The body is parsed a second time here, because the parent passes on the raw string.
        JSONArray data = JSON.parseObject(response).getJSONArray("data");
        // A missing or null data key gives an empty list.
        onDatasResponse(data == null ? new ArrayList<T>() : data.toJavaList(clazz));
    }
}
