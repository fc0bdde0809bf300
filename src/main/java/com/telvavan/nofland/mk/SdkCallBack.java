/*
 * Receives FusionSDK results and passes them to Unity. Each result becomes a JSON message with
 * callbackType, code and data, which is delivered through UnityPlayer.UnitySendMessage to the
 * OnCallback method of the PlatformManager object. Success uses code 10010 and failures use the
 * literal 200. Logout failures, extension method results and extend results produce no message.
 * NoflandMainActivity.Init creates the single instance that is passed to the SDK.
 */
package com.telvavan.nofland.mk;

import android.app.Activity;
import android.util.Log;

import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调
 */
public class SdkCallBack implements FusionSDKListener {

    private static final String TAG = "Unity3DCallback";


    /**
     * The Unity object and method names must match the receiving scene object exactly, or
     * UnitySendMessage delivers nothing.
     */
    public static final String CallTarget = "PlatformManager";
    public static final String CallFunction = "OnCallback";


    /**
     * These strings fill the callbackType field, which the Unity side uses to tell results apart.
     */
    public static final String CALLBACKTYPE_INIT = "Init";
    public static final String CALLBACKTYPE_ISLOGIN = "IsLogin";
    public static final String CALLBACKTYPE_GETUSERINFO = "GetUserInfo";
    public static final String CALLBACKTYPE_LOGOUT = "Logout";
    public static final String CALLBACKTYPE_LOGIN = "Login";
    public static final String CALLBACKTYPE_QUIT = "Quit";
    public static final String CALLBACKTYPE_PAY = "Pay";
    public static final String CALLBACKTYPE_EXIT = "Exit";
    public static final String CALLBACKTYPE_FINGERPRINT = "Fingerprint";
    public static final String CALLBACKTYPE_ACCOUNTPROTECT = "AccountProtect";
    public static final String CALLBACKTYPE_ISREALNAMEAUTH = "IsRealNameAuth";
    public static final String CALLBACKTYPE_ACCOUNTINVALID = "AccountInvalid";
    public static final String CALLBACKTYPE_GEETESTVIEW = "GeetestView";
    public static final String CALLBACKTYPE_SHARE = "Share";
    public static final String CALLBACKTYPE_AGREEMENTWITHLICENCE = "AgreementWithLicence";
    public static final String CALLBACKTYPE_AGREEMENTWITHPRIVACY = "AgreementWithPrivacy";
    public static final String CALLBACKTYPE_CHANNELID = "ChannelID";
    public static final String CALLBACKTYPE_SDKTYPE = "SdkType";


    /**
     * Code sent on success; the failure paths in this class send 200 instead.
     */
    public static final int StatusCode_Success = 10010;
    public static final int StatusCode_Share = 10011;


    private Activity _activity;

    public SdkCallBack(Activity activity) {
        this._activity = activity;
    }

    public static void unity3dSendMessage(String content) {
        Log.d(TAG, "send message to Unity3D, message data =" + content);

        UnityPlayer.UnitySendMessage(CallTarget, CallFunction, content);

    }

    /**
     * callback("Pay", 10010, "pay success") sends an object with those three values under
     * callbackType, code and data. Any Throwable raised while building or sending is only logged,
     * so Unity receives nothing in that case.
     */
    public static void callback(String callbackType, int code, Object data) {
        try {
            JSONObject callbackInfo = new JSONObject();
            callbackInfo.put("callbackType", callbackType);
            callbackInfo.put("code", code);
            callbackInfo.put("data", data);

            unity3dSendMessage(callbackInfo.toString());
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, t.getMessage(), t);
        }
    }

    /**
     * Sends the message string as given, with no callbackType/code/data wrapper.
     */
    public static void callback(String message) {
        unity3dSendMessage(message);

    }


    @Override
    public void onInitSuccess(String result) {
        Log.i("mk", "调用Init函数成功 " + result);
        callback(CALLBACKTYPE_INIT, StatusCode_Success, result);

    }

    @Override
    public void onInitFailed(int code, int subCode, String msg) {
        Log.i("mk", "(>_<)调用Init函数失败 " + code + " " + subCode + " " + msg);
        // Unity gets code 200 and msg; code and subCode are only logged.
        callback(CALLBACKTYPE_INIT, 200, msg);
    }

    @Override
    public void onLoginSuccess(String platformName, LoginUserInfo info) {
        // The data field carries this object as a string, so Unity receives JSON nested as text
        // and must parse it a second time.
        JSONObject obj = new JSONObject();
        try {
            Log.i("mk", "调用login函数成功,platformName=" + platformName + "\r\n,LoginUserInfo=" + info.toString());
            obj.put("platformName", platformName);
            obj.put("accountID", info.getAccountID());
            obj.put("accessToken", info.getAccessToken());
            obj.put("accountName", info.getAccountName());

            callback(CALLBACKTYPE_LOGIN, StatusCode_Success, obj.toString());
        } catch (JSONException e) {
            // A JSONException here is rethrown unchecked, and no login message is sent.
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onLoginFailed(String platformName, int code, int subCode, String errmsg) {
        // Unity gets code 200 with empty data; platformName and errmsg are only logged.
        callback(CALLBACKTYPE_LOGIN, 200, "");
        Log.i("mk", "调用login函数失败,platformName=" + platformName + "\r\n,errmsg=" + errmsg);

    }

    @Override
    public void onLogoutSuccess() {
        Log.i("mk", "调用Logout函数成功");

        callback(CALLBACKTYPE_LOGOUT, StatusCode_Success, "logout");
    }

    @Override
    public void onLogoutFailed(int code, int subCode, String msg) {
        // Logout failures are only logged, and Unity is not told.
        Log.i("mk", "(>_<)调用Logout函数失败 " + code + " " + subCode + " " + msg);

    }


    @Override
    public void onPaySuccess() {

        callback(CALLBACKTYPE_PAY, StatusCode_Success, "pay success");
    }

    @Override
    public void onPayFailed(int code, int subCode, String msg) {
        Log.i("mk", "(>_<)调用充值函数失败 " + code + " " + subCode + " " + msg);

        // data is subCode as text; for example, subCode 3 is sent as "3", while code and msg are
        // only logged.
        callback(CALLBACKTYPE_PAY, 200, "" + subCode);

    }

    @Override
    public void onExitSuccess() {
        callback(CALLBACKTYPE_EXIT, StatusCode_Success, "exit");
        // The exit message is sent first, and then the process is ended.
        System.exit(0);
    }

    @Override
    public void onCallExtMethodResult(String methodName, boolean success, Object... args) {

    }

    @Override
    public void onExtendResult(int code, String result) {
    }


}
