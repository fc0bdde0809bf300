/*
 * The first guest tap must register an account with userType 3 and show the hot-start view. After
 * logout, a second tap must log in as that same account through MK login, and the server must end
 * up with exactly one account.
 */
package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

import host.StandInServers;

/** Guest login: the first guest tap registers a guest account, the next one logs in with it. */
public class GuestLoginTest extends AppTestBase {
    @Test
    public void guestRegistersOnceThenLogsIn() throws Throwable {
        initGame();
        unity("Login");
        d.click("mk_login_account_ly");
        d.click("mk_login_guest_btn");
        assertTrue(d.waitFor(() -> d.findView("mk_user_hot_start_ly") != null, 15000));
        assertEquals("3", StandInServers.mk.last("register").get("userType"));
        d.click("mk_user_hot_start_ly");
        String guest = new JSONObject(awaitUnity("Login").getString("data")).getString("accountName");

        unity("Logout");
        d.click("mk_user_logout_ly");
        awaitUnity("Logout");
        // Cleared so awaitUnity below cannot return the first Login message.
        UnityPlayer.messages.clear();
        unity("Login");
        d.click("mk_login_account_ly");
        d.click("mk_login_guest_btn");
        JSONObject again = awaitUnity("Login");
        assertEquals(guest, new JSONObject(again.getString("data")).getString("accountName"));
        assertEquals(guest, StandInServers.mk.last("login").get("username"));
        // A single account on the server proves the second tap logged in instead of registering
        // again.
        assertEquals(1, StandInServers.mk.accounts.size());
    }
}
