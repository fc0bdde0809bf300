/*
 * Builds and sends this SDK's backend requests through one shared instance. Each public method
 * wraps its arguments in an anonymous request callback whose handleDataMap fills the outgoing
 * parameter map, usually starting with a "method" name. Its onNetworkErrOkCallback re-invokes the
 * same method with the same arguments. The callback is then handed to MkNetWorker with a URL and
 * an integer tag. Static state links the calls: getInstance reloads the tip texts, and the init
 * response fills the BI fields that the heartbeat method checks before it sends anything.
 */
package com.welbelix.fusionsdk.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ApiBiTrackingRequestCallback;
import com.welbelix.fusionsdk.inf.ApiFusionRequestCallback;
import com.welbelix.fusionsdk.inf.ApiFusionRequestnoinitCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkMD5;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PostParamesUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合SDK 自定义网络请求接口管理，封装请求的api接口
 */
public class FusionSDKApiManager {


    /**
     * The tip texts are handed to the callbacks that show progress or messages. They stay empty
     * until the first getInstance call and are replaced on every later call.
     */
    private static String TIP_INIT = "";
    private static String TIP_LOGIN = "";
    private static String TIP_PAY = "";
    private static String TIP_PAY_NOTIFY = "";
    /**
     * Created lazily on the first getInstance call and then reused by every later call.
     */
    private static FusionSDKApiManager instance;

    /**
     * Reloading the tips on each call means the next request built through this accessor uses
     * whatever ResourceString returns at that moment. A request method only reads the statics when
     * it builds its callback.
     */
    public static FusionSDKApiManager getInstance() {
        if (instance == null) {
            instance = new FusionSDKApiManager();
        }
        //每次获取时重新读取提示文本资源
        TIP_INIT = ResourceString.getString("fs_api_init_tip");
        TIP_LOGIN = ResourceString.getString("fs_api_login_tip");
        TIP_PAY = ResourceString.getString("fs_api_pay_tip");
        TIP_PAY_NOTIFY = ResourceString.getString("fs_api_pay_notify_tip");
        return instance;
    }

    /**
     * These BI values are assigned only while the init response is parsed. Until then they keep
     * their empty or zero defaults, and the heartbeat method refuses to send.
     */
    private static String GAME_ID = ""; //Bi接口相关参数 游戏在bi的id
    private static String SN_ID = "";   //Bi接口相关参数 子游戏在bi的id
    private static String BEAT_IP = ""; //Bi接口相关参数中的用户IP
    /**
     * Held in milliseconds. The server value is multiplied by 1000, so a server value of 30
     * becomes 30000.
     */
    public static int BI_TIME; // bi接口心跳时间间隔
    private static String BI_URL = "";   //Bi接口地址

    /**
     * 从服务器获取初始化参数
     *
     * @param activity 当前Activity上下文
     */
    public void callFusionSDKInit(final Activity activity, final IFusionRequestCallback fusionRequestCallback) {
        // Uses the init tip text. The callback's onRequestCallback is extended below to capture BI
        // settings before the base class handles the result.
        ApiFusionRequestCallback unionRequestCallback = new ApiFusionRequestCallback(activity, TIP_INIT, fusionRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                // A retry creates a new request and a new callback with the caller's original
                // callback. Nothing from the failed attempt is reused.
                callFusionSDKInit(activity, fusionRequestCallback);
            }

            @Override
            public void handleDataMap(FsInitParams initParams,HashMap<String, Object> backDataMap) throws JSONException {
                // Only the method name is added. The initParams argument is not read here.
                backDataMap.put("method", "init");
            }

            @Override
            public boolean onRequestCallback(int tag, boolean isSuccess, String msg) {
                // The raw response body is logged before any parsing.
                Log.d("resuult1",msg);
                // Any JSON error is caught, and fields assigned before the failure keep their new
                // values. For example, if "ipStr" parses but "bi_keys" is missing, BEAT_IP changes
                // while the BI fields keep their earlier values, possibly the empty defaults.
                try {
                    //1.获取服务器请求到的返回的data，从data中解析获取相关参数
                    JSONObject dataJson = new JSONObject(msg).getJSONObject("data");
                    BEAT_IP = dataJson.getString("ipStr");  //后台获取的用户IP

                    //2.获取Bi接口相关请求参数
                    JSONObject biKeyJson = dataJson.getJSONObject("bi_keys");
                    GAME_ID = biKeyJson.getString("huai_gameid");
                    SN_ID = biKeyJson.getString("huai_snid");
                    // The heartbeat interval is derived here. For example, "huai_everytime": 60
                    // gives BI_TIME = 60000, and a missing or non-numeric value leaves the
                    // previous BI_TIME in place.
                    BI_TIME = biKeyJson.getInt("huai_everytime") * 1000;
                    BI_URL = biKeyJson.getString("huai_biurl");
                    Log.d("resuult2",GAME_ID+ SN_ID+ BI_URL);
                } catch (Exception ex) {

                    Log.d("resuult2",ex.toString());
                }

                // The base class still decides the return value and the outcome seen by the
                // caller, whether or not the BI parsing succeeded.
                return super.onRequestCallback(tag, isSuccess, msg);
            }
        };
        // Tag 10000 is shared with the privacy-popup query, which also posts to the same resolved
        // URL.
        MkNetWorker.requestData(activity, MkUtil.getFusionSDKRealUrl(), unionRequestCallback, 10000);
    }

    //隐私弹窗开关查询，不走初始化检查
    public void callFusionSDKPriPopupSwitch(final Activity activity,final IFusionRequestCallback fusionRequestCallback) {
        // Built on the no-init callback variant but still shows the init tip text. The response is
        // not parsed for BI values here.
        ApiFusionRequestnoinitCallback unionRequestCallback = new ApiFusionRequestnoinitCallback(activity, TIP_INIT, fusionRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKPriPopupSwitch(activity,fusionRequestCallback);
            }

            @Override
            public void handleDataMap(FsInitParams initParams,HashMap<String, Object> backDataMap) throws JSONException {
                backDataMap.put("method", "priPopupSwitch");
            }

            @Override
            public boolean onRequestCallback(int tag, boolean isSuccess, String msg) {
                // This override only delegates, so the result handling is exactly that of the base
                // callback.
                return super.onRequestCallback(tag, isSuccess, msg);
            }
        };
                    // Uses the same URL and tag as the init request; only the "method" value in
                    // the parameter map tells the two requests apart.
                    MkNetWorker.requestData(activity, MkUtil.getFusionSDKRealUrl(), unionRequestCallback, 10000);
    }

    /**
     * 聚合登录接口通知
     *
     * @param activity              当前Activity上下文
     * @param loginAccountInfo      第三方登录的账户信息
     * @param fusionRequestCallback 请求回调
     */
    public void callFusionSDKLoginNotify(final Activity activity, final ApiLoginAccount loginAccountInfo, final IFusionRequestCallback fusionRequestCallback) {
        // Shows the login tip while the request runs.
        ApiFusionRequestCallback unionRequestCallback = new ApiFusionRequestCallback(activity, TIP_LOGIN, fusionRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKLoginNotify(activity, loginAccountInfo, fusionRequestCallback);
            }

            @Override
            public void handleDataMap(FsInitParams initParams,HashMap<String, Object> backDataMap) throws JSONException {
                // loginAccountInfo is dereferenced only here, when the parameter map is built. A
                // null argument therefore fails at that point, not at the call site.
                backDataMap.put("method", "login");
                backDataMap.put("login_type", loginAccountInfo.loginType);
                // Sends the locally saved user token under "tpnsToken", alongside the login type
                // and the account detail map.
                backDataMap.put("tpnsToken", UsLocalSaveHelper.getInstance().getUserToken());
                // The account detail map is sent as one JSON string built by
                // MkUtil.getJsonStr4Map, not as separate parameters.
                backDataMap.put("ext", MkUtil.getJsonStr4Map(loginAccountInfo.accountDetail));
            }
        };
        // Tag 10001 is shared with both QR-code requests below.
        MkNetWorker.requestData(activity, MkUtil.getFusionSDKRealUrl(), unionRequestCallback, 10001);
    }
    //qrtest
    public void callFusionSDKzxingNotify(final Activity activity, final String qr_uuid, final IFusionRequestCallback fusionRequestCallback) {
        // Sends a QR uuid with the current fusion token under the method "changeQruuidStatus". It
        // reuses the login tip text and posts to the resolved SDK URL.
        ApiFusionRequestCallback unionRequestCallback = new ApiFusionRequestCallback(activity, TIP_LOGIN, fusionRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKzxingNotify(activity,qr_uuid, fusionRequestCallback);
            }

            @Override
            public void handleDataMap(FsInitParams initParams,HashMap<String, Object> backDataMap) throws JSONException {
                backDataMap.put("method", "changeQruuidStatus");
                backDataMap.put("qr_uuid",qr_uuid);
                backDataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());

            }
        };
        MkNetWorker.requestData(activity, MkUtil.getFusionSDKRealUrl(), unionRequestCallback, 10001);
    }

    //qrtest
    public void callFusionSDKzxingLoginNotify(final Activity activity, final String qr_uuid, final IFusionRequestCallback fusionRequestCallback) {
        // Sends the same two fields as the status change but with method "qrLogin". It posts to
        // the fixed action URL constant instead of the resolved SDK URL.
        ApiFusionRequestCallback unionRequestCallback = new ApiFusionRequestCallback(activity, TIP_LOGIN, fusionRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKzxingLoginNotify(activity,qr_uuid, fusionRequestCallback);
            }

            @Override
            public void handleDataMap(FsInitParams initParams,HashMap<String, Object> backDataMap) throws JSONException {
                backDataMap.put("method", "qrLogin");
                backDataMap.put("qr_uuid",qr_uuid);
                backDataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
                // Only the parameter names are logged, not their values.
                Log.d("zxing123",backDataMap.keySet().toString());
            }
        };
        MkNetWorker.requestData(activity, MkConstant.FUSION_SDK_ACTION_URL, unionRequestCallback, 10001);
    }


    /**
     * 聚合下单接口
     *
     * @param activity              请求
     * @param payParams             支付参数
     * @param roleInfo              角色信息
     * @param fusionRequestCallback
     */
    public void callFusionSDKPay(final Activity activity, final FsPayParams payParams, final GameRoleInfo roleInfo, final IFusionRequestCallback fusionRequestCallback) {
        // Each guard returns early after a tip and a log entry. The caller's fusionRequestCallback
        // is never invoked on these paths, so callers waiting for a result get none.
        if (MkUtil.usersFusionTokenIsEmpty()) {
            MkUtil.showTip(activity, "暂未登录不可使用充值功能");
            MkLog.e("fusionsdk 未获取登录数据，请确认是否已经登录");
            return;
        }

        // Role data must already be set on roleInfo. getParamsIsEmpty decides whether it is
        // missing.
        if (roleInfo.getParamsIsEmpty()) {
            MkUtil.showTip(activity, "角色信息为空 请先传递相关角色信息");
            MkLog.e("fusionsdk 角色信息为空 请先传递相关角色信息");
            return;
        }
        // The amount is a long in the smallest currency unit, per the message text. Any value
        // below 1, including 0 and negatives, is rejected before any request is made.
        if (payParams.getPayMoneyLong() < 1) {
            MkUtil.showTip(activity, "充值金额不能小于1分");
            MkLog.e("fusionsdk 充值金额不能小于1分");
            return;
        }

        // Shows the pay tip while the order request runs.
        ApiFusionRequestCallback unionRequestCallback = new ApiFusionRequestCallback(activity, TIP_PAY, fusionRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKPay(activity, payParams, roleInfo, fusionRequestCallback);
            }

            @Override
            public void handleDataMap(FsInitParams initParams,HashMap<String, Object> backDataMap) throws JSONException {
                // Creates the order with the fusion token and the product, role and server fields.
                // The server ID is converted to a string, while totalFee is passed as the long
                // amount.
                backDataMap.put("method", "createAndroidOrder");
                backDataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
                backDataMap.put("cpOrderId", payParams.getCpOrderId());
                backDataMap.put("serverId", String.valueOf(roleInfo.getServerID()));
                backDataMap.put("serverName", roleInfo.getServerName());
                backDataMap.put("roleId", roleInfo.getRoleID());
                backDataMap.put("roleName", roleInfo.getRoleName());
                backDataMap.put("productId", payParams.getGoodsId());
                backDataMap.put("productName", payParams.getGoodsName());
                backDataMap.put("productDes", payParams.getGoodsDesc());
                backDataMap.put("customInfo", payParams.getCpExt());
                backDataMap.put("totalFee", payParams.getPayMoneyLong());
                backDataMap.put("ratio", payParams.getExchangeGoldRate());
                // The locally saved pay extras map is sent as a single JSON string under
                // "userInfo".
                backDataMap.put("userInfo", MkUtil.getJsonStr4Map(UsLocalSaveHelper.getInstance().getUsPayExts()));
                backDataMap.put("coinNum", roleInfo.getCoinNum());
            }
        };
        // Tag 10002 is used only by this order request.
        MkNetWorker.requestData(activity, MkUtil.getFusionSDKRealUrl(), unionRequestCallback, 10002);
    }

    /**
     * 聚合数据上传提交，即角色信息数据上传接口
     *
     * @param activity              当前Activity上下文
     * @param roleInfo              角色信息
     * @param fusionRequestCallback
     */
    public void callFusionSDKSubmitRoleInfo(final Activity activity, final GameRoleInfo roleInfo, final IFusionRequestCallback fusionRequestCallback) {
        // Returns without invoking the caller's callback when no fusion token is stored, the same
        // as the pay guard.
        if (MkUtil.usersFusionTokenIsEmpty()) {
            MkUtil.showTip(activity, "提交聚合数据失败！未获取登录数据，请确认是否已经登录");
            MkLog.e("提交聚合数据失败！未获取登录数据，请确认是否已经登录");
            return;
        }

        // Built with the constructor that takes no tip text.
        ApiFusionRequestCallback unionRequestCallback = new ApiFusionRequestCallback(activity, fusionRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKSubmitRoleInfo(activity, roleInfo, fusionRequestCallback);
            }

            @Override
            public void handleDataMap(FsInitParams initParams,HashMap<String, Object> backDataMap) throws JSONException {
                backDataMap.put("method", "reportRole");
                backDataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
                backDataMap.put("serverId", String.valueOf(roleInfo.getServerID()));
                backDataMap.put("serverName", roleInfo.getServerName());
                backDataMap.put("roleId", roleInfo.getRoleID());
                backDataMap.put("roleName", roleInfo.getRoleName());
                // Role level and server ID are sent as strings. The other role fields are passed
                // as returned by GameRoleInfo.
                backDataMap.put("roleLevel", String.valueOf(roleInfo.getRoleLevel()));
                // The reported type is not read from roleInfo directly.
                // MkUtil.getFusionSDKRoleRealType derives it from the whole roleInfo object.
                backDataMap.put("type", MkUtil.getFusionSDKRoleRealType(roleInfo));
                backDataMap.put("vipLevel", roleInfo.getVipLevel());
                backDataMap.put("roleBalance", roleInfo.getCoinNum());
                backDataMap.put("guildName", roleInfo.getFamilyName());
                backDataMap.put("rolePower", roleInfo.getRolePower());
            }
        };
        // Posts to the fixed action URL with tag 10003, which the tracking-id request also uses.
        MkNetWorker.requestData(activity, MkConstant.FUSION_SDK_ACTION_URL, unionRequestCallback, 10003);
    }

    /**
     * 渠道需求直接由SDK统计用户来源使用
     *
     * @param activity              当前Activity上下文
     * @param trackingId            渠道追踪id
     * @param fusionRequestCallback
     */
    public void callFusionSDKTrackId(final Activity activity, final String trackingId, final IFusionRequestCallback fusionRequestCallback) {
        // Needs no login token and checks nothing first. The tracking id is sent as "channelInfo"
        // with its own method name.
        ApiFusionRequestCallback unionRequestCallback = new ApiFusionRequestCallback(activity, fusionRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKTrackId(activity, trackingId, fusionRequestCallback);
            }

            @Override
            public void handleDataMap(FsInitParams initParams, HashMap<String, Object> backDataMap) throws JSONException {
                backDataMap.put("method", "huaweimarket");
                backDataMap.put("channelInfo", trackingId);
            }
        };
        // The URL is the base SDK constant with a fixed notify path appended, not the resolved SDK
        // URL used by the other requests.
        MkNetWorker.requestData(activity, MkConstant.FUSION_SDK_URL + "/Notify/huaweimarket", unionRequestCallback, 10003);
    }

    /**
     * SDK Bi相关统计 使用服务端返回的SN_ID、GAME_ID,按BI_TIME间隔向后台发送数据做心跳游戏在线状态保持
     *
     * @param activity 上下文
     * @param gameInfo 角色信息
     */
    public void callFusionSDKBiBeatTracking(final Activity activity, final GameRoleInfo gameInfo, final IFusionRequestCallback callback) {
        // An account ID of 0 is treated as not logged in. Like the other guards here, it only logs
        // and returns, so the caller's callback is not invoked.
        if (UsLocalSaveHelper.getInstance().getAccountID() == 0) {
            MkLog.e("当前聚合用户ID为空 暂时不进行Bi心跳报送");
            return;
        }
        if (gameInfo.getParamsIsEmpty()) {
            MkLog.e("当前角色信息为空 暂时不进行Bi心跳报送");
            return;
        }

        // All four BI values come from the init response. BI_TIME <= 0 also covers the default of
        // 0 when init has not run or its parsing failed.
        if (TextUtils.isEmpty(SN_ID) || TextUtils.isEmpty(GAME_ID) || TextUtils.isEmpty(BI_URL) || BI_TIME <= 0) {
            MkLog.e("Bi参数为空, snID=" + SN_ID + ", gameID=" + GAME_ID + ",BI_URL=" + BI_URL + ",BI_TIME=" + BI_TIME + ", 暂时不进行Bi心跳报送");
            return;
        }

        // This callback type has no retry override in this code. The request is then sent with GET
        // to BI_URL + "/?" using tag 10004.
        ApiBiTrackingRequestCallback requestCallback = new ApiBiTrackingRequestCallback(activity, callback) {
            @Override
            public void handleDataMap(FsInitParams initParams,HashMap<String, Object> backDataMap) throws JSONException {
                // Holds the inner event payload, which is serialized into the single "jsonString"
                // query parameter further down.
                HashMap<String, String> jsonStringMap = new HashMap<String, String>();
                jsonStringMap.put("userid", String.valueOf(UsLocalSaveHelper.getInstance().getAccountID()));
                // The device ID is sent as its MD5 hash, not as the raw value.
                jsonStringMap.put("udid", MkMD5.stringToMD5(UsStatUtil.getDeviceID(activity)));
                // kingdom, phylum, classfield, family, genus and value are always sent as empty
                // strings by this method.
                jsonStringMap.put("kingdom", "");
                jsonStringMap.put("phylum", "");
                jsonStringMap.put("classfield", "");
                jsonStringMap.put("family", "");
                jsonStringMap.put("genus", "");
                jsonStringMap.put("value", "");
                jsonStringMap.put("ip", BEAT_IP);
                jsonStringMap.put("creative", UsLocalSaveHelper.getInstance().getBiCreative());
                jsonStringMap.put("date", MkUtil.getCurrentData4Day());
                jsonStringMap.put("time", MkUtil.getCurrentData4seconds());
                HashMap<String, Object> extraMap = new HashMap<String, Object>();
                extraMap.put("roleid", gameInfo.getRoleID());
                // localtime joins the day string and the seconds string directly, with no
                // separator between them.
                extraMap.put("localtime", MkUtil.getCurrentData4Day() + MkUtil.getCurrentData4seconds());
                // The extra map is encoded separately by PostParamesUtil and nested inside
                // jsonString as one string value.
                jsonStringMap.put("extra", PostParamesUtil.getBiTrackingJsonStrExtStr(extraMap));
                // The top-level query carries the BI identifiers, the server ID as "clientid", the
                // day as "ds" and the fixed metric "Beat". BEAT_IP appears both here and inside
                // jsonString.
                backDataMap.put("snid", SN_ID);
                backDataMap.put("gameid", GAME_ID);
                backDataMap.put("clientid", String.valueOf(gameInfo.getServerID()));
                backDataMap.put("ds", MkUtil.getCurrentData4Day());
                backDataMap.put("metric", "Beat");
                backDataMap.put("ip", BEAT_IP);
                backDataMap.put("jsonString", MkUtil.getJsonStr4Map(jsonStringMap)); //转化为json字符串
                Log.d("心跳datamap",backDataMap.toString());
            }
        };

        // 使用Get方式请求
        MkNetWorker.requestData4Get(activity, BI_URL + "/?", requestCallback, 10004);
    }

    /**
     * 聚合sdk数据提交
     *
     * @param activity  当前Activity上下文
     * @param metric    正常标记提交的通知类型（账号注册、角色创建、角色登录、角色升级、选服）
     * @param statusMsg 提交操作结果的json字符串
     */
    public void callFusionSDKSendBiData(final Activity activity, final String metric, final String statusMsg, final IFusionRequestCallback fusionRequestCallback) {
        // Built with no tip text, and it has no login guard. The fusion token is sent as stored,
        // even if it is empty.
        ApiFusionRequestCallback unionRequestCallback = new ApiFusionRequestCallback(activity, fusionRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKSendBiData(activity, metric, statusMsg, fusionRequestCallback);

            }

            @Override
            public void handleDataMap(FsInitParams initParams,HashMap<String, Object> backDataMap) throws JSONException {
                backDataMap.put("method", "reportAction");
                backDataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
                backDataMap.put("metric", metric);
                //选服时附带设备标识
                if(metric.equals("serverChoice")) {
                    // Only the "serverChoice" metric adds a device identifier. A null metric would
                    // throw at the equals check while the parameter map is being built.
                    backDataMap.put("saveimei", UsStatUtil.getFacNo3(activity));
                }
                //回传玩家提交的json字符串
                backDataMap.put("ext", statusMsg);
                // statusMsg is expected to be a JSON object with "actionStatus", "code" and
                // "actionMsg". For example, code 0 with actionMsg "ok" yields actionMsg "0ok". If
                // "code" is missing, actionStatus is still added but actionMsg is not. Non-JSON
                // input skips both, while ext is always sent.
                try {
                    JSONObject msgObj = new JSONObject(statusMsg);
                    backDataMap.put("actionStatus",msgObj.getString("actionStatus"));
                    backDataMap.put("actionMsg",msgObj.getInt("code") + msgObj.getString("actionMsg"));
                } catch (Exception e){
                    Log.d("callFusionSDKSendBiData", e.toString());
                }
            }
        };
        // Tag 10005 is used only by this report.
        MkNetWorker.requestData(activity, MkConstant.FUSION_SDK_ACTION_URL, unionRequestCallback, 10005);
    }


    /**
     * 支付结果通知接口
     *
     * @param context            上下文
     * @param orderInfo          订单信息
     * @param jsPayArgs          js 充值回调参数
     * @param fusionRequestCallback 请求回调
     */
    public void callFusionSDKPayNotify(final Activity context, final FsOrderInfo orderInfo, final JSONObject jsPayArgs, final IFusionRequestCallback fusionRequestCallback) {
        // The destination comes from the order itself through getUsNotifyUrl, not from the SDK URL
        // helpers. No "method" key is sent.
        ApiFusionRequestCallback apiRequestCallback = new ApiFusionRequestCallback(context, TIP_PAY_NOTIFY, fusionRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKPayNotify(context, orderInfo, jsPayArgs, fusionRequestCallback);
            }

            @Override
            public void handleDataMap(FsInitParams initParams,HashMap<String, Object> backDataMap) throws JSONException {
                backDataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
                // The JSONObject is placed in the map as an object, not a string. How it is
                // serialized is left to MkNetWorker.
                backDataMap.put("ext", jsPayArgs);
                Log.d("请求123",backDataMap.keySet().toString());
            }
        };

        // Logs the callback object's toString, not the request parameters.
        MkLog.i("afterPayNotifyrequestData" +apiRequestCallback.toString());
        MkNetWorker.requestData(context, orderInfo.getUsNotifyUrl(), apiRequestCallback, 10006);
    }


    //方法：支付回调接口
    public void callFusionSDKPayNotifynotip(final Activity context, final FsOrderInfo orderInfo, final JSONObject jsPayArgs, final IFusionRequestCallback fusionRequestCallback) {
        // Same request, parameters and tag 10006 as callFusionSDKPayNotify, but built with the
        // constructor that takes no tip text.
        ApiFusionRequestCallback apiRequestCallback = new ApiFusionRequestCallback(context, fusionRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKPayNotifynotip(context, orderInfo, jsPayArgs, fusionRequestCallback);
            }

            @Override
            public void handleDataMap(FsInitParams initParams,HashMap<String, Object> backDataMap) throws JSONException {
                backDataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
                backDataMap.put("ext", jsPayArgs);
                Log.d("请求123",backDataMap.keySet().toString());
            }
        };
        MkLog.i("afterPayNotifyrequestData" +apiRequestCallback.toString());
        MkNetWorker.requestData(context, orderInfo.getUsNotifyUrl(), apiRequestCallback, 10006);
    }

    //根据聚合用户ID获取渠道UID
    public void callFusionSDKGetChannelUID4FsUID(final Activity context, final String fsAccountID, final IFusionRequestCallback fusionRequestCallback) {
        // An empty tip string is passed explicitly. Tag 10007 is shared with the user-sig and
        // generic requests below.
        ApiFusionRequestCallback apiRequestCallback = new ApiFusionRequestCallback(context, "", fusionRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKGetChannelUID4FsUID(context, fsAccountID, fusionRequestCallback);
            }

            @Override
            public void handleDataMap(FsInitParams initParams,HashMap<String, Object> backDataMap) throws JSONException {
                // Looks up a channel UID by sending the given fusion account ID as "uid" together
                // with the stored token.
                backDataMap.put("method", "getChannelUid");
                backDataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
                backDataMap.put("uid", fsAccountID);
            }
        };
        MkNetWorker.requestData(context, MkUtil.getFusionSDKRealUrl(), apiRequestCallback, 10007);
    }
    //获取tim的Usersig
    public void callFusionSDKGetTIMUserSig(final Activity context, final String fsAccountID, final IFusionRequestCallback fusionRequestCallback) {
        // Sends no "method" key. The endpoint is chosen by the path appended to the resolved SDK
        // URL instead.
        ApiFusionRequestCallback apiRequestCallback = new ApiFusionRequestCallback(context, "", fusionRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKGetTIMUserSig(context, fsAccountID, fusionRequestCallback);
            }

            @Override
            public void handleDataMap(FsInitParams initParams,HashMap<String, Object> backDataMap) throws JSONException {
                backDataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
                backDataMap.put("uid", fsAccountID);
            }
        };
        MkNetWorker.requestData(context, MkUtil.getFusionSDKRealUrl()+"/openApi/getTIMUserSig", apiRequestCallback, 10007);
    }

    //通用方法
    public void callFusionSDKExt(final Activity context,final String url,final String channelUid,final String role_id,final String server_id,final IFusionRequestCallback fusionRequestCallback) {
        // url is the full request URL; no "method" parameter is sent. A retry resends to that
        // same URL with the same IDs.
        MkNetWorker.requestData(context, url, new ApiFusionRequestCallback(context, "", fusionRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKExt(context, url, channelUid,role_id,server_id, fusionRequestCallback);
            }

            @Override
            public void handleDataMap(FsInitParams initParams,HashMap<String, Object> backDataMap) throws JSONException {
                // Game IDs come from MkUtil, and "pid" is always the literal 2.
                backDataMap.put("gid", MkUtil.getFusionSDKGameID());
                backDataMap.put("sgid", MkUtil.getFusionSDKSubGameID());
                backDataMap.put("pid", 2);
                // uid is the locally stored account ID, not a caller argument, so it is 0 when no
                // account is saved.
                backDataMap.put("uid", UsLocalSaveHelper.getInstance().getAccountID());
                // The channel UID, role ID and server ID are passed through exactly as the caller
                // gave them, as strings.
                backDataMap.put("channel_uid", channelUid);
                backDataMap.put("role_id", role_id);
                backDataMap.put("server_id", server_id);
            }
        }, 10007);
    }
}
