package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;
import com.elvenor.advlib.__remote__.utils.network.HttpCallbackListener;
import com.elvenor.advlib.__remote__.utils.network.HttpJobMsg;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 轻量 GET 请求：回包按回调的类型参数解析（String 原文，Void 忽略，JSONBeanFrm 转 bean）
 */
public class HttpLite {
    private static final HttpLite sInstance = new HttpLite();

    public static HttpLite get() {
        return sInstance;
    }

    public <T> void doGetRequest(String url, Map<String, ?> params, final HttpCallback<T> callback) {
        NetUtils.AsyncRequest(NetUtils.appendQuery(url, params), "", callback == null ? null : new HttpCallbackListener() {
            @Override
            public boolean onPreRequest(HttpJobMsg jobMsg) {
                return false;
            }

            @Override
            public void onResult(HttpJobMsg jobMsg, int error_code, String result) {
                T data;
                try {
                    if (error_code != 1) {
                        throw new IOException("request failed: " + jobMsg.url);
                    }
                    data = callback.parse(result);
                } catch (Exception e) {
                    callback.onFail(e);
                    return;
                }
                callback.onSuccess(data);
            }
        });
    }

    public static abstract class HttpCallback<T> {
        public abstract void onSuccess(T data);

        public void onFail(Exception e) {
            e.printStackTrace();
        }

        T parse(String body) throws Exception {
            Type type = getClass().getGenericSuperclass();
            Type t = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
            if (t == Void.class) {
                return null;
            }
            if (t instanceof Class && JSONBeanFrm.class.isAssignableFrom((Class<?>) t)) {
                return (T) JSONBeanFrm.fromJson(new JSONObject(body), t);
            }
            return (T) body;
        }
    }
}
