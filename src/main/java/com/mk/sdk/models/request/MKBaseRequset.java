/*
 * Gathers the common fields that every SDK request carries and builds signed request parameters.
 * Each field initializer calls the matching getter, so game ids, device identifiers, channel and
 * token are read from MkSDK and local storage once, when the object is constructed. Later changes
 * in SDK state are not reflected in an existing instance. getSignWith copies a caller's map into
 * RequestParams and adds a "sign" entry computed over the sorted keys plus the SDK API key.
 */
package com.mk.sdk.models.request;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.mk.sdk.MkSDK;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class MKBaseRequset {
    private String method;
    private String sdkVersion = "4.0.1";
    /**
     * Initializers run in declaration order and call overridable getters, so a subclass override
     * runs before that subclass's own fields are initialized.
     */
    private int gameId = getGameId();
    private int subGameId = getSubGameId();
    private int platformId = 2;
    private String imei = getImei();
    private String mac = getMac();
    private String spkgId = getSpkgId();
    private String token = getToken();
    private String devId = getDevId();
    private String androidId = getAndroidId();
    private boolean sim = getSim();
    private String oaid = getOaid();
    private String randomStr = "";

    public String getRandomStr() {
        return randomStr;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }

    /**
     * The logged-in user's token wins; if it is empty, the token saved under "token" in shared
     * preferences is used, with "" as the default.
     */
    public String getToken() {
        String userToken = MkSDK.getInstance().getCurrentUser().getToken();

        String localToken = (String) MKSharedPreferencesUtils.getParam(MkSDK.getInstance().getContext(),
                "token", "");
        return TextUtils.isEmpty(userToken) ? localToken : userToken;
    }

    //与IMEI保持一致
    public String getDevId() {
        return getImei();
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getGameId() {
        return MkSDK.getInstance().getGameId();
    }

    public String getImei() {
        return MkSDK.getInstance().getImei();
    }

    public String getMac() {
        return MkSDK.getInstance().getMac();
    }

    public int getSubGameId() {
        return MkSDK.getInstance().getSubGameId();
    }

    /**
     * A non-empty package channel from UsLocalSaveHelper replaces the SDK's spkgId; otherwise the
     * SDK value is returned.
     */
    public String getSpkgId() {
        String spkgId = getTTSpkgID();
        String packageChannel = UsLocalSaveHelper.getInstance().getPackageChannel();
        if (!TextUtils.isEmpty(packageChannel)) spkgId = packageChannel;
        return spkgId;
    }

    private String getTTSpkgID() {
        try {
            return MkSDK.getInstance().getSpkgId();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return MkSDK.getInstance().getSpkgId();
    }

    public String getAndroidId() {
        // Only the MD5 of the Android ID is returned, not the raw value.
        return MKBizUtils.md5(MkSDK.getInstance().getAndroidId());
    }

    public boolean getSim() {
        return MkSDK.getInstance().getSim();
    }

    public String getOaid() {
        return UsLocalSaveHelper.getInstance().getDeviceOaid();
    }

    /**
     * 所有参数按key升序拼接为key=value，
     * 末尾加上apiKey后进行MD5签名
     *
     * @return RequestParams
     */
    public RequestParams getSignWith(Map<String, String> params) {
        RequestParams requestParams = new RequestParams();
        Iterator<String> iterator = params.keySet().iterator();

        ArrayList<String> paramKeys = new ArrayList<>();
        while (iterator.hasNext()) {
            String paramsKey = iterator.next();
            //key＝最终到后台的参数名称 value＝值
            paramKeys.add(paramsKey);
            requestParams.put(paramsKey, (Object) params.get(paramsKey));
        }
        //将所有的参数key按ascall值升序排序
        Collections.sort(paramKeys);

        // Pairs are joined with no separator: for {b:"2", a:"1"} the sorted keys give "a=1b=2",
        // and the API key is appended before hashing.
        String baseMd5Str = "";
        for (String parKey : paramKeys) {   //遍历所有接口参数进行参数拼接
            //以下是将所有的key=value直接拼接的最终字符串
            String parValue = params.get(parKey);
            // A key with a null value is left out of the signed string, although it was already
            // put into requestParams above.
            if (parValue != null) {
                baseMd5Str += parKey + "=" + parValue;
            }
        }
        requestParams.put("sign", MKBizUtils.md5(baseMd5Str + MkSDK.getInstance().getApiKey()));//MD5 加密之后的签名
        return requestParams;
    }

}
