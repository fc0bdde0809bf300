package com.welbelix.fusionsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.telvavan.nofland.mk.AppTestBase;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import host.StandInServers;

public class MkNetWorkerTest extends AppTestBase {
    private final List<String> got = new ArrayList<>();

    /**
     * Takes the size of got before the call, so the wait ends on this call's own entry and fails
     * after 15 s.
     */
    private void init() {
        int n = got.size();
        FusionSDKApiManager.getInstance().callFusionSDKInit(game, (code, msg, data) ->
                got.add(code + " " + msg + " " + data.get("ipStr") + " " + (Looper.myLooper() == Looper.getMainLooper())));
        assertTrue(d.waitFor(() -> got.size() > n, 15000));
    }

    // Fusion requests: signed form POST; {code,msg,data} reach the callback on the UI thread; a network failure offers a retry dialog: retry re-sends, cancel gives -1
    @Test
    public void postsSignedFormAndHandlesAnswersAndFailures() throws Exception {
        FusionConfigParamsHelper.getInstance().setFusionConfig(game);
        init();
        assertEquals("0 初始化成功 127.0.0.1 true", got.get(0));
        assertEquals("2", StandInServers.fusion.last("init").get("pid"));
        StandInServers.fusion.initError = "服务器维护中";
        init();
        assertEquals("1 服务器维护中 null true", got.get(1));
        StandInServers.fusion.initError = null;
        String base = System.getProperty("sdk.server.url");
        System.setProperty("sdk.server.url", "http://127.0.0.1:1");
        FusionSDKApiManager.getInstance().callFusionSDKInit(game, (code, msg, data) -> got.add(code + " " + msg));
        assertTrue(d.waitFor(() -> d.findView("重试") != null, 15000));
        // The dialog has not called back yet, so got still holds just the two earlier results.
        assertEquals(2, got.size());
        assertTrue(d.click("取消"));
        assertEquals("-1 网络异常", got.get(2));
        FusionSDKApiManager.getInstance().callFusionSDKInit(game, (code, msg, data) -> got.add(code + " " + msg + " " + data.get("ipStr")));
        assertTrue(d.waitFor(() -> d.findView("重试") != null, 15000));
        // The URL is restored before tapping retry, so the re-sent request reaches the server and
        // its success becomes the fourth entry.
        System.setProperty("sdk.server.url", base);
        assertTrue(d.click("重试"));
        assertTrue(d.waitFor(() -> got.size() > 3, 15000));
        d.settle();
        assertEquals(4, got.size());
        assertEquals("0 初始化成功 127.0.0.1", got.get(3));
    }
}
