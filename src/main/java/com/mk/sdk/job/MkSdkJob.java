/*
 * Runs the SDK's account flow: init-time storage permission and device OAID lookup, then
 * registration and several login modes that all feed one post-success chain. Each server response
 * from MKUsersManager first passes a Bangshu tip dialog when the response calls for one. Next,
 * registerLogic or loginLogic publishes the user to MkSDK, UsLocalSaveHelper and shared
 * preferences. Then the phone-auth or real-name checks run, and finally the local account DB is
 * written and SDK activities are closed before loginSuccessCallback reports to the game. Failures
 * reach the game through loginFailedCallback. The DB must be initialised after storage permission
 * is granted before account rows are read or written.
 */
package com.mk.sdk.job;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.JLibrary;
import com.mk.sdk.MkSDK;
import com.mk.sdk.common.BangshuTip;
import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.views.CommonTipDialog;
import com.mk.sdk.ui.views.LoadingProgressDialog;
import com.mk.sdk.utils.AESUtils;
import com.mk.sdk.utils.HeatTrackingUtil;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MiitHelper;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.RegisterInfoHotDialog;
import com.mk.sdk.utils.SdkPermissionHandler;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.onekey.OneKeyLoginHelper;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * Holds no state of its own besides the singleton reference; everything it reads and writes lives
 * in MkSDK, UsLocalSaveHelper, MkSdkDBHelper and shared preferences.
 */
public class MkSdkJob {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static MkSdkJob instance;

    private MkSdkJob() {
    }

    public static MkSdkJob getInstance() {
        if (instance == null) {
            instance = new MkSdkJob();
        }
        return instance;
    }

    /**
     * On grant, the account DB is initialised and the OAID lookup runs, and only then is the
     * caller told. On refusal the app exits and the callback is never called.
     */
    public void doInit(final Activity activity, final IMkRequestCallback callback) {
        SdkPermissionHandler.IPermissionRequestCallback permissionCallback = new SdkPermissionHandler.IPermissionRequestCallback() {
            @Override
            public void onGranted() {
                // 初始化db对象
                initAccountDB(activity);
                getDeviceOaid(activity, new IMkRequestCallback() {
                    @Override
                    public void onRequestCallback(int code, String msg, Map<String, Object> data) {
                        // The code from the OAID step is ignored. onGetDeviceOaidCallback always
                        // passes 0 anyway, so a granted permission always ends in a success report
                        // with code 0.
                        callback.onRequestCallback(0, "", null);
                    }
                });
            }

            @Override
            public void onRefused() {
                MkUtil.exitApp(activity);
            }
        };
        SdkPermissionHandler.getInstance().handleStoragePermission(activity, permissionCallback, false);
    }

    /**
     * 自动登录（外部）
     *
     * @param activity
     */
    public void accountOrGuestLogin(Activity activity) {
        String username = (String) MKSharedPreferencesUtils.getParam(activity, "username", "");
        // The saved password is stored encrypted and is decrypted here with AESUtils.des before it
        // is used for login.
        String password = AESUtils.des((String) MKSharedPreferencesUtils.getParam(activity, "password", ""), "<DES_KEY>", Cipher.DECRYPT_MODE);
        // When nothing has been saved yet, the type falls back to 1, which the branch below treats
        // as a guest login.
        int loginType = (Integer) MKSharedPreferencesUtils.getParam(activity, "loginType", 1); // 默认为游客登录
        LoadingProgressDialog loadingProgressDialog = new LoadingProgressDialog();
        loadingProgressDialog.showProgressDialog(activity, "登录中，请稍候······");
        IMkRequestCallback requestCallback = new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int code, String msg, Map<String, Object> data) {
                loadingProgressDialog.disProgressDialog();
                // Any failure clears the current user and turns off isAutoLogin, so a failed
                // silent login is not retried automatically on the next launch.
                if (code != 0) {
                    clearCurUserState();
                }
            }
        };

        // The saved type only chooses the wrapper: 1 goes to guestLogin and any other value to
        // accountLogin. Both wrappers call userLogin with userType 1 and the same credentials.
        if (loginType != 1) { // 普通号码登录
            getInstance().accountLogin(activity, username, password, requestCallback);
        } else { // 游客
            getInstance().guestLogin(activity, username, password, requestCallback);
        }

    }

    /**
     * 游客登录（外部）
     */
    public void guestLogin(Activity activity) {
        // The dialog object is created up front but shown only in the register and single-account
        // branches.
        LoadingProgressDialog loadingProgressDialog = new LoadingProgressDialog();
        List<MkSdkLocalAccountInfo> guestAccountList = getGuestAccountInfo(activity);
        if (guestAccountList.size() <= 0) { // 本地未存在游客账号，执行游客注册
            loadingProgressDialog.showProgressDialog(activity, "游客注册中，请稍候....");
            guestRegister(activity, new IMkRequestCallback() {
                @Override
                public void onRequestCallback(int code, String msg, Map<String, Object> data) {
                    loadingProgressDialog.disProgressDialog();
                }
            });
        } else if (guestAccountList.size() == 1) { // 本地存在一个游客账户，执行游客登录
            MkSdkLocalAccountInfo mkAccountInfo = guestAccountList.get(0);
            String username = mkAccountInfo.getAccount();
            String password = mkAccountInfo.getPassword();
            MkLog.d("guestLogin " + username);
            loadingProgressDialog.showProgressDialog(activity, "登录中，请稍候······");
            guestLogin(activity, username, password, new IMkRequestCallback() {
                @Override
                public void onRequestCallback(int code, String msg, Map<String, Object> data) {
                    loadingProgressDialog.disProgressDialog();
                }
            });
        } else { // 本地存在多个账号
            MkUtil.showTip(activity, "本地存在多个游客账号，请选择对应的账号！", Toast.LENGTH_LONG);
        }
    }

    public void guestRegister(Activity activity, IMkRequestCallback callback) {
        // Sends an empty account, a random 6-character password and userType 3. Because the
        // account is empty, the DB write inside userRegister is skipped, and the row is written
        // later under the server's username through registerLogic and onLoginSuccess.
        userRegister(activity, "", MKBizUtils.getRandomString(6), "", "", 3, callback);

    }


    public void accountRegister(Activity activity, String account, String password, IMkRequestCallback callback) {
        // Plain account registration uses userType 1, with no mobile number and no validation
        // code.
        userRegister(activity, account, password, "", "", 1, callback);

    }


    public void phoneNumRegister(Activity activity, String mobile, String password, String validateCode, IMkRequestCallback callback) {
        // Phone registration uses userType 2 and an empty account, so the first DB write inside
        // userRegister is skipped for it as well.
        userRegister(activity, "", password, mobile, validateCode, 2, callback);
    }

    public void userRegister(Activity activity, String account, String password,
                             String mobile, String validateCode, int userType, IMkRequestCallback callback) {
        // On success, a DB write is started behind the storage permission and the login info is
        // saved. The flow then continues either directly or after a Bangshu dialog, chosen by
        // fcmStatus. On failure, both the caller and the game's login listener are notified.
        MKUsersManager.registerUser(account, password, mobile, validateCode, userType, new MKCallback.IMKLoginCallback() {
            @Override
            public void loginSuccess(MKUsersResponse usersResponse) {
                // The code below does not wait for this permission request. Whether onGranted runs
                // before or after registerLogic depends on SdkPermissionHandler.
                SdkPermissionHandler.getInstance().handleStoragePermission(activity, new SdkPermissionHandler.IPermissionRequestCallback() {
                    @Override
                    public void onGranted() {
                        initAccountDB(activity);
                        // The row takes the caller's account but the user type from the response.
                        insertOrUpdateDbAccountInfo(activity, account, password, usersResponse.getUserType());
                    }

                    @Override
                    public void onRefused() {
                        MkUtil.exitApp(activity);
                    }
                }, false);
                MKUsersManager.saveLoginInfo(activity, account, password, usersResponse.getUserType());
                // With fcmStatus 1, the server's tip message is always shown, even if it is empty,
                // and the flow continues only on confirm.
                if (usersResponse.getFcmStatus() == 1) {
                    showBangshuTip(activity, usersResponse.getTipMessage(), usersResponse.getFcmStatus(), new IMkRequestCallback() {
                        @Override
                        public void onRequestCallback(int code, String msg, Map<String, Object> data) {
                            registerLogic(usersResponse, callback, password, activity, userType);
                        }
                    });
                } else if (usersResponse.getFcmStatus() == 3) {
                    // With fcmStatus 3, the fixed addicted tip is shown. onCancel is empty, so
                    // cancelling stops the flow without notifying the caller.
                    getBangShuTipDialog(activity, BangshuTip.addictedTip, new CommonTipDialog.ICommonTipDialogCallback() {
                        @Override
                        public void onConfirm() {
                            registerLogic(usersResponse, callback, password, activity, userType);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                } else {
                    registerLogic(usersResponse, callback, password, activity, userType);
                }


            }

            @Override
            public void managerFail(String message) {
                MKUIUtils.showToast(activity, message);
                if (callback != null) {
                    // The failure is reported to the request callback with code 1 and the server
                    // message, and also to the game's login listener on the next line.
                    callback.onRequestCallback(1, "注册失败 " + message, null);
                }
                loginFailedCallback(message);
            }
        });
    }

    /**
     * Success is reported to the caller before the user state is set and before any real-name
     * step. Code 0 therefore does not mean the game has received loginSuccess yet.
     */
    private void registerLogic(MKUsersResponse usersResponse, IMkRequestCallback callback, String password, Activity activity, int userType) {
        if (callback != null) {
            callback.onRequestCallback(0, "注册成功", null);
        }
        // 设置用户信息
        setUserInfo(activity, usersResponse);
        UsLocalSaveHelper.getInstance().setUsersResponse(usersResponse);
        UsLocalSaveHelper.getInstance().setPassword(password);
        // The cached login type comes from the response, while userType passed on below is the
        // type that was requested, for example 3 for a guest.
        UsLocalSaveHelper.getInstance().setLoginType(usersResponse.getUserType());

        // isRegister true makes the end of the chain run afterRegisterSdk. The server's username
        // replaces the account the caller passed, which is empty for guest and phone registration.
        userPhoneAuthLogic(activity, usersResponse, usersResponse.getUsername(), password, userType, true);
    }

    /**
     * 游客登录
     */
    public void guestLogin(Activity activity, String account, String password, IMkRequestCallback callback) {
        // Guest login sends userType 1, the same as accountLogin.
        userLogin(activity, account, password, "", "", 1, callback);
    }

    /**
     * 普通号号码登录
     */
    public void accountLogin(Activity activity, String account, String password, IMkRequestCallback callback) {
        userLogin(activity, account, password, "", "", 1, callback);

    }

    /**
     * 快速登录
     *
     * @param activity
     * @param phoneNum
     * @param validateCode
     * @param callback
     */
    public void phoneNumLogin(Activity activity, String phoneNum, String validateCode, IMkRequestCallback callback) {
        // Code login uses userType 4 with no account or password. The empty password later makes
        // insertOrUpdateDbAccountInfo skip the DB row.
        userLogin(activity, "", "", phoneNum, validateCode, 4, callback);
    }


    public void userLogin(Activity activity, String account, String password,
                          String mobile, String validateCode, int userType, IMkRequestCallback requestCallback) {
        // Forwards to the full overload with an empty opToken, which is used only by oneKeyLogin.
        userLogin(activity, account, password, mobile, validateCode, "", userType, requestCallback);

    }

    /**
     * 一键登录
     *
     * @param activity
     * @param opToken
     * @param requestCallback
     */
    public void oneKeyLogin(Activity activity, String opToken, IMkRequestCallback requestCallback) {
        // One-key login uses userType 5 and sends only the opToken.
        userLogin(activity, "", "", "", "", opToken, 5, requestCallback);
    }

    /**
     * Every login mode ends here. A success goes to the Bangshu check and carries the caller's
     * password, not a password from the server, into later storage.
     */
    public void userLogin(final Activity activity, String account, String password,
                          String mobile, String validateCode, String opToken, int userType, IMkRequestCallback requestCallback) {
        MKUsersManager.login(account, password, mobile, validateCode, opToken, userType, new MKCallback.IMKLoginCallback() {
            @Override
            public void loginSuccess(MKUsersResponse usersResponse) {
                onLoginSuccessShowBSTip(activity, usersResponse, password, requestCallback);
            }

            @Override
            public void managerFail(String message) {
                onLoginRequestFailed(activity, message, requestCallback);
            }
        });
    }

    private void onLoginSuccessShowBSTip(Activity activity, final MKUsersResponse usersResponse, String password,
                                         IMkRequestCallback requestCallback) {
        // Unlike registration, a non-empty tip message wins regardless of fcmStatus. fcmStatus 3
        // with an empty message shows the addicted tip, and anything else proceeds at once. For
        // example, fcmStatus 1 with an empty message skips the dialog here, while registration
        // would show it.
        if (!TextUtils.isEmpty(usersResponse.getTipMessage())) {
            showBangshuTip(activity, usersResponse.getTipMessage(), usersResponse.getFcmStatus(), new IMkRequestCallback() {
                @Override
                public void onRequestCallback(int code, String msg, Map<String, Object> data) {
                    loginLogic(activity, usersResponse, password, requestCallback);
                }
            });
        } else if (usersResponse.getFcmStatus() == 3) {
            getBangShuTipDialog(activity, BangshuTip.addictedTip, new CommonTipDialog.ICommonTipDialogCallback() {
                @Override
                public void onConfirm() {
                    loginLogic(activity, usersResponse, password, requestCallback);
                }

                @Override
                public void onCancel() {

                }
            }).show();
        } else {
            loginLogic(activity, usersResponse, password, requestCallback);
        }
    }

    /**
     * 登录成功后逻辑
     *
     * @param activity
     * @param usersResponse
     * @param password
     * @param requestCallback
     */
    private void loginLogic(final Activity activity, final MKUsersResponse usersResponse, final String password,
                            IMkRequestCallback requestCallback) {
        // The caller hears code 0 before the real-name and phone-auth steps run, so those steps
        // can still stop the game from getting loginSuccess.
        if (requestCallback != null) {
            requestCallback.onRequestCallback(0, "登录成功", null);
        }
        // Here userType comes from the response, so the DB row and saved login info use the
        // server's type rather than the requested one.
        int userType = usersResponse.getUserType();
        // 设置用户信息
        setUserInfo(activity, usersResponse);
        UsLocalSaveHelper.getInstance().setUsersResponse(usersResponse);

        UsLocalSaveHelper.getInstance().setPassword(password);
        UsLocalSaveHelper.getInstance().setLoginType(userType);
        // isRegister false routes the end of the chain to afterLoginSdk.
        userPhoneAuthLogic(activity, usersResponse, usersResponse.getUsername(), password, userType, false);
    }

    private void onLoginRequestFailed(Activity activity, String message, IMkRequestCallback requestCallback) {
        // The toast, the code 1 callback and the game listener are all driven by the same server
        // message.
        MKUIUtils.showToast(activity, message);
        if (requestCallback != null) {
            requestCallback.onRequestCallback(1, "登录失败 " + message, null);
        }
        loginFailedCallback(message);
    }

    public void autoLogin(final Activity activity, final IMkRequestCallback requestCallback) {
        LoadingProgressDialog loadingProgressDialog = new LoadingProgressDialog();
        loadingProgressDialog.showProgressDialog(activity, "登录中，请稍候······");
        // No credentials are passed here. The password is read back from preferences only after
        // success, so it can be saved again further down the chain.
        MKUsersManager.autoLogin(new MKCallback.IMKLoginCallback() {
            @Override
            public void loginSuccess(MKUsersResponse usersResponse) {
                loadingProgressDialog.disProgressDialog();
                String password = AESUtils.des((String) MKSharedPreferencesUtils.getParam(activity, "password", ""), "<DES_KEY>", Cipher.DECRYPT_MODE);
                onLoginSuccessShowBSTip(activity, usersResponse, password, requestCallback);
            }

            @Override
            public void managerFail(String message) {
                // On failure the progress dialog is closed and one-key login starts instead.
                // requestCallback is not called on this path.
                loadingProgressDialog.disProgressDialog();
                MkLog.e("autoLogin：" + message);
                // 调用一键登录
                OneKeyLoginHelper.getInstance().startOneKeyLogin(activity);

            }
        });
    }

    /**
     * Requires that loginLogic or registerLogic has already cached a response in
     * UsLocalSaveHelper. Nothing happens when the game has set no login listener.
     */
    public void loginSuccessCallback() {
        if (MkSDK.getInstance().getSdkLoginCallback() != null) {
            MKUsersResponse usersResponse = UsLocalSaveHelper.getInstance().getUsersResponse();
            // An isLogin other than 1 means the game may not start. The addicted tip is shown on
            // the game activity, then the server's tip, and confirming that tip logs out.
            if (usersResponse.getIsLogin() == 1) {
                if (MkSDK.getInstance().getCurrentUser() != null) {
                    MkLog.i("loginSuccess:" + MkSDK.getInstance().getCurrentUser().toString());
                    MkSDK.getInstance().getSdkLoginCallback().loginSuccess(MkSDK.getInstance().getCurrentUser());
                } else {
                    // This branch is reached when the current user has been cleared, for example
                    // by clearCurUserState, after setUserInfo ran.
                    MkSDK.getInstance().getSdkLoginCallback().loginFail("登录失败，回调监听器为空，请联系GM解决");
                }
            } else { // 登录失败
                final Activity gameActivity = UsLocalSaveHelper.getInstance().getGameActivity();
                getBangShuTipDialog(gameActivity, BangshuTip.addictedTip, new CommonTipDialog.ICommonTipDialogCallback() {
                    @Override
                    public void onConfirm() {
                        userCanNotStartGame(gameActivity, usersResponse);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        }
    }


    public void loginFailedCallback(String message) {
        // Does nothing when no login listener is registered.
        if (MkSDK.getInstance().getSdkLoginCallback() != null) {
            MkSDK.getInstance().getSdkLoginCallback().loginFail(message);
        }
    }


    public ArrayList<MkSdkLocalAccountInfo> getMkLocalAccountInfo(Activity activity) {
        // Reads straight from MkSdkDBHelper, so initDB must already have run.
        return MkSdkDBHelper.getInstance().getAllDBAccountInfos(activity);
    }

    public void deleteMkLocalAccountInfo(Activity activity, String username) {
        MkSdkDBHelper.getInstance().deleteAccountInfo(activity, username);
    }


    public void logout() {
        // State is cleared before the logout listener runs, so the listener already sees no
        // current user.
        clearCurUserState();
        if (MkSDK.getInstance().getSdkLogoutCallback() != null) {
            MkSDK.getInstance().getSdkLogoutCallback().logout();
        }
    }

    private void clearCurUserState() {
        // Uses the context stored in MkSDK, so this works without an activity. Clearing
        // isAutoLogin stops the next launch from logging in silently.
        MkSDK.getInstance().setCurrentUser(null);
        MKSharedPreferencesUtils.setParam(MkSDK.getInstance().getContext(), "isAutoLogin", false);
    }


    public void reportHeatTracking(Activity activity) {
        HeatTrackingUtil.getInstance().startHeatTracking(activity);
    }

    public void getDeviceOaid(final Context context, final IMkRequestCallback callback) {
        try {
            // Below Android Q (API 29), the lookup is skipped and "unknown" is reported at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // 当前系统版本不需要
                MkLog.i("当前系统版本不需要获取移动联盟定义的OAID");
                onGetDeviceOaidCallback("unknown", callback);
            } else {
                // From Q on, JLibrary is initialised and MiitHelper delivers the IDs
                // asynchronously through onIdsAvalid. Only the oaid value is kept; vaid and aaid
                // are only logged.
                JLibrary.InitEntry(context);
                //声明监听对象
                MiitHelper.AppIdsUpdater listener = new MiitHelper.AppIdsUpdater() {
                    @Override
                    public void onIdsAvalid(@NonNull String oaid, @NonNull String vaid, @NonNull String aaid) {
                        MkLog.d("设备补充标识 " + "oaid: " + oaid + ", vaid: " + vaid + ", aaid: " + aaid);
                        onGetDeviceOaidCallback(oaid, callback);
                    }
                };
                MiitHelper miitHelper = new MiitHelper(listener);
                miitHelper.getDeviceIds(context);
            }
        } catch (Exception e) {
            MkLog.e("当前系统版本不支持获取移动联盟定义的OAID");
            MkLog.e(e.getMessage(), e);
            onGetDeviceOaidCallback("unknown", callback);
        }
    }

    private void onGetDeviceOaidCallback(String oaid, IMkRequestCallback callback) {
        // 设置oaid
        UsLocalSaveHelper.getInstance().setDeviceOaid(oaid);
        // callback is used without a null check and always receives code 0.
        callback.onRequestCallback(0, "", null);
    }


    private void initAccountDB(Activity activity) {
        // 初始化db对象
        MkSdkDBHelper.getInstance().initDB(activity);
    }


    private void setUserInfo(Activity activity, MKUsersResponse usersResponse) {
        // The MKUser built here is what loginSuccessCallback later hands to the game. Its token is
        // also written to preferences under "token".
        MKUser user = new MKUser();
        user.setUsername(usersResponse.getUsername());
        user.setUserId(usersResponse.getUserId());
        user.setAccessToken(usersResponse.getAccessToken());
        user.setToken(usersResponse.getToken());

        MkSdkJob.getInstance().setMkApiToken(activity, usersResponse.getToken());
        MkSDK.getInstance().setCurrentUser(user);
    }


    public void userPhoneAuthLogic(final Activity activity, final MKUsersResponse usersResponse, final String username, final String password,
                                   final int userType, final boolean isRegister) {
        // phoneAuthType 1 goes to phoneAuthLogic; every other value goes on to the real-name
        // check.
        if (usersResponse.getPhoneAuthType() == 1) { // 手机登录认证
            phoneAuthLogic(activity);
        } else { // 跳到实名认证环节
            userRealNameLogic(activity, usersResponse, username, password, userType, isRegister);
        }
    }

    /**
     * 实名认证逻辑
     *
     * @param activity
     * @param usersResponse
     * @param username
     * @param password
     * @param userType
     * @param isRegister
     */
    public void userRealNameLogic(Activity activity, MKUsersResponse usersResponse, String username, String password,
                                  int userType, boolean isRegister) {
        UsLocalSaveHelper.getInstance().setOrderAuthType(usersResponse.getOrderAuthType());
        // idFlag 1 marks the account as not verified; any other value, such as 0, is treated as
        // verified.
        if (usersResponse.getIdFlag() == 1) {
            UsLocalSaveHelper.getInstance().setRealNameState(false);
        } else {
            UsLocalSaveHelper.getInstance().setRealNameState(true);
        }
        if (usersResponse.getIdFlag() == 1) { // 账号未实名认证
            // For an unverified account, loginAuthType 1 skips verification and continues the
            // login. Any other value shows the real-name dialog, and value 3 makes it mandatory.
            if (usersResponse.getLoginAuthType() == 1) {
                // 不做任何处理
                onLoginSuccess(activity, usersResponse, username, password, userType, isRegister);
            } else {
                showRealNameDialog(activity, usersResponse, username, password, userType, isRegister);
            }
        } else { // 账号已实名认证
            // 登录成功后的逻辑
            onLoginSuccess(activity, usersResponse, username, password, userType, isRegister);
        }
    }


    private void showRealNameDialog(final Activity activity, final MKUsersResponse usersResponse, final String username, final String password,
                                    int userType, final boolean isRegister) {
        try {
            // With loginAuthType 3, the dialog is set not to auto-dismiss, and cancelling ends in
            // a forced logout instead of a normal login.
            boolean realNameRequired = usersResponse.getLoginAuthType() == 3;
            RealNameDialog realNameDialog = new RealNameDialog(activity, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess(final String message, JSONObject object) {
                    try {
                        // An isLogin of "2" in the verification result means the user may not
                        // play, which leads to the addicted tip and then a forced exit. A missing
                        // field yields an empty string from optString, so the success path runs.
                        if (object != null && "2".equals(object.optString("isLogin"))) {
                            getBangShuTipDialog(activity, BangshuTip.addictedTip, new CommonTipDialog.ICommonTipDialogCallback() {
                                @Override
                                public void onConfirm() {
                                    realNameForceExitLogic(activity, message, usersResponse, username, password, userType, isRegister);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                        } else {
                            realNameSuccessLogic(activity, message, usersResponse, username, password, userType, isRegister);
                        }
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onCancel() {
                    // Cancelling an optional verification, for example with loginAuthType 2,
                    // continues the login as if the account were verified.
                    if (!realNameRequired) {
                        onLoginSuccess(activity, usersResponse, username, password, userType, isRegister);
                    } else {
                        realNameCancelLogic(activity, usersResponse);
                    }
                }
            });
            if (realNameRequired) {
                realNameDialog.setNotAutoDismissDialog();
            }
            realNameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功
     */
    private void onLoginSuccess(final Activity activity, MKUsersResponse usersResponse, String account, String password,
                                int userType, boolean isRegister) {
        // Login info is saved before the permission check, so it is kept even if the DB write
        // below never happens.
        MKUsersManager.saveLoginInfo(activity, account, password, userType);
        // When write permission is already held, initAccountDB is not called here, so the DB is
        // relied on to be initialised by doInit. Refusing the permission exits the app.
        if (MkUtil.checkWriteStoragePermission(activity)) {
            saveUserInfoAndCallback(activity, account, password, userType, isRegister);
        } else {
            SdkPermissionHandler.getInstance().handleStoragePermission(activity, new SdkPermissionHandler.IPermissionRequestCallback() {

                @Override
                public void onGranted() {
                    initAccountDB(activity);
                    saveUserInfoAndCallback(activity, account, password, userType, isRegister);
                }

                @Override
                public void onRefused() {
                    MkUtil.exitApp(activity);
                }
            }, false);
        }
    }

    private void saveUserInfoAndCallback(Activity activity, String account, String password, int userType, boolean isRegister) {
        // The DB row is written first, and then the flow splits between the register and login
        // endings.
        insertOrUpdateDbAccountInfo(activity, account, password, userType);
        if (isRegister) {
            afterRegisterSdk(activity, account, password);
        } else {
            afterLoginSdk(activity);
        }
    }

    /**
     * 登录成功后关闭所有页面
     *
     * @param activity
     */
    private void afterLoginSdk(Activity activity) {
        try {
            Activity gameActivity = UsLocalSaveHelper.getInstance().getGameActivity();
            // Both branches call MkActivityCollector.finishAll.
            if (activity.equals(gameActivity)) {
                MkActivityCollector.finishAll();
            } else {
                MkActivityCollector.finishAll();
            }

        } catch (Exception e) {
            // If closing the SDK activities throws, only the given activity is finished.
            MkLog.e(e.getMessage(), e);
            activity.finish();
        } finally {
            // finally ensures the game is told the login result whether or not closing the
            // activities failed.
            loginSuccessCallback();
        }
    }

    /**
     * 注册成功
     */
    private void afterRegisterSdk(Activity activity, String account, String password) {
        // The SDK screens are closed before the account info dialog opens. That dialog is shown on
        // the game activity, not on the activity that was just finished.
        activity.finish();
        MkActivityCollector.finishAll();
        // 注册成功后弹窗
        if (MkUtil.checkWriteStoragePermission(activity)) {
            Activity gameActivity = UsLocalSaveHelper.getInstance().getGameActivity();
            new RegisterInfoHotDialog(gameActivity, account, password, new RegisterInfoHotDialog.IInfoHotCallback() {
                @Override
                public void onStartGame() {
                    loginSuccessCallback();
                }
            }).show();
        } else {
            // 注册成功后弹窗后登录成功回调
            loginSuccessCallback();
        }
    }

    /**
     * 用户不能开始游戏
     *
     * @param activity
     * @param usersResponse
     */
    public void userCanNotStartGame(final Activity activity, final MKUsersResponse usersResponse) {
        // Shows the server's tip with a confirm button only. Confirming logs out, which clears the
        // user and notifies the logout listener.
        CommonTipDialog commonTipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {
                MkSdkJob.getInstance().logout();
            }

            @Override
            public void onCancel() {

            }
        });
        commonTipDialog.setAutoDismissDialog();
        commonTipDialog.setTitle("温馨提示");
        commonTipDialog.setContent(usersResponse.getTip());
        commonTipDialog.setOnlyShowConfirm();
        commonTipDialog.setConfirmBtnTxt("确定");
        commonTipDialog.show();
    }

    private void realNameCancelLogic(Activity activity, MKUsersResponse usersResponse) {
        // Used when a mandatory verification was cancelled. Confirming logs out and closes every
        // SDK activity.
        CommonTipDialog commonTipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {
                MkSdkJob.getInstance().logout();
                MkActivityCollector.finishAll();
            }

            @Override
            public void onCancel() {
            }
        });
        commonTipDialog.setAutoDismissDialog();
        commonTipDialog.setTitle("实名认证");
        commonTipDialog.setContent(usersResponse.getCancelTip());
        commonTipDialog.setOnlyShowConfirm();
        commonTipDialog.setConfirmBtnTxt("确定");
        commonTipDialog.show();
    }

    private void realNameSuccessLogic(final Activity activity, String message, final MKUsersResponse usersResponse,
                                      final String account, final String password, final int userType, final boolean isRegister) {
        // Shows the verification result message, and only confirming it continues to
        // onLoginSuccess.
        CommonTipDialog commonTipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {
                onLoginSuccess(activity, usersResponse, account, password, userType, isRegister);
            }

            @Override
            public void onCancel() {

            }
        });
        commonTipDialog.setAutoDismissDialog();
        commonTipDialog.setTitle("实名认证");
        commonTipDialog.setContent(message);
        commonTipDialog.setOnlyShowConfirm();
        commonTipDialog.setConfirmBtnTxt("确定");
        commonTipDialog.show();
    }

    private void realNameForceExitLogic(Activity activity, String message, MKUsersResponse usersResponse,//一定需要实名，强制退出
                                      final String account, final String password, final int userType, final boolean isRegister) {
        // Confirming logs out and closes all SDK activities. The account, password and type
        // parameters are not used in this path.
        CommonTipDialog commonTipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {
                MkSdkJob.getInstance().logout();
                MkActivityCollector.finishAll();
            }

            @Override
            public void onCancel() {

            }
        });
        commonTipDialog.setAutoDismissDialog();
        commonTipDialog.setTitle("温馨提示");
        commonTipDialog.setContent(message);
        commonTipDialog.setOnlyShowConfirm();
        commonTipDialog.setConfirmBtnTxt("确定");
        commonTipDialog.show();
    }


    /**
     * 获取游客账户信息
     */
    private List<MkSdkLocalAccountInfo> getGuestAccountInfo(Activity activity) {
        // Returns an empty list when there are no rows; only rows with loginType 3 are kept.
        List<MkSdkLocalAccountInfo> guestAccountList = new ArrayList<>();
        List<MkSdkLocalAccountInfo> mkAccountList = getMkLocalAccountInfo(activity);
        if (mkAccountList.size() > 0) {
            for (MkSdkLocalAccountInfo mkAccountInfo : mkAccountList) {
                if (mkAccountInfo.getLoginType() == 3) {
                    guestAccountList.add(mkAccountInfo);
                }
            }
        }
        return guestAccountList;
    }

    /**
     * 更新或者插入本地DB账号信息
     */
    public void insertOrUpdateDbAccountInfo(Activity activity, String account, String password, int userType) {
        // An empty account or password skips the write. For example, phone-code login passes
        // password "", so no local row is ever saved for it.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            MkSdkDBHelper.getInstance().insertOrUpdate(activity, account, password, userType);
        } else {
            MkLog.d("DbAccount 保存账号信息失败，用户名或者密码为空");
        }
    }

    public void setMkApiToken(Activity activity, String token) {
        // Stores the API token in shared preferences under "token", next to the other saved login
        // fields.
        MKSharedPreferencesUtils.setParam(activity, "token", token);
    }

    /**
     * 展示版署弹窗
     *
     * @param activity
     */
    private void showBangshuTip(Activity activity, String message, final int status, final IMkRequestCallback callback) {
        // The flow continues only through the callback: either when the dialog is confirmed, or at
        // once if no dialog is returned. onCancel does nothing.
        CommonTipDialog bangShuTipDialog = getBangShuTipDialog(activity, message, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {
                callback.onRequestCallback(0, "确定", null);
            }

            @Override
            public void onCancel() {

            }
        });
        if (bangShuTipDialog != null) {
            bangShuTipDialog.show();
        } else {
            MkLog.d("版署提示框创建失败showBangshuTip");
            callback.onRequestCallback(0, "确定", null);
        }
    }


    public CommonTipDialog getBangShuTipDialog(final Activity activity, String message, CommonTipDialog.ICommonTipDialogCallback iCommonTipDialogCallback) {
        // Builds a confirm-only, auto-dismissing dialog but does not show it; callers must call
        // show() themselves.
        CommonTipDialog commonTipDialog = new CommonTipDialog(activity, false, iCommonTipDialogCallback);
        commonTipDialog.setTitle("温馨提示");
        commonTipDialog.setContent(message);
        commonTipDialog.setConfirmBtnTxt("确定");
        commonTipDialog.setOnlyShowConfirm();
        commonTipDialog.setAutoDismissDialog();
        return commonTipDialog;
    }

    private void phoneAuthLogic(Activity activity) {
        // 查询手机实名认证
    }

}
