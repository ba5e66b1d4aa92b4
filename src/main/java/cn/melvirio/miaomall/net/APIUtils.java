package cn.melvirio.miaomall.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.miaomall.bean.BannerList;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters, login state and parsing of the server's {"code","msg","data":[...]} answer.
 */
public class APIUtils {

    public static Map<String, String> getParams() {
        return new HashMap<String, String>();
    }

    public static Map<String, String> getParams(String key, String value) {
        Map<String, String> params = getParams();
        params.put(key, value);
        return params;
    }

    public static String getUserId() {
        return (String) SpUtils.getData(AfApplication.appContext, "user_id", "");
    }

    public static boolean isLogin() {
        return (Boolean) SpUtils.getData(AfApplication.appContext, "is_login", false);
    }

    /**
     * App settings (app_config, app_region, is_agree), kept apart from the user's data so that a
     * logout does not clear them.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("miaomall_app", Context.MODE_PRIVATE);
    }

    /**
     * True for a successful answer that carries its data array (which may be empty).
     */
    public static boolean filterJson(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            return obj.getIntValue("code") == 200 && obj.get("data") instanceof JSONArray;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The items of the data array; never null.
     */
    public static <T> List<T> parseJson(String json, Class<T> clazz) {
        List<T> datas = null;
        try {
            datas = JSON.parseArray(JSON.parseObject(json).getString("data"), clazz);
        } catch (Exception e) {
        }
        return datas == null ? new ArrayList<T>() : datas;
    }

    public static String setGoodsPrice(String price) {
        return "¥ " + AtyUtils.get2Point(price);
    }

    /**
     * The goods album is a comma-separated list of image paths.
     */
    public static List<BannerList> getBannerList(String imgs) {
        List<BannerList> datas = new ArrayList<BannerList>();
        if (!TextUtils.isEmpty(imgs)) {
            for (String img : imgs.split(",")) {
                if (!TextUtils.isEmpty(img)) {
                    datas.add(new BannerList(img.trim()));
                }
            }
        }
        return datas;
    }
}
