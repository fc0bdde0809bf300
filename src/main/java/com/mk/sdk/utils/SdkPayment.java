/*
 * Starts a purchase and checks its result. pay validates the order and login state, then either
 * creates the order at once or first shows RealNameDialog, depending on the order auth type and
 * real-name state. createOrder posts the signed request, remembers the returned order id and opens
 * MKWebActivity on the payUrl. getOrderStatus later queries that remembered id and answers through
 * the caller's callback. Failures inside pay and createOrder go to the SDK-wide pay result
 * callback after a toast.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mk.sdk.MkSDK;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.request.MKOrderRequest;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 支付：（按要求先实名认证）下单后打开H5充值页面；查询订单状态
 * 类型：单例
 */
public class SdkPayment {
    private static SdkPayment instance;
    // 最近一次下单的渠道订单号
    private String currentOrderId = "";

    private SdkPayment() {
    }

    public static SdkPayment getInstance() {
        if (instance == null) {
            instance = new SdkPayment();
        }
        return instance;
    }

    public void pay(final Activity activity, final MKOrder order) {
        // A missing order and an empty token both fail before any request, with a message naming
        // which. getCurrentUser() is dereferenced directly, so it must not return null here.
        if (order == null || TextUtils.isEmpty(MkSDK.getInstance().getCurrentUser().getToken())) {
            payFailed(activity, order == null ? "订单信息为空" : "请先登录");
            return;
        }
        // Value 1 means no check. Any other value, including the default 0, shows the dialog
        // unless the user is already verified. Only 3 blocks payment when the dialog is cancelled;
        // for example, 0 with an unverified user still creates the order on cancel.
        final int orderAuthType = UsLocalSaveHelper.getInstance().getOrderAuthType();
        if (orderAuthType == 1 || UsLocalSaveHelper.getInstance().isRealNameState()) {
            createOrder(activity, order);
            return;
        }
        // 支付前实名认证，3 = 强制
        new RealNameDialog(activity, new RealNameDialog.IRealNameDialogOnClickListener() {
            @Override
            public void onSuccess(String message, JSONObject data) {
                createOrder(activity, order);
            }

            @Override
            public void onCancel() {
                if (orderAuthType == 3) {
                    payFailed(activity, "根据国家规定，未实名认证的用户不能充值");
                } else {
                    createOrder(activity, order);
                }
            }
        }).show();
    }

    private void createOrder(final Activity activity, MKOrder order) {
        MKOrderRequest request = new MKOrderRequest();
        request.setMethod("createOrder");
        request.setCpOrderId(order.getCpOrderId());
        request.setProductId(order.getProductId());
        request.setProductName(order.getProductName());
        request.setProductDesc(order.getProductDesc());
        request.setAmount(order.getAmount());
        request.setServerId(order.getServerId());
        request.setServerName(order.getServerName());
        request.setRoleId(order.getRoleId());
        request.setRoleName(order.getRoleName());
        request.setExt(order.getExt());
        // A fresh 10-character random string per request. It is serialized with the other fields,
        // so it is part of the signed map.
        request.setRandomStr(MKBizUtils.getRandomString(10));
        post(request, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // Success needs errorCode 0 and a data object. A missing errorCode reads as -1 and
                // fails. The server's errorMsg is shown, or 下单失败 if that field is absent.
                if (response.optInt("errorCode", -1) != 0 || data == null) {
                    payFailed(activity, response.optString("errorMsg", "下单失败"));
                    return;
                }
                // Saved before the page opens so a later getOrderStatus queries this order. Each
                // new createOrder overwrites it, so only the latest order can be queried.
                currentOrderId = data.optString("orderId");
                Intent intent = new Intent(activity, MKWebActivity.class);
                // optString turns a missing payUrl into an empty string rather than null.
                intent.putExtra("orderString", data.optString("payUrl"));
                intent.putExtra("orderType", 1);
                intent.putExtra("showback", false);
                intent.putExtra("top", "");
                activity.startActivity(intent);
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                // Every HTTP failure is shown as a network error, whatever err holds.
                payFailed(activity, "网络异常");
            }
        });
    }

    /**
     * 查询最近一次订单的状态：status 1 回调 onPaySuccess，否则 onPayFailed
     */
    public void getOrderStatus(MKUser user, final MkSDK.IMKSDKPayResultCallback callback) {
        MKOrderRequest request = new MKOrderRequest();
        request.setMethod("getOrderStatus");
        // Uses the id saved by the last successful createOrder. Before any order exists this is
        // the empty string.
        request.setOrderId(currentOrderId);
        request.setRandomStr(MKBizUtils.getRandomString(10));
        post(request, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                MKOrderIdStatusModel model = null;
                try {
                    // model stays null when errorCode is not 0, when data is missing, or when Gson
                    // cannot parse data. All three end in onPayFailed.
                    if (response.optInt("errorCode", -1) == 0 && data != null) {
                        model = new Gson().fromJson(data.toString(), MKOrderIdStatusModel.class);
                    }
                } catch (Exception e) {
                    MkLog.e(e.getMessage(), e);
                }
                MkLog.i("getOrderStatus " + response);
                if (callback == null) {
                    return;
                }
                // Only status 1 counts as paid; every other status value reports onPayFailed.
                if (model != null && model.getStatus() == 1) {
                    callback.onPaySuccess(model);
                } else {
                    callback.onPayFailed();
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                if (callback != null) {
                    callback.onPayFailed();
                }
            }
        });
    }

    private void post(MKOrderRequest request, MKHttp.IMKHttpCallback callback) {
        // Round-trips the request through Gson JSON to get a map from field name to string value.
        // Gson skips null fields by default, so only the fields that were set reach getSignWith.
        Map<String, String> map = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
        }.getType());
        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", request.getSignWith(map), callback);
    }

    private void payFailed(Activity activity, String msg) {
        // The message goes to a toast, which showToast drops if empty. Failure is then reported to
        // the SDK-wide pay result callback, not to a per-call one.
        MKUIUtils.showToast(activity, msg);
        MkSDK.IMKSDKPayResultCallback callback = MkSDK.getInstance().getSDKPayResultCallback();
        if (callback != null) {
            callback.onPayFailed();
        }
    }
}
