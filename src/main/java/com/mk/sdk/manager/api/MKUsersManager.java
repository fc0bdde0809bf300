/*
 * Wraps each account-related server call of the game SDK as a static method that sends one signed
 * asynchronous POST. The calls cover init, install reporting, register, login and auto login,
 * verification codes, passwords, real-name checks, role and heartbeat reports, and account
 * lookups. Every request follows one pipeline: fill an MKUsersRequest with a method name and
 * fields, add a ten-character random string, flatten it to a string map through Gson, sign it with
 * getSignWith, and post it with MKHttp.asyncHttpPost. Replies are read as a JSON envelope where
 * errorCode 0 means success, the payload sits under data and the message under errorMsg; other
 * codes, parse errors and transport failures all go to the caller's managerFail. Local state is
 * touched only by saveLoginInfo (shared preferences), reportHeatTracking (UsLocalSaveHelper) and
 * addUser (a local database), and results reach callers only through callbacks.
 */
package com.mk.sdk.manager.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mk.sdk.MkSDK;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKUserLoginRecordModel;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.request.MKUsersRequest;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.utils.AESUtils;
import com.mk.sdk.utils.MKHttp;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so calls share nothing in memory; nothing here enforces
 * an order between calls such as init and login.
 */
public class MKUsersManager extends MKBaseManager {

    /**
     * 用户登录接口
     *
     * @param username          用户名
     * @param password          密码
     * @param phoneNumber       手机号码
     * @param verificationCode 手机验证码
     * @param ticket            访问令牌
     * @param loginCallback     登录成功和失败的回调
     */
    public static void login(String username, String password, String phoneNumber, String verificationCode, String ticket, int userType, final MKCallback.IMKLoginCallback loginCallback) {
        // All five credential arguments are copied in whichever ones the caller filled, next to
        // device data: OS release, operator text, manufacturer and model, network type and screen
        // density. Null string fields are left out of the JSON by Gson's default, so they never
        // reach the signed map.
        MkLog.i("MKUsersManager login");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        mkRequestModel.setUsername(username);
        mkRequestModel.setPassword(password);
        mkRequestModel.setPhoneNumber(phoneNumber);
        mkRequestModel.setVerifyCode(verificationCode);
        mkRequestModel.setUserType(userType);
        mkRequestModel.setTicket(ticket);
        mkRequestModel.setMethod("login");
        mkRequestModel.setOs(Build.VERSION.RELEASE);
        mkRequestModel.setOp(MKBizUtils.getOperators4Str(MkSDK.getInstance().getContext()));
        mkRequestModel.setDeviceType(Build.MANUFACTURER + " " + Build.MODEL);
        mkRequestModel.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        mkRequestModel.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        // Every request in this class gets a fresh ten-character random string, so two otherwise
        // identical calls normally produce different signed maps.
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        // Serialising the model and reading it back as Map<String,String> turns every serialised
        // field into a string under its JSON name. For example, a userType of 1 comes back as "1",
        // because Gson reads a JSON number into a String target as its text. Whatever getSignWith
        // builds from this map is the body that gets posted.
        String requestJson = new Gson().toJson(mkRequestModel);

        // The anonymous TypeToken subclass keeps the generic Map<String,String> type at runtime;
        // without it Gson could not tell that values should be strings.
        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        // The outcome reaches loginCallback only through this handler, never as a return value, so
        // callers must wait for loginSuccess or managerFail.
        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    // getInt throws JSONException when errorCode is missing or not numeric. That
                    // lands in the catch and is reported as the data-error message ("数据异常"), not
                    // as a server message.
                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {
                        // getString returns the text form of data even when data is a JSON object,
                        // which is what Gson needs to parse it into MKUsersResponse. A missing
                        // data key throws and takes the data-error path.
                        String data = response.getString("data");

                        MKUsersResponse mkUsersResponse = new Gson().fromJson(data, MKUsersResponse.class);

                        // The caller's loginSuccess runs before the two tracking calls, so
                        // tracking happens only if it returns normally. An unchecked exception
                        // thrown from it is not caught by the JSONException handler below.
                        loginCallback.loginSuccess(mkUsersResponse);
                        // Reports the login to ReYunGame with the user id turned into a string and
                        // fixed placeholder profile values, then to TrackingIO with the id as
                        // returned.
                        ReYunGame.setLoginWithAccountID(mkUsersResponse.getUserId() + "", -1, "unknown", "unknown", ReYunGame.Gender.UNKNOWN, "-1");
                        TrackingIO.setLoginSuccessBusiness(mkUsersResponse.getUserId());

                    } else {
                        // On a nonzero errorCode the server's errorMsg text goes to managerFail
                        // unchanged. If errorMsg is missing, getString throws and the caller gets
                        // the data-error message instead.
                        String errorMsg = response.getString("errorMsg");
                        loginCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                // Transport failures ignore the status code and body and always give the fixed
                // network-error message ("网络异常"), so callers cannot tell one kind of transport
                // failure from another.
                loginCallback.managerFail("网络异常");
            }
        });

    }


    /**
     * 注册接口
     *
     * @param username          用户名
     * @param password          密码
     * @param phoneNumber       手机号码
     * @param verificationCode 手机验证码
     * @param loginCallback     登录成功和失败的回调
     */
    public static void registerUser(String username, String password, String phoneNumber, String verificationCode, int userType, final MKCallback.IMKLoginCallback loginCallback) {
        // Builds the same device-described request as login, but with method register and no
        // ticket. The reply is handled the same way, except that the success is reported to the
        // trackers as a registration.
        MkLog.i("MKUsersManager registerUser");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        mkRequestModel.setUsername(username);
        mkRequestModel.setPassword(password);
        mkRequestModel.setPhoneNumber(phoneNumber);
        mkRequestModel.setVerifyCode(verificationCode);
        mkRequestModel.setUserType(userType);
        mkRequestModel.setMethod("register");
        mkRequestModel.setOs(Build.VERSION.RELEASE);
        mkRequestModel.setOp(MKBizUtils.getOperators4Str(MkSDK.getInstance().getContext()));
        mkRequestModel.setDeviceType(Build.MANUFACTURER + " " + Build.MODEL);
        mkRequestModel.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        mkRequestModel.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {

                        String data = response.getString("data");

                        MKUsersResponse mkUsersResponse = new Gson().fromJson(data, MKUsersResponse.class);
                        loginCallback.loginSuccess(mkUsersResponse);

                        // Both trackers receive getUserId() directly here, and only after
                        // loginSuccess has returned.
                        ReYunGame.setRegisterWithAccountID(mkUsersResponse.getUserId(), "unknown", ReYunGame.Gender.UNKNOWN, "-1", "", "");
                        TrackingIO.setRegisterWithAccountID(mkUsersResponse.getUserId());

                    } else {
                        String errorMsg = response.getString("errorMsg");
                        loginCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                loginCallback.managerFail("网络异常");
            }
        });
    }

    /**
     * 游戏初始化接口
     *
     * @param initCallback 游戏初始化方法
     */
    public static void init(final MKCallback.IMKInitCallback initCallback) {

        // Carries only the method name, device fields and random string, with no user data; on
        // success the payload is parsed into MKInitResponeModel rather than a user response.
        MkLog.i("MKUsersManager init");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        mkRequestModel.setMethod("init");
        mkRequestModel.setOs(Build.VERSION.RELEASE);
        mkRequestModel.setOp(MKBizUtils.getOperators4Str(MkSDK.getInstance().getContext()));
        mkRequestModel.setDeviceType(Build.MANUFACTURER + " " + Build.MODEL);
        mkRequestModel.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        mkRequestModel.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {
                        String data = response.getString("data");
                        MKInitResponeModel mkInitResponeModel = new Gson().fromJson(data, MKInitResponeModel.class);
                        initCallback.initSuccess(mkInitResponeModel);
                        // The log shows the model re-serialised by Gson, so it lists only the
                        // fields MKInitResponeModel kept, not the raw reply.
                        MkLog.i("初始化：" + new Gson().toJson(mkInitResponeModel));
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        initCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    initCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                initCallback.managerFail("网络异常");
            }
        });
    }

    /**
     * 重置密码接口
     */
    public static void resetPassword(String phoneNumber, String verificationCode, String password, final MKCallback.IMKResetPasswordCallback resetPasswordCallback) {
        // Sends the phone number, code and new password without any device fields.
        MkLog.i("MKUsersManager resetPassword");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        mkRequestModel.setMethod("resetPassword");
        mkRequestModel.setPassword(password);
        mkRequestModel.setPhoneNumber(phoneNumber);
        mkRequestModel.setVerifyCode(verificationCode);
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {
                        // A success carries no data payload; the server's errorMsg text is passed
                        // as the success message to resetSuccess.
                        String errorMsg = response.getString("errorMsg");
                        resetPasswordCallback.resetSuccess(errorMsg);
                        MkLog.i("重置密码成功");
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        resetPasswordCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resetPasswordCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                resetPasswordCallback.managerFail("网络异常");
            }
        });
    }


    /**
     * 获取用户中心信息接口
     */
    public static void getUserCenterInfo(final MKCallback.IMKGetUserCenterInfoCallback getUserCenterInfoCallback) {
        // The model holds only the method name and random string. The payload is parsed into the
        // same MKUsersResponse type that login uses.
        MkLog.i("MKUsersManager getUserCenterInfo");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        mkRequestModel.setMethod("getUserInfo");
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {
                        String data = response.getString("data");

                        MKUsersResponse mkUsersResponse = new Gson().fromJson(data, MKUsersResponse.class);

                        getUserCenterInfoCallback.getUserCenterInfoSuccess(mkUsersResponse);
                        MkLog.i("获取用户中心：" + new Gson().toJson(mkUsersResponse));
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        getUserCenterInfoCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getUserCenterInfoCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                getUserCenterInfoCallback.managerFail("网络异常");
            }
        });
    }

    /**
     * 游戏安装接口
     */
    public static void install(final MKCallback.IMKInstallCallback installCallback) {
        // Success carries no payload, so data is never read and installSuccess takes no arguments.
        MkLog.i("MKUsersManager install");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        mkRequestModel.setMethod("install");
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {
                        MkLog.i("安装统计成功");
                        installCallback.installSuccess();
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        installCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    installCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                installCallback.managerFail("网络异常");
            }
        });
    }


    /**
     * 获取验证码
     */
    public static void getVerifyCode(String phoneNumber, int codeType, final MKCallback.IMKGetVerifyCodeCallback getVerifyCodeCallback) {
        // Forwards codeType unchanged next to the phone number. As in resetPassword, the success
        // message handed back is the server's errorMsg text.
        MkLog.i("MKUsersManager registerUser");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        mkRequestModel.setPhoneNumber(phoneNumber);
        mkRequestModel.setCodeType(codeType);
        mkRequestModel.setMethod("getVerifyCode");
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {
                        String errorMsg = response.getString("errorMsg");

                        getVerifyCodeCallback.getVerifyCodeSuccess(errorMsg);

                        MkLog.i("获取验证码成功");
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        getVerifyCodeCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getVerifyCodeCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                getVerifyCodeCallback.managerFail("网络异常");
            }
        });
    }


    /**
     * 验证码
     */
    public static void verifyCode(String phoneNumber, String verifyCode, String method, final MKCallback.IMKVerifyCodeCallback verifyCodeCallback) {
        // Unlike the other calls, the server method name comes from the caller, so one code path
        // checks a code for whichever action the caller names. A success carries no payload.
        MkLog.i("MKUsersManager registerUser");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        mkRequestModel.setPhoneNumber(phoneNumber);
        mkRequestModel.setVerifyCode(verifyCode);
        mkRequestModel.setMethod(method);
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {
                        verifyCodeCallback.verifyCodeSuccess();
                        MkLog.i("验证成功");
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        verifyCodeCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    verifyCodeCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                verifyCodeCallback.managerFail("网络异常");
            }
        });

    }

    /**
     * 修改密码接口
     */
    public static void updatePassword(String oldPassword, String password, final MKCallback.IMKUpdatePasswordCallback updatePasswordCallback) {
        // Sends the old and new password without device fields; a success reports nothing back but
        // the call itself.
        MkLog.i("MKUsersManager updatePassword");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        mkRequestModel.setOldPassword(oldPassword);
        mkRequestModel.setPassword(password);
        mkRequestModel.setMethod("updatePassword");
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {
                        updatePasswordCallback.updatePasswordSuccess();
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        updatePasswordCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    updatePasswordCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                updatePasswordCallback.managerFail("网络异常");
            }
        });


    }


    /**
     * 上报游戏角色信息
     *
     * @param mkRole 用户角色信息
     */
    public static void saveRole(MKRole mkRole) {
        // mkRole must not be null, because its getters are called without a check. The report
        // takes no callback, so its result reaches no caller.
        MkLog.i("MKUsersManager saveRole");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        mkRequestModel.setMethod("reportRole");

        // Copies six role fields; sendHeart later copies only three of them.
        mkRequestModel.setServerName(mkRole.getServerName());
        mkRequestModel.setServerId(mkRole.getServerId());
        mkRequestModel.setRoleId(mkRole.getRoleId());
        mkRequestModel.setRoleName(mkRole.getRoleName());
        mkRequestModel.setLoginTime(mkRole.getLoginTime());
        mkRequestModel.setRoleLevel(mkRole.getRoleLevel());

        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                // The raw reply is only logged. The errorCode read below checks that the field
                // exists but its value is not used.
                MkLog.i("saveRole response = " + response.toString());
                try {
                    response.getInt("errorCode");
                } catch (JSONException e) {
                    // 上报结果不做处理
                }

            }

            // A transport failure does nothing here, matching the report's lack of a callback.
            @Override
            public void httpFailed(int err, JSONObject response) {

            }
        });
    }

    /**
     * 发送心跳接口
     */
    public static void sendHeart(MKRole mkRole) {
        // Accepts a null role, in which case the request carries only the method name and random
        // string.
        MkLog.i("MKUsersManager sendHeart");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        mkRequestModel.setMethod("sendHeartbeat");

        // Only role id, name and server id are copied, a subset of what saveRole sends.
        if (mkRole != null) {
            mkRequestModel.setRoleId(mkRole.getRoleId());
            mkRequestModel.setRoleName(mkRole.getRoleName());
            mkRequestModel.setServerId(mkRole.getServerId());
        }
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));
        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());
        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    // The result is only logged on success. A nonzero code reads errorMsg without
                    // using it, and exceptions are printed, so the heartbeat never reports back to
                    // a caller.
                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {
                        MkLog.i("发送心跳成功");
                    } else {
                        response.getString("errorMsg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {

            }
        });
    }


    /**
     * 打开可写的用户记录数据库
     *
     * @param mkUserLoginRecordModel 用户模型
     */
    public static void addUser(MKUserLoginRecordModel mkUserLoginRecordModel) {

        // Uses the SDK-wide context, the file name MKOrderStatus.DB, no cursor factory and schema
        // version 3. Opening for writing and then closing straight away means the lasting effect
        // is only what opening does, such as creating the file or moving its schema to version 3.
        MKSQLiteOpenHelper sqLiteOpenHelper = new MKSQLiteOpenHelper(MkSDK.getInstance().getContext(), "MKOrderStatus.DB", null, 3);

        sqLiteOpenHelper.getWritableDatabase();
        sqLiteOpenHelper.close();
    }

    /**
     * 保存登录信息：账号、密码及登录方式
     */
    public static void saveLoginInfo(Activity activity, String username, String password, int loginType) {

        // Only the username and login type go into the log line; the password is left out.
        String loginInfo = "username :" + username + "; loginType :" + loginType;
        MkLog.i("saveLoginInfo:" + loginInfo);

        // These two flags are written on every call, even when the credentials below are empty and
        // are not saved.
        MKSharedPreferencesUtils.setParam(activity, "isAutoLogin", true);
        MKSharedPreferencesUtils.setParam(activity, "isFirstLogin", false);

        // -1 means "keep the stored login type", and the three-argument overload passes it. For
        // example, saveLoginInfo(a, "u", "p") updates isAutoLogin, isFirstLogin, username and
        // password but leaves loginType as it was.
        if (loginType != -1) {
            MKSharedPreferencesUtils.setParam(activity, "loginType", loginType);
        }

        // Username and password are saved only as a pair. If either is null or empty
        // (TextUtils.isEmpty covers both), neither is written, and any previously stored pair
        // stays.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            MKSharedPreferencesUtils.setParam(activity, "username", username);
            // Kept encrypted like the saved-account DB; MkSdkJob decrypts it for auto login
            MKSharedPreferencesUtils.setParam(activity, "password", AESUtils.des(password, "<DES_KEY>", Cipher.ENCRYPT_MODE));
        } else {
            MkLog.d("saveLoginInfo 保存账号信息失败，用户名或者密码为空");
        }

    }

    /**
     * For callers with no login type to record; it passes -1, so the stored type is left
     * unchanged.
     */
    public static void saveLoginInfo(Activity activity, String username, String password) {

        saveLoginInfo(activity, username, password, -1);

    }

    /**
     * 根据用户身份证号进行验证
     */
    public static void realNameVerify(final Context context, String idName, String idNo, final MKCallback.IMKRealNameVerifyCallback verifyCallback) {
        // Sends the ID name and number with device fields, but without OS release or operator.
        MkLog.i("MKUsersManager realNameVerify");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        mkRequestModel.setIdName(idName);
        mkRequestModel.setIdNo(idNo);
        mkRequestModel.setMethod("verifyIdCard");
        mkRequestModel.setDeviceType(Build.MANUFACTURER + " " + Build.MODEL);
        mkRequestModel.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        mkRequestModel.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                Log.d("realNameVerify", response.toString());
                try {
                    int errorCode = response.getInt("errorCode");

                    if (errorCode == 0) {
                        // optJSONObject returns null when data is absent or not an object, so
                        // verifySuccess receives either that object or null. optString returns an
                        // empty string when errorMsg is absent, so a success without a message
                        // still counts.
                        if (response.optJSONObject("data") != null) {
                            verifyCallback.verifySuccess(response.optString("errorMsg"), response.optJSONObject("data"));

                        } else {
                            verifyCallback.verifySuccess(response.optString("errorMsg"), null);
                        }

                    } else {
                        // optString is used here too, so a failure without errorMsg gives
                        // managerFail an empty string rather than the data-error message that
                        // login would produce.
                        String errorMsg = response.optString("errorMsg");
                        verifyCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    verifyCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                verifyCallback.managerFail("网络异常");
                Log.d("realNameVerify", "errorResponse" + response.toString());

            }
        });
    }


    /**
     * Reports online time with method onlineHeart and hands the server's running online total,
     * online flag and tip back to the caller.
     */
    public static void reportHeatTracking(final Context context, final MKCallback.IMKHeartTrackingCallback heartTrackingCallback) {
        MkLog.i("MKUsersManager reportHeatTracking");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        mkRequestModel.setMethod("onlineHeart");
        mkRequestModel.setDeviceType(Build.MANUFACTURER + " " + Build.MODEL);
        mkRequestModel.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        mkRequestModel.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    int errorCode = response.getInt("errorCode");

                    if (errorCode == 0) {
                        // The fields below use optInt and optString, so absent keys become 0 or an
                        // empty string. For example, data
                        // {"onlinetimeTotal":3600,"isOnline":1,"tip":"t"} without onlineType leads
                        // to setBeatLoop(0) and reportSuccess(3600, 1, "t").
                        JSONObject data = response.optJSONObject("data");
                        int onlineTotal = data.optInt("onlinetimeTotal");
                        int isOnline = data.optInt("isOnline");
                        String tip = data.optString("tip");
                        // onlineType is stored before reportSuccess runs, so code reacting to the
                        // callback already sees the new beat-loop value.
                        UsLocalSaveHelper.getInstance().setBeatLoop(data.optInt("onlineType"));

                        heartTrackingCallback.reportSuccess(onlineTotal, isOnline, tip);
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        heartTrackingCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    // Unlike the other handlers, the parse error is logged through MkLog.e with
                    // the exception before the data-error callback.
                    MkLog.e(e.getMessage(), e);
                    heartTrackingCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                heartTrackingCallback.managerFail("网络异常");
            }
        });
    }


    /**
     * 自动登录接口
     */
    public static void autoLogin(final MKCallback.IMKLoginCallback loginCallback) {
        // No credentials are set on the model; the request holds only the method name, device
        // fields and random string. Success handling matches login, plus a log of the parsed
        // response.
        MkLog.i("MKUsersManager auto login");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        mkRequestModel.setMethod("autoLogin");
        mkRequestModel.setOs(Build.VERSION.RELEASE);
        mkRequestModel.setOp(MKBizUtils.getOperators4Str(MkSDK.getInstance().getContext()));
        mkRequestModel.setDeviceType(Build.MANUFACTURER + " " + Build.MODEL);
        mkRequestModel.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        mkRequestModel.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {
                        String data = response.getString("data");
                        MKUsersResponse mkUsersResponse = new Gson().fromJson(data, MKUsersResponse.class);
                        loginCallback.loginSuccess(mkUsersResponse);
                        ReYunGame.setLoginWithAccountID(mkUsersResponse.getUserId() + "", -1, "unknown", "unknown", ReYunGame.Gender.UNKNOWN, "-1");
                        TrackingIO.setLoginSuccessBusiness(mkUsersResponse.getUserId());

                        MkLog.i("登录成功：" + new Gson().toJson(mkUsersResponse));
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        loginCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                loginCallback.managerFail("网络异常");
            }
        });

    }

    /**
     * 用户中心
     */
    public static void webcenter(final MKCallback.IMKUserCenterCallback callback) {
        MkLog.i("MKUsersManager webcenter");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        // Uses the server method name discount and expects data to be an object holding a url
        // string.
        mkRequestModel.setMethod("discount");
        mkRequestModel.setOs(Build.VERSION.RELEASE);
        mkRequestModel.setOp(MKBizUtils.getOperators4Str(MkSDK.getInstance().getContext()));
        mkRequestModel.setDeviceType(Build.MANUFACTURER + " " + Build.MODEL);
        mkRequestModel.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        mkRequestModel.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {

                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {
                        // data is read twice: as text for the log line and as an object for the
                        // url. If data is not an object or url is missing, getJSONObject or
                        // getString throws and the caller gets the data-error message. The log
                        // line runs only after onSuccess returns.
                        String data = response.getString("data");
                        String url = response.getJSONObject("data").getString("url");
                        callback.onSuccess(url);
                        MkLog.i("请求成功：" + data);
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        callback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                callback.managerFail("网络异常");
            }
        });

    }

    /**
     * 获取账号
     */
    public static void getCommAccount(final MKCallback.IMKGerAccountCallback callback) {
        MkLog.i("MKUsersManager common account");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        // Uses the server method name getUsername; a success yields a username and password pair
        // taken from data.
        mkRequestModel.setMethod("getUsername");
        mkRequestModel.setOs(Build.VERSION.RELEASE);
        mkRequestModel.setOp(MKBizUtils.getOperators4Str(MkSDK.getInstance().getContext()));
        mkRequestModel.setDeviceType(Build.MANUFACTURER + " " + Build.MODEL);
        mkRequestModel.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        mkRequestModel.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {
                        JSONObject data = response.optJSONObject("data");
                        // The "" defaults mean a missing field arrives as an empty string, not
                        // null. For example, data {"username":"a"} gives onSuccess("a", "").
                        String username = data.optString("username", "");
                        String password = data.optString("password", "");

                        callback.onSuccess(username, password);

                    } else {
                        String errorMsg = response.getString("errorMsg");
                        callback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                callback.managerFail("网络异常");
            }
        });

    }

    /**
     * 设置账号密码
     */
    public static void setPassword(final Context context, String verifyPassword, String password, final MKCallback.IMKSetPasswordCallback callback) {
        MkLog.i("MKUsersManager setPassword");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        // Sends verifyPassword and password as two separate fields; this method does not compare
        // them.
        mkRequestModel.setVerifyPassword(verifyPassword);
        mkRequestModel.setPassword(password);
        mkRequestModel.setMethod("setPassword");
        mkRequestModel.setDeviceType(Build.MANUFACTURER + " " + Build.MODEL);
        mkRequestModel.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        mkRequestModel.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {
                        // The success message is errorMsg read with optString, so it is an empty
                        // string when the server sends none.
                        callback.onSuccess(response.optString("errorMsg"));
                    } else {
                        String errorMsg = response.optString("errorMsg");
                        callback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                callback.managerFail("网络异常");
            }
        });
    }

    /**
     * 查询账号信息
     */
    public static void searchAccount(final Context context, String username, final MKCallback.IMKSearchAccountallback callback) {
        MkLog.i("MKUsersManager searchAccount");
        MKUsersRequest mkRequestModel = new MKUsersRequest();
        // Looks up an account by username; the reply's data supplies a phone number and a type.
        mkRequestModel.setUsername(username);
        mkRequestModel.setMethod("searchAccount");
        mkRequestModel.setDeviceType(Build.MANUFACTURER + " " + Build.MODEL);
        mkRequestModel.setNetwork(MKBizUtils.getAPNType(MkSDK.getInstance().getContext()));
        mkRequestModel.setResolution(MKBizUtils.getScreenDensity_ByResources(MkSDK.getInstance().getContext()));
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        String requestJson = new Gson().toJson(mkRequestModel);

        Map<String, String> map = new Gson().fromJson(requestJson, new TypeToken<Map<String, String>>() {
        }.getType());

        MKHttp.asyncHttpPost("https://sdk.gamevendor.example", mkRequestModel.getSignWith(map), new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    int errorCode = response.getInt("errorCode");
                    if (errorCode == 0) {
                        JSONObject data = response.optJSONObject("data");
                        // optString and optInt give "" and 0 when phoneNumber or type is absent,
                        // so a type of 0 may be either a real 0 or a missing field.
                        callback.onSuccess(data.optString("phoneNumber"), data.optInt("type"));
                    } else {
                        String errorMsg = response.optString("errorMsg");
                        callback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int err, JSONObject response) {
                callback.managerFail("网络异常");
            }
        });

    }
}
