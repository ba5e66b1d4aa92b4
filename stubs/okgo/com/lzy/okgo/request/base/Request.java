// A small replacement of the OkGo 3.x API written for this project: a request with its params, files and tag.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    public R addFileParams(String key, List<File> files) {
        List<File> list = fileParams.get(key);
        if (list == null) {
            fileParams.put(key, list = new ArrayList<>());
        }
        list.addAll(files);
        return (R) this;
    }

    /** A form body, or multipart when files were added. */
    protected RequestBody generateRequestBody() {
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        // This stub sends every file part as application/octet-stream, whereas OkGo guesses each
        // file's media type from its file name.
        MediaType stream = MediaType.parse("application/octet-stream");
        for (Map.Entry<String, List<File>> e : fileParams.entrySet()) {
            for (File file : e.getValue()) {
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(file, stream));
            }
        }
        return multipart.build();
    }

    public void execute(Callback<T> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).post(generateRequestBody());
        if (tag != null) {
            builder.tag(tag);
        }
        okhttp3.Request request = builder.build();
        callback.onStart(this);
        OkGo.getInstance().enqueue(request, callback);
    }
}
