/*
 * Pay entry point. When the session flag for it is set, control goes to the adapter's own pay
 * logic. Otherwise it requests an order from the server and passes the resulting order to the
 * adapter's pay. The order is stored in session state before the adapter is called. Failures reach
 * the game through the listener's onPayFailed, if a listener was set.
 */
package com.welbelix.fusionsdk.payment;

import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.Map;

/**
 * 聚合支付：先向聚合服务器下单，成功后调起渠道支付
 */
public class FusionPayManagament {

    public static void fusionSDKPay(Activity activity, String platformName, FsPayParams payParams, GameRoleInfo roleInfo) {
        MkLog.i("fusionSDKPay platformName=" + platformName);
        BaseAdapter adapter = AdapterManager.getAdapter();
        // Both an adapter and the flag are required; if either is missing the ordinary order flow
        // runs.
        if (adapter != null && UsLocalSaveHelper.getInstance().isInvadeFsPay()) {
            // 渠道接管支付流程，之后由渠道调用 BaseAdapter.fusionSDKPay 回到 fsPayLogic
            adapter.customFsPayLogic(activity);
            return;
        }
        fsPayLogic(activity, payParams, roleInfo);
    }

    public static void fsPayLogic(final Activity activity, final FsPayParams payParams, GameRoleInfo roleInfo) {
        // 未提交角色数据时按空角色处理，由下单接口提示
        final GameRoleInfo role = roleInfo != null ? roleInfo : GameRoleInfo.getInstance("0", "{}");
        FusionSDKApiManager.getInstance().callFusionSDKPay(activity, payParams, role, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapData) {
                FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
                // The server message is shown to the user and passed on, with the server code as
                // subCode.
                if (code != 0) {
                    MkLog.e("聚合下单失败 code=" + code + ", msg=" + msg);
                    MkUtil.showTip(activity, msg);
                    if (listener != null) {
                        listener.onPayFailed(3, code, msg);
                    }
                    return;
                }
                Object totalFee = mapData.get("totalFee");
                // A numeric totalFee from the server wins, so 600 gives 600; when it is absent or
                // not a number, the amount from the pay params is used.
                long fee = totalFee instanceof Number ? ((Number) totalFee).longValue() : payParams.getPayMoneyLong();
                // String.valueOf turns a missing key into the text null rather than a null
                // reference.
                FsOrderInfo orderInfo = new FsOrderInfo(String.valueOf(mapData.get("billNo")),
                        String.valueOf(mapData.get("notifyUrl")), fee);
                // Stored before calling the adapter, so the adapter can read the order back
                // through getUsOrderInfo.
                UsLocalSaveHelper.getInstance().setUsOrderInfo(orderInfo);
                MkLog.i("聚合下单成功 " + orderInfo);
                BaseAdapter adapter = AdapterManager.getAdapter();
                if (adapter != null) {
                    adapter.pay(activity, orderInfo, payParams, role);
                } else if (listener != null) {
                    // The order was already created and stays stored even though no adapter can
                    // pay it.
                    listener.onPayFailed(2, 34002, "渠道适配器未初始化");
                }
            }
        });
    }
}
