/*
 * Sends form-encoded POST requests through one shared AsyncHttpClient with a 15-second timeout.
 * Every outcome is reduced to two callbacks: httpSucceed for a JSON object body and httpFailed for
 * anything else. A call made off the main thread is re-posted to the main looper, so the response
 * handler is built there. Before sending, the scheme and host of the URL can be replaced with the
 * value of the system property sdk.server.url, while the path and query stay the same.
 */
package com.mk.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 渠道SDK网络请求：表单POST，回调在主线程。
 * 设置了系统属性 sdk.server.url 时，请求地址的协议+主机(+端口)替换为该值，路径和参数不变。
 */
public class MKHttp {
    /**
     * One static client serves every call, so the timeout set in the static block applies to all
     * requests.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(15 * 1000);
    }

    public static void asyncHttpPost(final String url, final RequestParams params, final IMKHttpCallback callback) {
        // 在主线程创建响应处理器，保证回调在主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The method re-enters itself on the main thread with the same arguments, and the
            // second pass skips this branch.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    asyncHttpPost(url, params, callback);
                }
            });
            return;
        }
        String realUrl = getRealUrl(url);
        MkLog.d("MKHttp post " + realUrl);
        client.post(realUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A successful status with a null object is routed to failed, which reports it
                // with the default error body.
                if (response == null) {
                    failed(statusCode, null);
                } else if (callback != null) {
                    callback.httpSucceed(response);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Successful responses that are a JSON array or plain text are also routed to
                // failure, because the callback only accepts an object.
                failed(statusCode, null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                failed(statusCode, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                MkLog.e("MKHttp failed " + statusCode, throwable);
                // Only this overload forwards the server's error object. The other failure paths
                // pass null and receive the default body.
                failed(statusCode, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                MkLog.e("MKHttp failed " + statusCode, throwable);
                failed(statusCode, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MkLog.e("MKHttp failed " + statusCode + " " + responseString, throwable);
                failed(statusCode, null);
            }

            private void failed(int statusCode, JSONObject response) {
                if (callback == null) {
                    return;
                }
                // The default body carries errorCode -1 and a network-error message, so httpFailed
                // always receives a non-null object.
                if (response == null) {
                    response = new JSONObject();
                    try {
                        response.put("errorCode", -1);
                        response.put("errorMsg", "网络异常");
                    } catch (Exception e) {
                        MkLog.e(e.getMessage(), e);
                    }
                }
                callback.httpFailed(statusCode, response);
            }
        });
    }

    /**
     * 按系统属性 sdk.server.url 改写请求地址
     */
    private static String getRealUrl(String url) {
        String base = System.getProperty("sdk.server.url");
        if (TextUtils.isEmpty(base) || url == null) {
            return url;
        }
        // The pattern matches the scheme and everything up to the first slash, so only that prefix
        // is replaced by the base and the path that follows is kept. quoteReplacement keeps any $
        // or backslash in the base literal. URLs that do not start with http or https are returned
        // unchanged.
        return url.replaceFirst("^https?://[^/]+", Matcher.quoteReplacement(base));
    }

    public interface IMKHttpCallback {
        void httpSucceed(JSONObject response);

        void httpFailed(int err, JSONObject response);
    }
}
