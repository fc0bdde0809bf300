/*
 * Sends form POST or query GET requests through one shared asynchronous HTTP client and feeds the
 * outcome back into the given ApiFusionRequestCallback. A request builds its parameters from the
 * callback, may rewrite the host from a system property, and starts the callback's dialog. On
 * completion it dismisses the dialog and passes the response text on. A network failure may
 * instead raise a retry dialog: confirm calls the callback's retry hook, and cancel reports a
 * fixed network-error reply. A parameter or send error is reported as a fixed error reply of the
 * same shape.
 */
package com.welbelix.fusionsdk.net;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welbelix.fusionsdk.inf.ApiFusionRequestCallback;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.util.CommonTipDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.PostParamesUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Matcher;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * 聚合SDK 网络请求：表单POST / GET，结果在UI线程交给 ApiFusionRequestCallback.onRequestCallback
 */
public class MkNetWorker {

    /** 服务器地址设置（系统属性），设置后替换请求地址的 scheme+host(+port) */
    public static final String SERVER_URL_PROPERTY = "sdk.server.url";
    /**
     * All requests send their parameters form-encoded, for a POST body as well as a GET query.
     */
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * Fixed replies shaped like server responses, so onRequestCallback parses them into code -1
     * with the given message.
     */
    private static final String NETWORK_ERR_TEXT = "{\"code\":-1,\"msg\":\"网络异常\"}";
    private static final String PARAMS_ERR_TEXT = "{\"code\":-1,\"msg\":\"请求参数异常\"}";

    /**
     * Shared by all requests and created on first use under the class lock.
     */
    private static AsyncHttpClient client;

    private static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            // 15 000 ms, applied to connecting and to reading the response.
            client.setTimeout(15 * 1000);
            // 网络失败只重试1次，由重试提示框交给用户决定；关闭库自身的日志
            client.setMaxRetriesAndTimeout(1, 1000);
            client.setLoggingEnabled(false);
        }
        return client;
    }

    /**
     * 按服务器地址设置改写请求地址，保留路径和参数；未设置时原样返回
     */
    public static String getRequestUrl(String url) {
        String base = System.getProperty(SERVER_URL_PROPERTY);
        // No property, or a null url, leaves the url unchanged.
        if (TextUtils.isEmpty(base) || url == null) {
            return url;
        }
        // Trimming a trailing slash keeps the url's own leading path slash from doubling.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        // Replaces the scheme and host up to the first slash after it, so path and query are kept.
        // quoteReplacement keeps any $ or backslash in the property literal. A url not starting
        // with http or https does not match and is returned as is.
        return url.replaceFirst("^https?://[^/]+", Matcher.quoteReplacement(base));
    }

    /**
     * 表单POST请求
     */
    public static void requestData(Activity activity, String url, ApiFusionRequestCallback callback, int tag) {
        doRequest(activity, url, callback, tag, true);
    }

    /**
     * GET请求，参数编码后拼接在url之后
     */
    public static void requestData4Get(Activity activity, String url, ApiFusionRequestCallback callback, int tag) {
        doRequest(activity, url, callback, tag, false);
    }

    private static void doRequest(Activity activity, String url, ApiFusionRequestCallback callback, int tag, boolean isPost) {
        // A null callback has nowhere to report to, so nothing is sent.
        if (callback == null) {
            MkLog.e("MkNetWorker callback is null, tag=" + tag);
            return;
        }
        String body;
        try {
            HashMap<String, Object> params = callback.getRequestParams();
            // The same encoded string is used as the POST body and as the GET suffix.
            body = PostParamesUtil.getRequestDataUrlEncoder(params, "UTF-8").toString();
        } catch (Exception e) {
            MkLog.e("MkNetWorker 组装请求参数失败, tag=" + tag, e);
            callback.onRequestCallback(tag, false, PARAMS_ERR_TEXT);
            return;
        }
        String requestUrl = getRequestUrl(url);
        MkLog.d("MkNetWorker " + (isPost ? "POST " : "GET ") + requestUrl + ", tag=" + tag + ", params=" + body);
        AsyncHttpResponseHandler handler = new ResponseHandler(activity, callback, tag);
        // Started only after parameters were built, so the parameter-failure path above never
        // shows the dialog.
        callback.onRequestStart();
        try {
            if (isPost) {
                StringEntity entity = new StringEntity(body, ContentType.create(FORM_CONTENT_TYPE, StandardCharsets.UTF_8));
                getClient().post(activity, requestUrl, entity, FORM_CONTENT_TYPE, handler);
            } else {
                // The encoded params are appended directly with no separator added here.
                getClient().get(activity, requestUrl + body, handler);
            }
        } catch (Exception e) {
            MkLog.e("MkNetWorker 请求失败, url=" + requestUrl, e);
            // Dismiss before reporting, matching the order the response handler uses.
            callback.onRequestFinish();
            callback.onRequestCallback(tag, false, PARAMS_ERR_TEXT);
        }
    }

    /**
     * Carries each request's activity, callback and tag into the asynchronous response.
     */
    private static class ResponseHandler extends AsyncHttpResponseHandler {
        private final Activity activity;
        private final ApiFusionRequestCallback callback;
        private final int tag;

        ResponseHandler(Activity activity, ApiFusionRequestCallback callback, int tag) {
            // 回调在主线程执行
            super(Looper.getMainLooper());
            this.activity = activity;
            this.callback = callback;
            this.tag = tag;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // A null body becomes empty text, which onRequestCallback reports as a parse failure
            // with code -1.
            String text = responseBody == null ? "" : new String(responseBody, StandardCharsets.UTF_8);
            MkLog.d("MkNetWorker response tag=" + tag + ", status=" + statusCode + ", body=" + text);
            callback.onRequestFinish();
            callback.onRequestCallback(tag, true, text);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            MkLog.e("MkNetWorker network error tag=" + tag + ", status=" + statusCode, error);
            callback.onRequestFinish();
            // Reports the network error at once when the callback opts out of the dialog or the
            // dialog cannot be shown. Otherwise the result waits for the user's choice in the
            // dialog.
            if (!callback.isShowNetworkErrTip() || !showNetworkErrTip(activity, callback, tag)) {
                callback.onRequestCallback(tag, false, NETWORK_ERR_TEXT);
            }
        }
    }

    /**
     * 网络异常提示框：重试则重新请求，取消则回调网络异常；未能显示时返回false
     */
    private static boolean showNetworkErrTip(final Activity activity, final ApiFusionRequestCallback callback, final int tag) {
        // A null or finishing activity cannot host a dialog, so the caller falls back to reporting
        // the error directly.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        try {
            CommonTipDialog dialog = new CommonTipDialog(activity, false, new ICommonTipDialogCallback() {
                @Override
                public void onConfirm() {
                    // Confirm reports no result here; the subclass's onNetworkErrOkCallback must
                    // start a new request for the caller to hear anything.
                    callback.onNetworkErrOkCallback();
                }

                @Override
                public void onCancel() {
                    callback.onRequestCallback(tag, false, NETWORK_ERR_TEXT);
                }
            });
            dialog.setAutoDismissDialog();
            dialog.setTitle("网络异常");
            dialog.setContent("网络连接失败，请检查网络后重试");
            dialog.setConfirmBtnTxt("重试");
            dialog.setCancelVBtnTxt("取消");
            dialog.show();
            return true;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return false;
        }
    }
}
