package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mk.sdk.ui.activity.users.MKBindPhoneActivity;
import com.mk.sdk.ui.activity.users.MKWebCenterActivity;
import com.mk.sdk.ui.activity.users.MkContactServerActivity;
import com.mk.sdk.ui.activity.users.MkLoginSelectActivity;
import com.mk.sdk.ui.activity.users.MkModifyPwdActivity;
import com.mk.sdk.ui.activity.users.MkSetPwdActivity;
import com.mk.sdk.ui.activity.users.MkUserCenterActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.StandInServers;

/** Logout, user centre items, float button, web game centre; the item rules they rest on. */
public class UserCenterTest extends AppTestBase {
    /**
     * A null password selects phone-code login, with name used as the phone number; otherwise the
     * account tab is used. Either way, Login must report 10010.
     */
    private void login(String name, String pw) throws Throwable {
        initGame();
        unity("Login");
        if (pw == null) {
            d.type("mk_login_phone_et", name);
            d.click("mk_login_get_code_btn");
            d.settle();
            d.type("mk_login_code_et", StandInServers.mk.lastCode(name));
            d.click("mk_login_phone_btn");
        } else {
            d.click("mk_login_account_ly");
            d.type("mk_login_account_et", name);
            d.type("mk_login_pwd_et", pw);
            d.click("mk_login_account_btn");
        }
        assertEquals(10010, awaitUnity("Login").getInt("code"));
    }

    /**
     * Waits up to 15 s for an activity of this class to be in front; the failure message names the
     * class.
     */
    private void await(Class<?> cls) {
        assertTrue(cls.getSimpleName() + " in front", d.waitFor(() -> cls.isInstance(d.front()), 15000));
    }

    /**
     * Taps a view by key, failing if it was not there, then lets pending work run so the next step
     * sees the result.
     */
    private void tap(String k) {
        assertTrue(k, d.click(k));
        d.settle();
    }

    /**
     * An item counts as disabled only when its row is not clickable and its icon's drawable is a
     * BitmapDrawable; both conditions must hold.
     */
    private boolean disabled(String item, String icon) {
        View v = d.findView(item);
        return !v.isClickable() && ((ImageView) d.findView(icon)).getDrawable() instanceof BitmapDrawable;
    }

    // Logout opens the user centre; its logout reaches Unity and the next Login shows the login screen.
    @Test
    public void logoutThenLoginSwitchesAccount() throws Throwable {
        login("13800000081", null);
        // The Logout message does not log out by itself; it opens the user centre, and only the
        // centre's logout item sends the Logout result.
        unity("Logout");
        await(MkUserCenterActivity.class);
        tap("mk_user_logout_ly");
        JSONObject out = awaitUnity("Logout");
        assertEquals(10010, out.getInt("code"));
        assertEquals("logout", out.getString("data"));
        assertNull(d.find(MkUserCenterActivity.class));
        unity("Login");
        await(MkLoginSelectActivity.class);
        // No autoLogin call was made, which shows that the next Login showed the login choice
        // screen instead of signing the old account in again.
        assertNull(StandInServers.mk.last("autoLogin"));
    }

    // Version, bind phone (then disabled), modify password, real name (then disabled), contact + copy, join, close.
    @Test
    public void userCentreItems() throws Throwable {
        StandInServers.mk.addAccount("ucuser9", "pass111", "");
        login("ucuser9", "pass111");
        unity("Logout");
        await(MkUserCenterActivity.class);
        assertEquals("版本号：V1.0.0", ((TextView) d.findView("mk_user_version_tv")).getText().toString());
        // Binding is open while no phone is on file.
        assertFalse(disabled("mk_user_bind_ly", "mk_user_bind_iv"));
        tap("mk_user_bind_ly");
        await(MKBindPhoneActivity.class);
        d.type("mk_bind_phone_et", "13900000091");
        tap("mk_bind_get_code_btn");
        d.type("mk_bind_code_et", StandInServers.mk.lastCode("13900000091"));
        tap("mk_bind_confirm_btn");
        await(MkUserCenterActivity.class);
        assertEquals("13900000091", StandInServers.mk.account("ucuser9").phone);
        assertTrue(disabled("mk_user_bind_ly", "mk_user_bind_iv"));
        tap("mk_user_bind_ly");
        assertNull(d.find(MKBindPhoneActivity.class));

        tap("mk_user_pwd_ly");
        await(MkModifyPwdActivity.class);
        d.type("mk_modify_old_et", "pass111");
        d.type("mk_modify_new_et", "pass222");
        d.type("mk_modify_new2_et", "pass222");
        tap("mk_modify_confirm_btn");
        await(MkUserCenterActivity.class);
        assertEquals("pass222", StandInServers.mk.account("ucuser9").password);

        tap("mk_user_real_name_ly");
        d.type("mk_real_name_n_et", "张三");
        // This ID ends in an uppercase X. The real-name item greys out only once verification has
        // come back, hence the wait.
        d.type("mk_real_name_cd_et", "11010519491231002X");
        tap("mk_real_name_auth_ly");
        assertTrue(d.waitFor(() -> disabled("mk_user_real_name_ly", "mk_user_real_name_iv"), 15000));

        tap("mk_user_contact_ly");
        await(MkContactServerActivity.class);
        assertEquals("客服QQ：123456789", ((TextView) d.findView("mk_lost_qq_tv")).getText().toString());
        tap("mk_lost_copy_tv");
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", cm.getPrimaryClip().getItemAt(0).getText().toString());
        tap("mk_close_iv");
        await(MkUserCenterActivity.class);

        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // The join tap is checked through captured UTF-8 text, which must contain the group key as
        // a URL-encoded k parameter.
        d.out = new PrintStream(seen, true, "UTF-8");
        tap("mk_user_join_ly");
        assertTrue(seen.toString("UTF-8"), seen.toString("UTF-8").contains("k%3DmkQqGroupKey123"));
        tap("mk_close_iv");
        // Closing the centre removes it entirely, with no activity of its class left.
        assertNull(d.find(MkUserCenterActivity.class));
    }

    // Items done before the centre opens are disabled (taps ignored); no password (pwd_null 1) opens set, then modify; no QQ data.
    @Test
    public void doneItemsOpenDisabledAndPasswordItemFollowsPwdNull() throws Throwable {
        // A blank QQ group and key make join show the no-group toast and make contact show the
        // no-info text.
        StandInServers.mk.qqGroup = "";
        StandInServers.mk.qqGroupKey = "";
        // The account has a phone and an ID on file before login but no password, so bind and real
        // name start disabled and the password item offers setting one.
        StandInServers.mk.addAccount("13800000092", "", "13800000092").idNo = "11010519491231002X";
        login("13800000092", null);
        unity("Logout");
        await(MkUserCenterActivity.class);
        assertTrue(disabled("mk_user_bind_ly", "mk_user_bind_iv"));
        assertTrue(disabled("mk_user_real_name_ly", "mk_user_real_name_iv"));
        tap("mk_user_real_name_ly");
        // A tap on the disabled real-name item leaves the centre in front, with no dialog window
        // opened.
        assertTrue(d.front() instanceof MkUserCenterActivity && d.windows(false).isEmpty());

        // The label shows the set action while no password exists. Once one is set, it switches to
        // modify, and the item opens the modify screen instead.
        assertEquals("立即设置", ((TextView) d.findView("mk_user_pwd_tv")).getText().toString());
        tap("mk_user_pwd_ly");
        await(MkSetPwdActivity.class);
        d.type("mk_set_pwd_et", "newpw1");
        d.type("mk_set_pwd2_et", "newpw1");
        tap("mk_set_confirm_btn");
        await(MkUserCenterActivity.class);
        assertEquals("newpw1", StandInServers.mk.account("13800000092").password);
        assertEquals("修改密码", ((TextView) d.findView("mk_user_pwd_tv")).getText().toString());
        tap("mk_user_pwd_ly");
        await(MkModifyPwdActivity.class);
        tap("mk_close_iv");

        tap("mk_user_join_ly");
        assertTrue(d.toasts.contains("暂时没有群消息"));
        tap("mk_user_contact_ly");
        assertEquals("客服QQ：暂无信息", ((TextView) d.findView("mk_lost_qq_tv")).getText().toString());
    }

    // ShowFloatView true/false shows/hides the button, a tap opens the user centre, and it docks again after hide + show.
    @Test
    public void floatButtonShowsOpensCentreAndHides() throws Throwable {
        login("13800000121", null);
        unity("ShowFloatView true");
        assertNotNull(d.findView("float_ib"));
        tap("float_ib");
        await(MkUserCenterActivity.class);
        tap("mk_close_iv");
        // The float view's idleThread is taken before hiding, so the test can then wait for hiding
        // to stop it.
        Thread idle = ReflectionHelpers.getField(GameSDKFloatView.getInstance(), "idleThread");
        unity("ShowFloatView false");
        assertNull(d.findView("float_ib"));
        assertTrue(d.waitFor(() -> !idle.isAlive(), 15000));
        unity("ShowFloatView true");
        View root = d.findView("float_ib").getRootView();
        // After it is shown again, the button must dock, which shows as a negative window x beyond
        // the left edge; up to 30 s is allowed for that.
        assertTrue("docks at the edge", d.waitFor(() -> ((WindowManager.LayoutParams) root.getLayoutParams()).x < 0, 30000));
        // Calling showGameSDKFloatView(1, 0.5, true) must place the window's right edge exactly at
        // the display width, so that x + width equals the screen width.
        GameSDKFloatView.getInstance().showGameSDKFloatView(1, 0.5, true);
        WindowManager.LayoutParams right = (WindowManager.LayoutParams) root.getLayoutParams();
        assertEquals("placed fully on screen at the right edge", game.getWindowManager().getDefaultDisplay().getWidth(), right.x + right.width);
        unity("ShowFloatView false");
        assertNull(d.findView("float_ib"));
    }

    // The web centre loads its orderString, back goes back (after a followed link) then closes, JS gameCenter opens the user centre.
    @Test
    public void webCentreLoadsGoesBackAndOpensUserCentre() throws Throwable {
        login("13800000201", null);
        String url = StandInServers.base() + "/mk/webcenter", next = url + "?p=2";
        game.startActivity(new Intent(game, MKWebCenterActivity.class).putExtra("orderString", url));
        await(MKWebCenterActivity.class);
        WebView web = (WebView) d.findView("mk_p_wea_contentview");
        assertEquals(url, web.getUrl());
        d.settle();
        // Once loading has settled, no extra window is open over the web centre.
        assertTrue(d.windows(false).isEmpty());
        // History is pushed on the shadow directly, so the first back steps from next to url and
        // only the second back closes the activity.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(next);
        d.back();
        assertEquals(url, web.getUrl());
        d.back();
        assertNull(d.find(MKWebCenterActivity.class));

        game.startActivity(new Intent(game, MKWebCenterActivity.class).putExtra("orderString", url));
        await(MKWebCenterActivity.class);
        ShadowWebView sw = shadowOf((WebView) d.findView("mk_p_wea_contentview"));
        // The JS interface registered as MKWebCenterActivity is called by reflection. Its
        // gameCenter opens the user centre and closes the web centre.
        Object bridge = sw.getJavascriptInterface("MKWebCenterActivity");
        ReflectionHelpers.callInstanceMethod(bridge, "gameCenter");
        await(MkUserCenterActivity.class);
        assertNull(d.find(MKWebCenterActivity.class));
    }
}
