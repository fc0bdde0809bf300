/*
 * Walks the account-login path for an account added to StandInServers.mk: privacy link,
 * empty-field tips, a wrong password, then success. It then checks that a second Login goes
 * straight through autoLogin and how the password is stored locally. A second test recreates the
 * login screen and checks that the two restored tab fragments are reused and still switch.
 */
package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.users.MkLoginSelectActivity;
import com.mk.sdk.ui.activity.users.MkPrivacyInfoActivity;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.unity3d.player.UnityPlayer;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import host.StandInServers;

/** Login screen (phone tab first, privacy link), empty-field tips, wrong password, login, then auto login. */
public class LoginTest extends AppTestBase {
    @Test
    public void accountLoginThenAutoLogin() throws Throwable {
        StandInServers.mk.addAccount("amy01", "pass01", "");
        initGame();
        unity("Login");
        assertNotNull("phone tab first", d.findView("mk_login_phone_et"));
        assertTrue(d.click("mk_login_phone_privacy_tv"));
        assertNotNull(d.find(MkPrivacyInfoActivity.class));
        assertTrue(d.click("mk_privacy_close_iv"));
        // Switches to the account tab.
        assertTrue(d.click("mk_login_account_ly"));
        // The first click, with both fields empty, gives the account tip. The next, with only the
        // account typed, gives the password tip.
        d.click("mk_login_account_btn");
        d.type("mk_login_account_et", "amy01");
        d.click("mk_login_account_btn");
        d.settle();
        assertTrue(d.toasts.toString(), d.toasts.containsAll(List.of("请输入账号！", "请输入密码！")));
        // Neither empty submit may reach the server.
        assertNull("nothing sent", StandInServers.mk.last("login"));

        d.type("mk_login_pwd_et", "wrong1");
        d.click("mk_login_account_btn");
        // A wrong password sends Login 200 to Unity and also shows the server's message as a
        // toast.
        assertEquals(200, awaitUnity("Login").getInt("code"));
        assertTrue(d.waitFor(() -> d.toasts.contains("账号或密码错误"), 15000));
        // The failure must also reach fusion's reportAction, with actionStatus false and the same
        // message in ext.
        assertTrue("BI channel callback", d.waitFor(() -> StandInServers.fusion.last("reportAction") != null
                && StandInServers.fusion.last("reportAction").get("ext").contains("\"actionStatus\":false,\"actionMsg\":\"账号或密码错误\""), 15000));

        UnityPlayer.messages.clear();
        d.type("mk_login_pwd_et", "pass01");
        d.click("mk_login_account_btn");
        JSONObject data = new JSONObject(awaitUnity("Login").getString("data"));
        assertEquals("amy01", data.getString("accountName"));
        assertTrue(data.has("accountID") && data.has("accessToken"));

        UnityPlayer.messages.clear();
        // With a saved session, Login must go through autoLogin without opening
        // MkLoginSelectActivity.
        unity("Login");
        assertEquals(10010, awaitUnity("Login").getInt("code"));
        assertNotNull(StandInServers.mk.last("autoLogin"));
        assertNull("no login screen", d.find(MkLoginSelectActivity.class));
        // The stored password preference must be non-empty and must not contain the plain text.
        // The local account list must still return it decrypted.
        String kept = (String) MKSharedPreferencesUtils.getParam(game, "password", "");
        assertFalse("password not kept in plain text: " + kept, kept.isEmpty() || kept.contains("pass01"));
        assertEquals("auto login saves the real password", "pass01", MkSdkJob.getInstance().getMkLocalAccountInfo(game).get(0).getPassword());
    }

    // The login screen recreated (rotation, process death) takes back its two restored tabs, and the tabs
    // still switch them.
    @Test
    public void recreatedLoginScreenKeepsOneFragmentPerTab() throws Throwable {
        initGame();
        // setup().recreate() destroys and rebuilds the activity from its saved state.
        MkLoginSelectActivity screen = Robolectric.buildActivity(MkLoginSelectActivity.class).setup().recreate().get();
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        // Exactly two fragments means the restored ones were reused rather than new ones added
        // beside them.
        assertEquals(2, tabs.size());
        screen.findViewById(screen.getResources().getIdentifier("mk_login_account_ly", "id", screen.getPackageName())).performClick();
        ShadowLooper.idleMainLooper();
        // "false true" means index 0, the account tab, is shown and index 1, the phone tab, is
        // hidden.
        assertEquals("account tab shown, phone tab hidden", "false true", tabs.get(0).isHidden() + " " + tabs.get(1).isHidden());
    }
}
