/*
 * Checks how Init reaches Unity in three cases. On success, both servers are asked for init and
 * install. With an update prompt, Init is held back until the prompt is closed. On failure, Init
 * arrives with code 200 and the message text.
 */
package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelperTest.ConfigAsset;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.StandInServers;

/** Init through the policy dialog, permissions, MK init and fusion init to Unity. */
public class InitTest extends AppTestBase {
    @Test
    public void initReachesUnityWithSuccess() throws Throwable {
        JSONObject init = initGame();
        assertEquals(10010, init.getInt("code"));
        // The fusion init request in this environment carries the literal oaid "unknown".
        assertEquals("unknown", StandInServers.fusion.last("init").get("oaid"));
        assertNotNull(StandInServers.mk.last("install"));
        assertEquals(30000, FusionSDKApiManager.BI_TIME);
    }

    // A newer version shows the update prompt (version, size); download opens the URL; close goes on to Init 10010
    @Test
    public void updatePromptThenInit() throws Throwable {
        // A server version code of 3 offers a newer build, which the prompt shows as 1.3.0.
        StandInServers.fusion.updateVersionCode = 3;
        unity("Init");
        d.click("tip_dialog_content_confirm_btn");
        // answerPermission is the wait condition itself, so the test goes on only once a prompt
        // was actually answered.
        assertTrue("permission asked", d.waitFor(() -> d.answerPermission(true), 15000));
        assertTrue("update prompt", d.waitFor(() -> d.findView("update_dialog_version_tv") != null, 15000));
        assertEquals("最新版本：1.3.0", ((TextView) d.findView("update_dialog_version_tv")).getText().toString());
        assertEquals("安装包大小：15MB", ((TextView) d.findView("update_dialog_size_tv")).getText().toString());
        // No Init yet: the open prompt holds Init back until it is closed.
        assertNull(lastUnity("Init"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // AppDriver writes started intents to d.out, so the download button's VIEW intent and URL
        // are captured here.
        d.out = new PrintStream(out, true);
        d.click("update_dialog_download_btn");
        assertTrue(out.toString(), out.toString().contains("android.intent.action.VIEW " + StandInServers.base() + "/download/game.apk"));
        d.click("update_dialog_delete_im");
        assertEquals(10010, awaitUnity("Init").getInt("code"));
    }

    // Init failures: a missing config, then a fusion server error on init, reach Unity as Init 200 with the message
    @Test
    @Config(shadows = ConfigAsset.class)
    public void initFailuresReachUnity() throws Throwable {
        ConfigAsset.text = null;
        ConfigAsset.missing = true;
        // With the config missing, Init fails before any policy dialog, so the reply is awaited
        // straight away.
        unity("Init");
        JSONObject fail = awaitUnity("Init");
        assertEquals(200, fail.getInt("code"));
        assertEquals("找不到SDK配置,请检查assets文件夹下是否存在mk_fusionsdk_config文件!", fail.getString("data"));
        ConfigAsset.missing = false;
        // Cleared so initGame's awaitUnity returns the second failure, not the first.
        UnityPlayer.messages.clear();
        StandInServers.fusion.initError = "服务器维护中";
        // This time initGame passes the dialog and permissions, and the error comes back from
        // fusion init afterwards.
        fail = initGame();
        assertEquals(200, fail.getInt("code"));
        assertEquals("服务器维护中", fail.getString("data"));
    }
}
