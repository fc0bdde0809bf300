/*
 * Runs forgot-password for two accounts added to StandInServers.mk. The one without a bound phone
 * must reach the contact page and return to login when it is closed. The one with a phone must get
 * a code and set a new password in both the server and the local store, then log in with it.
 */
package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.users.MkContactServerActivity;
import com.mk.sdk.ui.activity.users.MkLoginSelectActivity;
import com.mk.sdk.ui.activity.users.MkLostPwd2Activity;

import org.json.JSONObject;
import org.junit.Test;

import host.StandInServers;

/** Forgot password: no bound phone → contact page; bound phone → code → new password (MkLostPwd2Activity) → login with it. */
public class LostPasswordTest extends AppTestBase {
    /**
     * Waits up to 15 s for an activity of cls to be in front, failing with its simple name.
     */
    private void await(Class<? extends Activity> cls) {
        assertTrue(cls.getSimpleName(), d.waitFor(() -> cls.isInstance(d.front()), 15000));
    }

    /**
     * Opens forgot-password from the login screen and submits the given account name.
     */
    private void forgot(String account) {
        d.click("mk_login_forget_tv");
        d.type("mk_lost_account_et", account);
        d.click("mk_lost_next_ly");
    }

    @Test
    public void resetByBoundPhoneThenLogin() throws Throwable {
        StandInServers.mk.addAccount("lily01", "oldpw01", "13700137000");
        StandInServers.mk.addAccount("nophone1", "pw0001", "");
        initGame();
        unity("Login");
        d.click("mk_login_account_ly");
        forgot("nophone1");
        await(MkContactServerActivity.class);
        d.click("mk_close_iv");
        await(MkLoginSelectActivity.class);

        forgot("lily01");
        await(MkLostPwd2Activity.class);
        d.click("mk_lost_get_code_btn");
        d.settle();
        // The code is taken from what the server issued to the bound phone.
        d.type("mk_lost_code_et", StandInServers.mk.lastCode("13700137000"));
        d.type("mk_lost_pwd_et", "newpw123");
        d.type("mk_lost_pwd2_et", "newpw123");
        d.click("mk_lost_confirm_btn");
        await(MkLoginSelectActivity.class);
        // Right after the reset, before any login, both the server record and the first local
        // account must hold the new password.
        assertEquals("newpw123", StandInServers.mk.account("lily01").password);
        MkSdkLocalAccountInfo saved = MkSdkJob.getInstance().getMkLocalAccountInfo(game).get(0);
        assertEquals("lily01/newpw123", saved.getAccount() + "/" + saved.getPassword());

        d.type("mk_login_account_et", "lily01");
        d.type("mk_login_pwd_et", "newpw123");
        d.click("mk_login_account_btn");
        JSONObject login = awaitUnity("Login");
        assertEquals(10010, login.getInt("code"));
        assertEquals("lily01", new JSONObject(login.getString("data")).getString("accountName"));
    }
}
