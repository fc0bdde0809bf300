/*
 * Logs in with a phone code, then sends role data through Unity's SetGameData and SubmitGameData.
 * It checks what the fusion and MK sides of StandInServers recorded, the BI beat, and the
 * crash-report user id. A second test makes the MK heartbeat refuse the player and expects its tip
 * and a Logout to Unity. A third checks that exception data reaches CrashReport only after
 * initGame.
 */
package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.crashreport.CrashReport;
import com.welbelix.fusionsdk.FusionSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import host.StandInServers;

/** Role data to fusion, MK, BI and the crash service; the MK heartbeat; exception reporting. */
public class GameDataTest extends AppTestBase {
    /**
     * Role JSON in Unity's field names. The asserts show the servers get some under other names:
     * familyName as guildName and coinNum as roleBalance.
     */
    private static final String ROLE = "{\"roleID\":\"r1\",\"roleName\":\"n\",\"roleLevel\":3,\"serverID\":7,\"serverName\":\"s7\",\"vipLevel\":1,"
            + "\"familyName\":\"f\",\"coinNum\":50,\"createRoleTime\":1,\"levelupTime\":2}";

    /**
     * Phone login: requests a code, reads the one StandInServers.mk issued for that phone, submits
     * it, and requires Login code 10010.
     */
    private void login(String phone) throws Throwable {
        unity("Login");
        d.type("mk_login_phone_et", phone);
        d.click("mk_login_get_code_btn");
        d.settle();
        d.type("mk_login_code_et", StandInServers.mk.lastCode(phone));
        d.click("mk_login_phone_btn");
        assertEquals(10010, awaitUnity("Login").getInt("code"));
    }

    // Every key reaches fusion reportRole, MK reportRole, the BI beat and the crash user id; a partial SetGameData keeps the rest.
    @Test
    public void roleDataReachesEveryService() throws Throwable {
        initGame();
        // Cleared first so the later check proves the login and role flow set the user id.
        CrashReport.setUserId("");
        login("13800000010");
        unity("SetGameData " + ROLE);
        // Argument 3 gives type enterGame in fusion's reportRole, while argument 4 later gives
        // levelUp.
        unity("SubmitGameData 3");
        // Both reports arrive asynchronously, so the test waits for both before reading either.
        assertTrue(d.waitFor(() -> StandInServers.mk.last("reportRole") != null && StandInServers.fusion.last("bi") != null, 15000));
        Map<String, String> r = StandInServers.fusion.last("reportRole");
        assertEquals("r1|n|3|7|s7|1|f|50|enterGame", String.join("|", r.get("roleId"), r.get("roleName"), r.get("roleLevel"),
                r.get("serverId"), r.get("serverName"), r.get("vipLevel"), r.get("guildName"), r.get("roleBalance"), r.get("type")));
        Map<String, String> mk = StandInServers.mk.last("reportRole");
        assertEquals("r1|n|3|7|s7", String.join("|", mk.get("roleId"), mk.get("roleName"), mk.get("roleLevel"), mk.get("serverId"), mk.get("serverName")));
        Map<String, String> bi = StandInServers.fusion.last("bi");
        // The BI beat sends serverID 7 as its clientid.
        assertEquals("Beat|7", bi.get("metric") + "|" + bi.get("clientid"));
        assertTrue(bi.get("jsonString").contains("roleid:r1"));
        assertEquals("r1", CrashReport.getUserId());
        // Only roleLevel is sent this time. The next reportRole still carries r1 and s7, which
        // shows earlier fields are kept.
        unity("SetGameData {\"roleLevel\":4}");
        unity("SubmitGameData 4");
        // Waits on MK's level turning to 4, because the previous report stays the last one until
        // the new one arrives.
        assertTrue(d.waitFor(() -> "4".equals(StandInServers.mk.last("reportRole").get("roleLevel")), 15000));
        r = StandInServers.fusion.last("reportRole");
        assertEquals("r1|4|s7|levelUp", String.join("|", r.get("roleId"), r.get("roleLevel"), r.get("serverName"), r.get("type")));
    }

    // The MK heartbeat that the server refuses shows its tip and logs out to Unity.
    @Test
    public void refusedHeartbeatTipsAndLogsOut() throws Throwable {
        // isOnline 0 makes the MK heartbeat answer refuse the player, and heartTip is the text the
        // tip dialog must show.
        StandInServers.mk.isOnline = 0;
        StandInServers.mk.heartTip = "今日游戏时间已用完";
        initGame();
        login("13800000011");
        unity("SetGameData " + ROLE);
        unity("SubmitGameData 3");
        assertTrue(d.waitFor(() -> d.screen().contains("今日游戏时间已用完"), 15000));
        assertTrue(d.click("tip_dialog_content_confirm_ly"));
        assertEquals(10010, awaitUnity("Logout").getInt("code"));
    }

    // Exception reports reach the crash service only once the SDK has initialised it.
    @Test
    public void exceptionReportsReachTheCrashServiceOnceInitialised() throws Throwable {
        // The test itself initialises CrashReport with another app id. The null below therefore
        // shows FusionSDK ignores the call before its own init, not that CrashReport was unready.
        CrashReport.initCrashReport(game, "elsewhere", false, null);
        FusionSDK.getInstance().reportExceptionUserData(game, "scene", "boss");
        assertNull(CrashReport.getUserData(game, "scene"));
        initGame();
        FusionSDK.getInstance().reportExceptionUserData(game, "scene", "boss");
        assertEquals("boss", CrashReport.getUserData(game, "scene"));
        // An empty value with removeExceptionUserData still removes the key.
        FusionSDK.getInstance().removeExceptionUserData(game, "scene", "");
        assertNull(CrashReport.getUserData(game, "scene"));
        FusionSDK.getInstance().reportExceptionData(game, "LuaError", "nil value", "battle");
        // The report is checked through CrashReport's log tag, where the logged throwable's
        // message joins type and message as "LuaError: nil value".
        assertNotNull(ShadowLog.getLogsForTag("CrashReport").stream()
                .filter(l -> l.throwable != null && l.throwable.getMessage().contains("LuaError: nil value")).findFirst().orElse(null));
    }
}
