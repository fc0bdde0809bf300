/*
 * Holds the in-memory session state of one process run in a single lazily created instance: init
 * parameters and listener, the logged-in account, pay and role data, the latest order and assorted
 * flags. Other code writes values as flows progress and reads them later. Nothing here survives a
 * restart. Only instance creation is synchronized, so readers simply see whatever was last set.
 * String fields start empty rather than null, except channelName. The two ext maps are never null
 * because their setters replace null with a fresh map.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 聚合SDK本次运行的会话数据（内存保存）
 */
public class UsLocalSaveHelper {

    private static UsLocalSaveHelper instance;

    /**
     * Null until set; isShowErrTip checks for that, and request building passes it to
     * handleDataMap as it stands.
     */
    private FsInitParams usInitParams;
    private FusionSDKListener usListener;
    /**
     * Empty until set, like most string fields here.
     */
    private String currentLanguage = "";
    private Application fsApplication;
    private boolean buglyInitSuccess = false;
    private boolean logoutState = false;
    /**
     * Last pay parameters the game passed; read back only through getCsFsPayParams.
     */
    private FsPayParams usPayParams;
    /**
     * Last role info the game submitted; getUsGameRoleInfo and getCsGameRoleInfo both return this
     * same field.
     */
    private GameRoleInfo usGameRoleInfo;
    private int accountID = 0;
    private String accountName = "";
    private String accessToken = "";
    private String sdkAdapterUid = "";
    private String fusionToken = "";
    /**
     * The only string field without an empty default, so getChannelName returns null until it is
     * set.
     */
    private String channelName;
    /**
     * The setter stores the caller's map by reference rather than a copy, so later changes the
     * caller makes to that map show through here.
     */
    private Map<String, Object> usLoginExts = new HashMap<String, Object>();
    private Map<String, String> usPayExts = new HashMap<String, String>();
    private ApiLoginAccount sdkUserLoginRet;
    private String userToken = "";
    /**
     * Replaced by fsPayLogic after each successful order request, so it always holds the latest
     * order only.
     */
    private FsOrderInfo usOrderInfo;
    /**
     * When true, FusionPayManagament sends payment to the adapter's customFsPayLogic instead of
     * requesting an order.
     */
    private boolean invadeFsPay = false;
    private IAdapterHelperCallback adapterHelperCallback;
    private String biCreative = "";

    private UsLocalSaveHelper() {
    }

    /**
     * Only creation is guarded; the fields themselves are read and written without locking.
     */
    public static synchronized UsLocalSaveHelper getInstance() {
        if (instance == null) {
            instance = new UsLocalSaveHelper();
        }
        return instance;
    }

    public FsInitParams getUsInitParams() {
        return usInitParams;
    }

    public void setUsInitParams(FsInitParams usInitParams) {
        this.usInitParams = usInitParams;
    }

    public FusionSDKListener getUsListener() {
        return usListener;
    }

    public void setUsListener(FusionSDKListener usListener) {
        this.usListener = usListener;
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public Application getFsApplication() {
        return fsApplication;
    }

    public void setFsApplication(Application fsApplication) {
        this.fsApplication = fsApplication;
    }

    /**
     * Returns null rather than throwing when no Application has been stored yet.
     */
    public Context getFsApplicationContext() {
        return fsApplication != null ? fsApplication.getApplicationContext() : null;
    }

    public boolean isBuglyInitSuccess() {
        return buglyInitSuccess;
    }

    public void setBuglyInitSuccess(boolean buglyInitSuccess) {
        this.buglyInitSuccess = buglyInitSuccess;
    }

    public boolean isLogoutState() {
        return logoutState;
    }

    public void setLogoutState(boolean logoutState) {
        this.logoutState = logoutState;
    }

    /** 日志级别大于0或配置 is_debug 为 true 时显示错误提示 */
    public boolean isShowErrTip() {
        // Either condition is enough. A positive logLevel wins without reading config; otherwise
        // is_debug must equal true ignoring case, and a missing key counts as false.
        if (usInitParams != null && usInitParams.logLevel > 0) {
            return true;
        }
        // Lowercasing with Locale.US keeps the comparison independent of the device locale, such
        // as Turkish dotted and dotless i.
        return "true".equals(FusionConfigParamsHelper.getInstance().getSDKParam("is_debug").toLowerCase(Locale.US));
    }

    public void setUsPayParams(FsPayParams usPayParams) {
        this.usPayParams = usPayParams;
    }

    /** 渠道接管支付（customFsPayLogic）时取回的支付参数，即游戏最近一次传入的 */
    public FsPayParams getCsFsPayParams() {
        return usPayParams;
    }

    public GameRoleInfo getUsGameRoleInfo() {
        return usGameRoleInfo;
    }

    public void setUsGameRoleInfo(GameRoleInfo usGameRoleInfo) {
        this.usGameRoleInfo = usGameRoleInfo;
    }

    /** 渠道接管支付时取回的角色信息，即游戏最近一次提交的 */
    public GameRoleInfo getCsGameRoleInfo() {
        // Returns the same field as getUsGameRoleInfo, so the two getters are interchangeable.
        return usGameRoleInfo;
    }

    /** 聚合用户ID，0 表示未登录 */
    public int getAccountID() {
        return accountID;
    }

    public void setAccountID(int accountID) {
        this.accountID = accountID;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSdkAdapterUid() {
        return sdkAdapterUid;
    }

    public void setSdkAdapterUid(String sdkAdapterUid) {
        this.sdkAdapterUid = sdkAdapterUid;
    }

    public String getFusionToken() {
        return fusionToken;
    }

    public void setFusionToken(String fusionToken) {
        this.fusionToken = fusionToken;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Map<String, Object> getUsLoginExts() {
        return usLoginExts;
    }

    public void setUsLoginExts(HashMap<String, Object> usLoginExts) {
        // Takes a HashMap although the getter returns Map; a null argument resets to an empty map
        // so getUsLoginExts never returns null.
        this.usLoginExts = usLoginExts != null ? usLoginExts : new HashMap<String, Object>();
    }

    public Map<String, String> getUsPayExts() {
        return usPayExts;
    }

    public void setUsPayExts(Map<String, String> usPayExts) {
        // Same null handling as setUsLoginExts, keeping getUsPayExts non-null.
        this.usPayExts = usPayExts != null ? usPayExts : new HashMap<String, String>();
    }

    public void setSdkUserLoginRet(ApiLoginAccount sdkUserLoginRet) {
        this.sdkUserLoginRet = sdkUserLoginRet;
    }

    /** 推送token，首次推送注册前为空 */
    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public FsOrderInfo getUsOrderInfo() {
        return usOrderInfo;
    }

    public void setUsOrderInfo(FsOrderInfo usOrderInfo) {
        this.usOrderInfo = usOrderInfo;
    }

    public boolean isInvadeFsPay() {
        return invadeFsPay;
    }

    public void setInvadeFsPay(boolean invadeFsPay) {
        this.invadeFsPay = invadeFsPay;
    }

    public IAdapterHelperCallback getAdapterHelperCallback() {
        return adapterHelperCallback;
    }

    public void setAdapterHelperCallback(IAdapterHelperCallback adapterHelperCallback) {
        this.adapterHelperCallback = adapterHelperCallback;
    }

    public String getBiCreative() {
        return biCreative;
    }

    public void setBiCreative(String biCreative) {
        this.biCreative = biCreative;
    }
}
