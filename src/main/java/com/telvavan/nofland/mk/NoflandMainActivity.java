/*
 * Hosts the Unity player and bridges it to FusionSDK. Activity lifecycle, intent, permission and
 * configuration events are forwarded to the FusionSDK singleton. Public methods such as Init,
 * Login, Pay and SubmitGameData take plain or JSON strings and turn them into SDK calls. Their
 * outcomes come back asynchronously through the SdkCallBack registered in Init, not through return
 * values. SetGameData builds up role details in userInfo, which SubmitGameData later sends, so
 * SetGameData has to run at least once before SubmitGameData.
 */
package com.telvavan.nofland.mk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.util.MkUtil;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoflandMainActivity extends UnityPlayerActivity {
    /**
     * Role details merged across SetGameData calls; it stays null until the first such call.
     */
    private JSONObject userInfo;
    /**
     * Assigned in onCreate to the running activity, so GetIns returns null before onCreate has
     * run.
     */
    public static NoflandMainActivity Ins;

    public static NoflandMainActivity GetIns() {
        return Ins;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The SDK gets the activity and its saved state right after Unity's own setup.
        FusionSDK.getInstance().onCreate(this, bundle);
        Ins = this;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is consumed and routed to Exit; repeats from a held key go
        // to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void Init() {
        FsInitParams initParams = new FsInitParams();
        // The SdkCallBack bound here receives the init, login, logout, pay and exit results and
        // relays them to Unity.
        initParams.logLevel = 1;
        initParams.showSubmitDataTipDialog = false;
        FusionSDK.getInstance().init(this, initParams, new SdkCallBack(this));
    }

    public void Login() {
        // Login is posted to the UI thread, so the caller returns before the login UI opens; the
        // result arrives later in SdkCallBack.onLoginSuccess or onLoginFailed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FusionSDK.getInstance().login(NoflandMainActivity.this);
            }
        });


    }

    public void Logout() {
        FusionSDK.getInstance().logout(this);

    }


    //    roleID string 游戏角色ID,
// roleName String 游戏角色名,
// roleLevel int 角色等级,
// serverID int 区服ID,
// serverName String 区服名称,
// vipLevel int vip等级,
// familyName String 帮派名,
// coinNum int 角色所拥有的游戏币数,
// createRoleTime long 角色创建时间,
// levelupTime long 角色等级变化时间,
    public void SetGameData(String userData) {
        // Created on first use and then reused, so later calls merge into the same object instead
        // of replacing it.
        if (userInfo == null) {
            userInfo = new JSONObject();
        }
        try {
            // Only keys present in the input overwrite stored values. For example,
            // {"roleID":"a","roleLevel":5} followed by {"roleLevel":6} leaves roleID "a" and
            // roleLevel 6.
            JSONObject userInfoJson = new JSONObject(userData);
            if (userInfoJson.has("roleID")) {
                userInfo.put("roleID", userInfoJson.getString("roleID"));
            }
            if (userInfoJson.has("roleName")) {
                userInfo.put("roleName", userInfoJson.getString("roleName"));
            }
            if (userInfoJson.has("roleLevel")) {
                userInfo.put("roleLevel", userInfoJson.getInt("roleLevel"));
            }
            if (userInfoJson.has("serverID")) {
                userInfo.put("serverID", userInfoJson.getInt("serverID"));
            }
            if (userInfoJson.has("serverName")) {
                userInfo.put("serverName", userInfoJson.getString("serverName"));
            }
            if (userInfoJson.has("vipLevel")) {
                userInfo.put("vipLevel", userInfoJson.getInt("vipLevel"));
            }
            if (userInfoJson.has("familyName")) {
                userInfo.put("familyName", userInfoJson.getString("familyName"));
            }
            if (userInfoJson.has("coinNum")) {
                userInfo.put("coinNum", userInfoJson.getInt("coinNum"));
            }
            if (userInfoJson.has("createRoleTime")) {
                userInfo.put("createRoleTime", userInfoJson.getLong("createRoleTime"));
            }
            if (userInfoJson.has("levelupTime")) {
                userInfo.put("levelupTime", userInfoJson.getLong("levelupTime"));
            }


        } catch (JSONException e) {
            // A parse error or a value of the wrong type stops the merge at that key. Keys checked
            // earlier are already copied, later ones are skipped, and the error is only printed.
            e.printStackTrace();
        }

    }


    public void SubmitGameData(String dataType) {
        // Sends the whole accumulated userInfo as a JSON string and passes dataType through
        // unchanged.
        FusionSDK.getInstance().submitGameData(this, dataType, userInfo.toString());


    }

    public void Pay(String payJson) {
        try {
            // All seven keys are required. A missing key, or a value that cannot be read as the
            // requested type, throws JSONException, which is rethrown unchecked, and pay is never
            // reached.
            JSONObject payInfo = new JSONObject(payJson);

            FsPayParams payParams = new FsPayParams();
            payParams.setCpExt(payInfo.getString("cp_ext"));
            payParams.setCpOrderId(payInfo.getString("order_id"));
            payParams.setGoodsId(payInfo.getString("goods_id"));
            payParams.setGoodsName(payInfo.getString("goods_name"));
            payParams.setGoodsDesc(payInfo.getString("goods_desc"));
            payParams.setExchangeGoldRate(payInfo.getInt("exchange_gold_rate"));
            payParams.setPayMoney(payInfo.getDouble("pay_money"));

            // The outcome is reported through SdkCallBack.onPaySuccess or onPayFailed.
            FusionSDK.getInstance().pay(this, payParams);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void ShowFloatView(boolean isShow) {

        FusionSDK.getInstance().showFloatView(this, isShow);

    }

    // 调用游戏协议
    public void ShowAgreement(String agreement) {
        Log.i("mk", "调用协议" + agreement);
        // The agreement string goes through as the extension method argument; the result reaches
        // onCallExtMethodResult, which sends nothing to Unity.
        FusionSDK.getInstance().callExtMethod(this, agreement);
    }

    public void TrackEvent(String metric, boolean status) {
        Map<String, String> sdkFunParams = new HashMap<>();

        sdkFunParams.put("metric", metric);
        // true maps to "1" and false to "2"; metric is sent both as the event name and inside the
        // parameter map.
        sdkFunParams.put("actionStatus", status ? "1" : "2");

        FusionSDK.getInstance().trackEvent(this, metric, MkUtil.getJsonStr4Map(sdkFunParams));

    }

    public void Exit() {

        // On success, SdkCallBack.onExitSuccess notifies Unity and then ends the process with
        // System.exit(0).
        FusionSDK.getInstance().exit(this);

    }


    public void ShowToast(final String msg) {
        try {
            // Any Throwable from building or showing the toast is ignored, so the caller never
            // sees it.
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {

        }
    }


    @Override
    protected void onStart() {
        // From here through onNewIntent, each override runs the framework's handling first and
        // then forwards the same event to the SDK.
        super.onStart();
        FusionSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FusionSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FusionSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FusionSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FusionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FusionSDK.getInstance().onSaveInstanceState(outState);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FusionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back presses go only to the SDK; super is not called, so the default finishing of the
        // activity does not run here.
        FusionSDK.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The SDK sees the new configuration before Unity's handler runs.
        FusionSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The SDK may return a different Context, and that one becomes the activity's base.
        newBase = FusionSDK.getInstance().attachBaseContext(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FusionSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the SDK after the framework has handled them.
        FusionSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


}
