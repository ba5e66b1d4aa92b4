/*
 * Static helpers that build OkGo POST requests without sending them; callers add a tag and
 * execute.
 */
package cn.melvirio.aframework.okgo;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Every request is a POST: a form body, or multipart when files go with it.
 */
public class ZmOkGo {

    public static PostRequest<String> request(String url, Map<String, String> params) {
        return OkGo.<String>post(url).params(params);
    }

    public static PostRequest<String> upload(String url, Map<String, String> params, String fileKey, File file) {
        // A single file goes through the list form as a one-element list.
        return upload(url, params, fileKey, Collections.singletonList(file));
    }

    public static PostRequest<String> upload(String url, Map<String, String> params, String fileKey, List<File> files) {
        // All the files share one form key, next to the text params.
        return request(url, params).addFileParams(fileKey, files);
    }
}
