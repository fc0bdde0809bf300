/*
 * Base class for channel SDK adapters. A concrete adapter calls the after* methods when its
 * channel SDK finishes init, login, logout, pay or exit. Most of them switch to the UI thread of
 * the stored activity, report to the BI and third-party tracking utilities, and pass the result to
 * the game's FusionSDKListener, which is held in the UsLocalSaveHelper singleton. Login also posts
 * the channel account to the fusion server and stores the returned user, token and ext data in
 * that singleton. It then starts IM login and push registration before reporting success.
 * setAppActivity must run before any method that uses mActivity. The remaining IAdapter methods
 * are empty or neutral defaults for subclasses to override.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.BaseAdapterHelper;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.MkPermissionHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.payment.FusionPayManagament;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.BuglyUtils;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.welbelix.fusionsdk.util.TrackingIOUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.push.TIMPushManager;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**渠道SDK适配器基类*/
public abstract class BaseAdapter implements IAdapter {
    /**
     * Activity used by every runOnUiThread hop and by several tracking and server calls, even when
     * a method also receives its own activity argument; it stays null until setAppActivity is
     * called.
     */
    private Activity mActivity = null;
    /**
     * Defaults to landscape; this class only stores the flag and exposes it through the accessors
     * below.
     */
    private boolean _isLandScape = true;
    /**
     * Only stored and returned here; starts false until a subclass or caller sets it.
     */
    private boolean _isAdapterLoginDialog = false;

    public String getAppName(Activity ctx) {
        return MkUtil.getAppName(ctx);
    }

    public String getSdkName() {
        return FusionConfigParamsHelper.getInstance().getSDKName();
    }

    public int getGameID() {
        return FusionConfigParamsHelper.getInstance().getGameID();
    }

    public String getSdkParam(String pKey) {
        return FusionConfigParamsHelper.getInstance().getSDKParam(pKey);
    }

    public boolean isDebugMode() {
        // Reads the "is_debug" channel parameter from the fusion config.
        String lDebugStr = getSdkParam("is_debug");
        // The comparison ignores case under Locale.US, so "TRUE" or "True" enable debug mode,
        // while "yes", "1" or a missing parameter give false.
        if (lDebugStr != null && lDebugStr.toLowerCase(Locale.US).equals("true")) {
            return true;
        }
        return false;
    }

    public void setIsLandScape(boolean pIsLandScape) {
        _isLandScape = pIsLandScape;
    }
    
    public boolean isLandScape() {
        return _isLandScape;
    }
    
    public boolean isAdapterLoginDialog() {
        return _isAdapterLoginDialog;
    }
    
    public void setIsAdapterLoginDialog(boolean pIsAdapterLoginDialog) {
        _isAdapterLoginDialog = pIsAdapterLoginDialog;
    }
    
    public void setAppActivity(Activity pActivity) {
        mActivity = pActivity;
    }

    public Activity getAppActivity() {
        return mActivity;
    }
    
    public String getLoginAccount() {
        // Returns the fusion account ID that the successful login callback stored, converted to
        // text.
        return String.valueOf(UsLocalSaveHelper.getInstance().getAccountID());
    }
    
    public static ApiLoginAccount getApiLoginAccount(String pAccountName, String pAccountID, String pToken) {
        // Puts the three values under the fixed keys accountName, accountID and token; null
        // arguments are stored as they are.
        Map<String, String> lMap = new HashMap<String, String>();
        lMap.put("accountName", pAccountName);
        lMap.put("accountID", pAccountID);
        lMap.put("token", pToken);
        return new ApiLoginAccount(lMap);
    }
    
    public static ApiLoginAccount getApiLoginAccount(HashMap<String, String> pHashMap) {
        return new ApiLoginAccount(pHashMap);
    }
    
    public static ApiLoginAccount getApiLoginAccount(String pAccountName, HashMap<String, String> pHashMap) {
        return new ApiLoginAccount(pAccountName, pHashMap);
    }
    
    public Map<String, Object> getUsLoginExts() {
        return UsLocalSaveHelper.getInstance().getUsLoginExts();
    }

    public void setUsPayExts(Map<String, String> pPayExts) {
        UsLocalSaveHelper.getInstance().setUsPayExts(pPayExts);
    }

    public String getSDKApaterUid() {
    	return UsLocalSaveHelper.getInstance().getSdkAdapterUid();
    }
    
    /**无需覆盖重写，重写 {@link BaseAdapter#login(Activity, String)}*/
    public void switchLogin(Activity pActivity, String pSdkName) {
        // Switching account reuses the normal login flow for the given SDK name, so subclasses
        // only need to implement login.
        login(pActivity, pSdkName);
    }

    /**无需覆盖重写，透传给 {@link BaseAdapter#afterInitSDK(boolean, int, String)}*/
    public void afterInitSDK() {
        afterInitSDK(true, 0, "");
    }

    /**无需覆盖重写，透传给 {@link BaseAdapter#afterInitSDK(boolean, int, String)}*/
    public void afterInitSDKFailed(int pInitRetCode, String pMessage) {
        afterInitSDK(false, pInitRetCode, pMessage);
    }

    /**
     * All parameters are final because the anonymous Runnable captures them. If mActivity is null,
     * runOnUiThread throws inside the try, the catch only logs it, and the listener is never told.
     */
    private void afterInitSDK(final boolean pIsSuccess, final int pInitRetCode, final String pMessage) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MkLog.i("afterInitSDK,isInitSuccess=" + pIsSuccess);
                    // The init result goes to BI tracking before the listener check, so it is sent
                    // even when no listener is registered.
                    BiTrackingUtil.getInstance().sendChannelSdkInitResult(mActivity, pIsSuccess, pInitRetCode, pMessage);
                    FusionSDKListener lUsListener = UsLocalSaveHelper.getInstance().getUsListener();
                    if (lUsListener != null) {
                        // On success the listener is not called directly; it is handed to
                        // BaseAdapterHelper.initRequest, which runs the fusion-side init request.
                        // On failure the listener gets onInitFailed with a fixed first argument of
                        // 2 plus the channel's code and message.
                        if (pIsSuccess) {
                        	BaseAdapterHelper.initRequest(mActivity, lUsListener);
                        } else {
                            lUsListener.onInitFailed(2, pInitRetCode, pMessage);
                        }
                    } 
                }
            });
        } catch (Exception pE) {
            MkLog.e(pE.getMessage(), pE);
        }
    }

    public void adapterInitSuccessStartFsSplash() {
        // Unlike afterInitSDK, these two splash methods call the helper callback directly on the
        // caller's thread, without switching to the UI thread; nothing happens when no callback is
        // registered.
        IAdapterHelperCallback lAdapterHelperCallback = UsLocalSaveHelper.getInstance().getAdapterHelperCallback();
        if (lAdapterHelperCallback != null) {
            lAdapterHelperCallback.onInitSuccess(ResourceString.getString("fs_init_success"));
        }
    }
    
    public void adapterInitFailedStartFsSplash(int pResultCode, String pMessage) {
        IAdapterHelperCallback lAdapterHelperCallback = UsLocalSaveHelper.getInstance().getAdapterHelperCallback();
        if (lAdapterHelperCallback != null) {
            lAdapterHelperCallback.onInitFailed(2, pResultCode, pMessage);
        }
    }

    /**无需覆盖重写，透传给 {@link BaseAdapter#afterLogoutSDK(boolean, int, String)}*/
    public void afterLogoutSDK() {
    	afterLogoutSDK(true,0,"");
    }

    public void afterLogoutSDKFailed(int pResultCode, String pMessage) {
        afterLogoutSDK(false, pResultCode, pMessage);
    }
    
    /**
     * Same UI-thread pattern as afterInitSDK. BaseAdapterHelper.logout always receives the result,
     * even when the listener is null.
     */
    private void afterLogoutSDK(final boolean pIsSuccess, final int pResultCode, final String pMessage) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MkLog.i("afterLogoutSDK,isSuccess=" + pIsSuccess);
                    // Third-party components are told about the logout only when it succeeded.
                    if (pIsSuccess ) {
                        ThirdComponentsUtil.getInstance().onUserLogout(mActivity);
                    }
                    FusionSDKListener lUsListener = UsLocalSaveHelper.getInstance().getUsListener();
                    BaseAdapterHelper.logout(mActivity, pIsSuccess, pResultCode, pMessage, lUsListener);
                }
            });
        } catch (Exception pE) {
            MkLog.e(pE.getMessage(), pE);
        }
    }

    /**无需覆盖重写*/
    public void afterExitSDK() {
        // Runs on the UI thread: it reports the exit to TrackingIO, tells third-party components
        // the process is ending, then fires onExitSuccess if a listener exists.
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	TrackingIOUtil.TIExitSDK();
                    ThirdComponentsUtil.getInstance().onKillProcess(mActivity);
                    FusionSDKListener lUsListener = UsLocalSaveHelper.getInstance().getUsListener();
                    if (lUsListener != null) {
                        lUsListener.onExitSuccess();
                    } 
                }
            });
        } catch (Exception pE) {
            MkLog.e(pE.getMessage(), pE);
        }
    }
    
    /**
     * Failure reported with a message only; tracking records it as an unsuccessful channel
     * callback before the listener is told.
     */
    public void afterLoginSDKFailed(int pResultCode, String pMessage) {
    	BiTrackingUtil.getInstance().sendChannelCallback(mActivity, false, pMessage);
    	onLoginFailed(pResultCode, pMessage);
    }
    
    /**
     * Tracking receives the channel's own code pResultCode, while the listener receives
     * pAdapterResultCode. For example, afterLoginSDKFailed(5, 1001, "x") sends 1001 to tracking
     * and onLoginFailed(channel, 2, 5, "x") to the listener.
     */
    public void afterLoginSDKFailed(int pAdapterResultCode, int pResultCode, String pMessage) {
    	BiTrackingUtil.getInstance().sendChannelCallback(mActivity, false, pResultCode, pMessage);
    	onLoginFailed(pAdapterResultCode, pMessage);
    }
    
    /**
     * Channel name is read on the UI thread at run time and passed with a fixed first code of 2;
     * nothing is reported when no listener is set.
     */
    private void onLoginFailed(final int pResultCode, final String pMessage) {
    	try{
    		mActivity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				MkLog.i("afterLoginSDKFailed");
    				FusionSDKListener lUsListener = UsLocalSaveHelper.getInstance().getUsListener();
    				String lChannelName = UsLocalSaveHelper.getInstance().getChannelName();
    					if (lUsListener != null) {
    						lUsListener.onLoginFailed(lChannelName, 2, pResultCode, pMessage);
    					 }
    			}
    		});
		}catch(Exception pE){
			MkLog.e(pE.getMessage(), pE);
		}
    }

    /**无需覆盖重写*/
    public void afterLoginSDK(final ApiLoginAccount pAccount) {
        // Convenience entry for adapters: it switches to the UI thread, reads the saved channel
        // name, and passes a null adapter callback so the game listener receives the final result.
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MkLog.i("afterLoginSDK");
                    String lChannelName = UsLocalSaveHelper.getInstance().getChannelName();
                    afterLoginSDK(mActivity, pAccount, lChannelName, null);
                }
            });
        } catch (Exception pE) {
            MkLog.e(pE.getMessage(), pE);
        }
    }

    /**可以重写，尽量不要重写*/
    public void afterLoginSDK(final Activity pActivity, final ApiLoginAccount pAccount,
                              final String pChannelName, final IAdapterCallback pAdapterCallback) {
        // The channel login result is stored and the logout flag cleared before the server
        // request, so both hold even if the request later fails. pAccount must be non-null because
        // its accountDetail is read two lines below.
        UsLocalSaveHelper.getInstance().setSdkUserLoginRet(pAccount); // 设置登录结果
        UsLocalSaveHelper.getInstance().setLogoutState(false);
        BiTrackingUtil.getInstance().sendLoginChannel4Fs(pActivity);
        BiTrackingUtil.getInstance().sendChannelCallback(mActivity, true, pAccount.accountDetail.toString());
        // The listener is captured now and used inside the asynchronous callback; a listener
        // replaced later is not seen.
        final FusionSDKListener lFusionSDKListener = UsLocalSaveHelper.getInstance().getUsListener();
        IFusionRequestCallback lIFusionRequestCallback = new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int pCode, String pMsg, Map<String, Object> pMap) {
                // A code of 0 means the fusion server accepted the login; any other code takes the
                // failure branch at the end.
                if (pCode == 0) {
                    // userId is cast to Integer and unboxed, so the response must contain an
                    // integer userId or this line throws.
                    final int lFsUserId = (Integer) pMap.get("userId");
                    String lUserName = (String) pMap.get("username");
                    String lFusionToken = (String) pMap.get("token");
                    String lAccessToken = (String) pMap.get("accessToken");
                    String lChannelMarkUuid = (String) pMap.get("channelUid");
                    String lChannelName = (String) pMap.get("channelName");
                    String lExtStr = String.valueOf(pMap.get("ext"));
                    // Only a non-empty ext string is parsed into a map and saved as login
                    // extension fields; an empty one leaves the earlier saved extensions in place.
                    if (!TextUtils.isEmpty(lExtStr)) {
                        HashMap<String, Object> lExtMap = MkUtil.getMap4RequestResponseJsonStr(lExtStr);
                        UsLocalSaveHelper.getInstance().setUsLoginExts(lExtMap); //设置扩展字段
                    }
                    // These setters save the server's identity data in the shared singleton;
                    // getLoginAccount, getSDKApaterUid and getUsLoginExts read the same values
                    // later.
                    UsLocalSaveHelper.getInstance().setAccountID(lFsUserId); //设置UID
                    UsLocalSaveHelper.getInstance().setAccountName(lUserName); //设置UserName
                    UsLocalSaveHelper.getInstance().setAccessToken(lAccessToken); //设置AccessToken
                    UsLocalSaveHelper.getInstance().setSdkAdapterUid(lChannelMarkUuid); //设置SDKAdapterID
                    UsLocalSaveHelper.getInstance().setFusionToken(lFusionToken);
                    UsLocalSaveHelper.getInstance().setChannelName(lChannelName);

                    TrackingIOUtil.TIStartGame(String.valueOf(lFsUserId));

                    // Decides first-time login from the ext string; the result controls both the
                    // first-start tracking event here and the register event below.
                    if (BaseAdapterHelper.isFirstTimeLogin(pActivity, lExtStr)) {
                        TrackingIOUtil.TIFirstStartGame(String.valueOf(lFsUserId));
                    }

                    // Login-related BI and third-party events are all sent before the game
                    // listener is notified.
                    BiTrackingUtil.getInstance().sendLogin4Fs(pActivity);
                    if (BaseAdapterHelper.isFirstTimeLogin(pActivity, lExtStr)) {
                        ThirdComponentsUtil.getInstance().onUsersRegister(pActivity);
                    }
                    ThirdComponentsUtil.getInstance().onUsersLogin(pActivity);

					// Asks the fusion server for an IM user signature for this user ID, logs into
					// the IM SDK with it, and on success registers for push. The login result
					// below is reported right after this request is started, not from inside its
					// callbacks.
					FusionSDKApiManager.getInstance().callFusionSDKGetTIMUserSig(pActivity, lFsUserId+"", new IFusionRequestCallback() {
						@Override
						public void onFusionSDKRequestCallback(final int pCode, String pMsg, Map<String, Object> pMap) {
							String userSig = (String)pMap.get("usersig");
							Log.d("testpush123", "usersig received");
							V2TIMManager.getInstance().login(lFsUserId+"", userSig, new V2TIMCallback() {
								@Override
								public void onSuccess() {
									// Push registration starts only after IM login succeeds; its
									// success result is saved with setUserToken, and its errors
									// are only logged.
									TIMPushManager.getInstance().registerPush(pActivity, new TIMPushCallback() {
										@Override
										public void onSuccess(Object result) {
											//获取Token成功
											UsLocalSaveHelper.getInstance().setUserToken(result.toString());
											Log.d("testpush123",result.toString());
										}

										@Override
										public void onError(int errCode, String errMsg, Object data) {
											Log.d("testpush1234","errCode:"+errCode+"errMsg:"+errMsg);
										}
									});
								}
								@Override
								public void onError(int code, String msg) {
									Log.d("testpush1234","errCode:"+code+"errMsg:"+msg);
								}
							});
						}
					});
                    // With no adapter callback, the game listener gets a LoginUserInfo built from
                    // the server values. With one, only the adapter callback gets the raw code,
                    // message and response map, and the listener is not called.
                    if (pAdapterCallback == null) {
                        LoginUserInfo lLoginUserInfo = new LoginUserInfo(lFsUserId, lUserName, lAccessToken, lChannelMarkUuid);
                        MkLog.i(lLoginUserInfo.toString());
                        lFusionSDKListener.onLoginSuccess(pChannelName, lLoginUserInfo);
                    } else {
                        pAdapterCallback.onCallback(pCode, pMsg, pMap);
                    }

                } else {
                    // On server rejection the server message is shown to the user, and the
                    // listener gets onLoginFailed with fixed codes 3 and 12002.
                    MkUtil.showTip(mActivity, pMsg);
                    lFusionSDKListener.onLoginFailed(pChannelName, 3, 12002, pMsg);
                }
            }
        };

        // Sends the channel account to the fusion server; the callback above handles the response.
        FusionSDKApiManager.getInstance().callFusionSDKLoginNotify(pActivity, pAccount, lIFusionRequestCallback);
    }

    /**无需覆盖重写，透传给 {@link BaseAdapter#afterPaySDK(boolean, int, String)}*/
    public void afterPaySDK() {
        afterPaySDK(true, 0, "");
    }

    /**无需覆盖重写，透传给 {@link BaseAdapter#afterPaySDK(boolean, int, String)}*/
    public void afterPaySDKFailed(int pResultCode, String pMessage) {
        afterPaySDK(false, pResultCode, pMessage);
    }

    /**
     * Fallback used only when posting the pay result to the UI thread fails. It reports
     * onPayFailed with fixed codes 2 and 34002 on the caller's thread.
     */
    private void afterPaySDKFailed(final String pMsg) {
        FusionSDKListener lUsListener = UsLocalSaveHelper.getInstance().getUsListener();
        if (lUsListener != null) {
            lUsListener.onPayFailed(2, 34002, pMsg);
        }
    }
    
    private void afterPaySDK(final boolean pIsSuccess, final int pResultCode, final String pMessage) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MkLog.i("afterPaySDK,isPaySuccess=" + pIsSuccess);
                    FusionSDKListener lUsListener = UsLocalSaveHelper.getInstance().getUsListener();
                    if (lUsListener != null) {
                        if (pIsSuccess) {
                            // Order info is read from the singleton. When it is null, TrackingIO
                            // and third-party payment events are skipped, but the listener still
                            // gets onPaySuccess.
                            FsOrderInfo lFsOrderInfo = UsLocalSaveHelper.getInstance().getUsOrderInfo();
                            if (lFsOrderInfo != null) {
                            	// The payment amount is cast to float for the TrackingIO call,
                            	// with currency label "default".
                            	TrackingIOUtil.TIPayNotify(lFsOrderInfo.getUsBillNo(), "default", (float)lFsOrderInfo.getPayMoney());
                            }
                            if (lFsOrderInfo != null) {
                                ThirdComponentsUtil.getInstance().onPaySuccess(mActivity, lFsOrderInfo);
                            }
                            lUsListener.onPaySuccess();
                        } else {
                            lUsListener.onPayFailed(2, pResultCode, pMessage);
                        }
                    } else {
                        MkLog.e("afterPaySDK，未设置SDK支付监听器,无法回调支付结果");
                    }
                }
            });
        } catch (Exception pE) {
            // If posting to the UI thread throws (for example when mActivity is null), the
            // exception message is reported to the listener as a pay failure.
            MkLog.e(pE.getMessage(), pE);
            afterPaySDKFailed(pE.getMessage());
        }
    }

    /**
     * Sends the order and trade JSON to the fusion pay-notify endpoint using mActivity, not
     * pActivity. The response is only logged, and any exception is logged at debug level.
     */
    public void afterPayNotify(Activity pActivity, FsOrderInfo pFsOrderInfo, JSONObject pTradeInfoJson) {
        MkLog.i("afterPayNotify11");
        try {
            FusionSDKApiManager.getInstance().callFusionSDKPayNotify(mActivity, pFsOrderInfo, pTradeInfoJson, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int pCode, String pMsg, Map<String, Object> pMapForJson) {
                    MkLog.d("afterPayNotify " + pMapForJson.toString());
                }
            });
        } catch (Exception pE) {
            MkLog.d(pE.getMessage(),pE);
        }
    }

    /**
     * Same as afterPayNotify but through the server call's notip variant; the response is again
     * only logged.
     */
    public void afterPayNotifynotip(Activity pActivity, FsOrderInfo pFsOrderInfo, JSONObject pTradeInfoJson) {
        MkLog.i("afterPayNotify11");
        try {
            FusionSDKApiManager.getInstance().callFusionSDKPayNotifynotip(mActivity, pFsOrderInfo, pTradeInfoJson, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int pCode, String pMsg, Map<String, Object> pMapForJson) {
                    MkLog.d("afterPayNotify " + pMapForJson.toString());
                }
            });
        } catch (Exception pE) {
            MkLog.d(pE.getMessage(),pE);
        }
    }

    /**
     * Same pay-notify request, but the code, message and response map go to the adapter callback
     * when one is given; with a null callback the response is dropped.
     */
    public void afterPayNotify(Activity pActivity, FsOrderInfo pFsOrderInfo, JSONObject pTradeInfoJson, final IAdapterCallback pAdapterCallback) {
        MkLog.i("afterPayNotify111");
        try {
            FusionSDKApiManager.getInstance().callFusionSDKPayNotify(mActivity, pFsOrderInfo, pTradeInfoJson, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int pCode, String pMsg, Map<String, Object> pMapForJson) {
                    if (pAdapterCallback != null) {
                        MkLog.i("afterPayNotify mapForJson: " + pMapForJson.toString());
                        pAdapterCallback.onCallback(pCode, pMsg, pMapForJson);
                    }
                }
            });
        } catch (Exception pE) {
            MkLog.d(pE.getMessage(), pE);
        }
    }

    /**
     * Asks the fusion server for the channel UID mapped to a fusion account ID and passes the raw
     * result to the callback, if any.
     */
    public void getChannelUID4FsAccountID(Activity pActivity, String pFsAccountId, final IAdapterCallback pAdapterCallback) {
        MkLog.i("getChannelUID4FsAccountID");
        try {
            FusionSDKApiManager.getInstance().callFusionSDKGetChannelUID4FsUID(mActivity, pFsAccountId, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int pCode, String pMsg, Map<String, Object> pMapForJson) {
                    if (pAdapterCallback != null) {
                        pAdapterCallback.onCallback(pCode, pMsg, pMapForJson);
                    }
                }
            });
        } catch (Exception pE) {
            MkLog.d(pE.getMessage(), pE);
        }
    }

    /**
     * Pass-through to the fusion server's extension request with the given URL, channel UID, role
     * and server IDs; the result goes to the callback unchanged.
     */
    public void callFusionSDKExt(Activity pActivity, String pUrl, String pChannelUid, String pRoleId, String pServerId, final IAdapterCallback pAdapterCallback) {
        MkLog.i("getChannelUID4FsAccountID");
        try {
            FusionSDKApiManager.getInstance().callFusionSDKExt(mActivity, pUrl, pChannelUid, pRoleId, pServerId, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int pCode, String pMsg, Map<String, Object> pMapForJson) {
                    if (pAdapterCallback != null) {
                        pAdapterCallback.onCallback(pCode, pMsg, pMapForJson);
                    }
                }
            });
        } catch (Exception pE) {
            MkLog.d(pE.getMessage(), pE);
        }
    }

    public void sendBiChannelCallback(Activity pActivity, int pRetCode, String pMsg) {
        // Always reports the channel callback as successful, with the caller's code and message.
        BiTrackingUtil.getInstance().sendChannelCallback(mActivity, true, pRetCode, pMsg);
    }

    public void sendRequestPermissionResult(Activity pActivity, String pRequestPermissionResult) {
        BiTrackingUtil.getInstance().sendRequestPermissionResult(pActivity, pRequestPermissionResult);
    }

    public void setIsInvadeFsPay(boolean pIsInvadeFsPay) {
        // The flag is stored in the singleton for the fusion pay flow to read.
        UsLocalSaveHelper.getInstance().setInvadeFsPay(pIsInvadeFsPay);
    }

    public void fusionSDKPay(Activity pActivity) {
        // Starts the fusion pay flow with the pay parameters and role info that were saved earlier
        // in the singleton.
        FusionPayManagament.fsPayLogic(pActivity, UsLocalSaveHelper.getInstance().getCsFsPayParams(), UsLocalSaveHelper.getInstance().getCsGameRoleInfo());
    }

    /**
     * The varargs results are logged in readable form and then forwarded unchanged to
     * onCallExtMethodResult on the UI thread; without a listener only an error is logged.
     */
    public void afterCallExtMethod(final String pMethodName, final boolean pIsSuccess, final Object... pResults) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MkLog.i("afterCallExtMethod, methodName=" + pMethodName + ", state=" + pIsSuccess + ", result=" + MkUtil.getExtPatamObjectsStr(pResults));
                    FusionSDKListener lUsListener = UsLocalSaveHelper.getInstance().getUsListener();
                    if (lUsListener != null) {
                        lUsListener.onCallExtMethodResult(pMethodName, pIsSuccess, pResults);
                    } else {
                        MkLog.e("afterCallExtMethod，未设置SDK监听器,无法回调结果");
                    }
                }
            });
        } catch (Exception pE) {
            MkLog.e(pE.getMessage(), pE);
        }
    }


    /**
     * Forwards the extension type and content to onExtendResult on the UI thread; nothing happens
     * without a listener.
     */
    public void afterExtendSDK(final int pType, final  String pContent) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MkLog.i("afterExtendSDK");
                    FusionSDKListener lUsListener = UsLocalSaveHelper.getInstance().getUsListener();
                    if (lUsListener != null) {
                        lUsListener.onExtendResult(pType, pContent);
                    } 
                }
            });
        } catch (Exception pE) {
            MkLog.e(pE.getMessage(), pE);
        }
    }

    /**
     * Role data is always submitted to the fusion backend first. Data types 2, 3 and 4 also go to
     * third-party components. Only type 3 also starts BI heartbeat tracking and sets the
     * crash-report user ID to the role ID. A null role info throws and is only logged.
     */
    public void submitGameRoleInfo(Activity pActivity, GameRoleInfo pGameRoleInfo) {
        try {
            MkLog.i("syncSubmitGameRole");
            BaseAdapterHelper.submitGameData(pActivity, pGameRoleInfo);
            if (pGameRoleInfo.getDataType() == 3 
            			|| pGameRoleInfo.getDataType() == 2 
            			||pGameRoleInfo.getDataType() == 4) {
                ThirdComponentsUtil.getInstance().submitGameRoleInfo(mActivity, pGameRoleInfo);
            }
            if (pGameRoleInfo.getDataType() == 3) {
                BiTrackingUtil.getInstance().startBeatTracking(pActivity);
                BuglyUtils.setBuglyUserID(pActivity, pGameRoleInfo.getRoleID());
            }
        } catch (Exception pE) {
            MkLog.e(pE.getMessage(), pE);
        }
    }


    /**
     * The lifecycle methods below forward to the third-party components helper.
     */
    public void onStart(Activity pActivity) {
        ThirdComponentsUtil.getInstance().onStart(pActivity);
    }

    public void onResume(Activity pActivity) {
        ThirdComponentsUtil.getInstance().onResume(pActivity);
    }

    public void onPause(Activity pActivity) {
        ThirdComponentsUtil.getInstance().onPause(pActivity);
    }

    public void onStop(Activity pActivity) {
        ThirdComponentsUtil.getInstance().onStop(pActivity);
    }

    public void onDestroy(Activity pActivity) {
        // Besides the components, onDestroy also closes the BI tracker.
        ThirdComponentsUtil.getInstance().onDestroy(pActivity);
        BiTrackingUtil.getInstance().close();
    }

    public void onActivityResult(Activity pActivity, int pRequestCode, int pResultCode, Intent pData) {
        // Activity results are sent only to the permission helper.
        MkPermissionHelper.getInstance().onActivityResult(pActivity, pRequestCode, pResultCode, pData);
    }

	/**
	 * The methods below are default hooks that do nothing or return false, null or an empty
	 * string; a subclass overrides only the ones its channel needs.
	 */
	@Override
	public void onRestart(Activity activity) {
		
	}
	
	@Override
	public void onNewIntent(Intent pIntent) {
		
	}
	
    @Override
    public void onCreate(Activity pActivity, Bundle pSavedInstanceState) {
        
    }

    @Override
    public void onSaveInstanceState(Bundle pOutState) {
        
    }

    @Override
    public void onBackPressed() {
       
    }
    
    @Override
    public Context attachBaseContext(Context pContext) {
        return null;
    }
    
    @Override
    public boolean isUseAdapterUpdataDialog() {
        return false;
    }
    
    @Override
    public void showUpdataDialog(Activity pActivity,JSONObject pVerInfo) {
        
    }
    
    @Override
    public void customFsPayLogic(Activity pCtx){
        
    }

	@Override
	public void onWindowFocusChanged(Activity pActivity, boolean hasFocus) {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void callExtMethod(Activity activity, String method, Object... param) {
		
	}

	@Override
	public boolean isSupportMethod(String pMethodName) {
		return false;
	}
	
	@Override
	public String getPayTokens() {
		// Default pay tokens are an empty string rather than null.
		return "";
	}

    @Override
    public boolean isHandlePermission(Activity activity) {
        return false;
    }

    @Override
    public boolean isForeign() {
        return false;
    }

    @Override
    public String getChannelFeatureFsUrl() {
        return null;
    }

    @Override
    public String getExtrasConfig(String key) {
        return null;
    }

    @Override
    public void onExtend(int type, Activity activity) {

    }

    @Override
    public boolean isNeedShowPolicy(Activity pActivity) {
        return false;
    }

    @Override
    public SpannableString setPolicyContent() {
        return null;
    }

    @Override
    public boolean isShowUserCenter() {
        return false;
    }

    @Override
    public boolean isShowLogoutButton() {
        return false;
    }

    @Override
    public void showUserCenter(Activity pActivity, boolean pIsShow) {

    }

    @Override
    public void showFloatView(Activity pActivity, boolean pIsShow) {

    }
    
    @Override
    public ChannelUserInfo getChannelUserInfo (){
    	return null;
	}
	
	/**
	 * Empty default; a subclass handles the permission results itself when it needs them.
	 */
	@Override
	public void onRequestPermissionsResult(Activity pActivity, 
			int pRequestCode, String[] pPermissions, int[] pGrantResults) {
		
	}
}
