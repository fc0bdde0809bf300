package com.welbelix.fusionsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvavan.nofland.mk.AppTestBase;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.BiTrackingUtil;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import host.StandInServers;

/** The BI beat goes out only with a fusion user, a role id and server id, and a positive BI_TIME from init. */
public class BiBeatPreconditionsTest extends AppTestBase {
    private static long beats() {
        synchronized (StandInServers.fusion) {
            return StandInServers.fusion.received.stream().filter(p -> "bi".equals(p.get("method"))).count();
        }
    }

    @Test
    public void beatNeedsUserRoleAndInterval() throws Throwable {
        initGame();
        FusionSDKApiManager api = FusionSDKApiManager.getInstance();
        IFusionRequestCallback cb = (code, msg, data) -> { };
        GameRoleInfo role = GameRoleInfo.getInstance("3", "{\"roleID\":\"r1\",\"serverID\":7}");
        api.callFusionSDKBiBeatTracking(game, role, cb);
        UsLocalSaveHelper.getInstance().setAccountID(5);
        api.callFusionSDKBiBeatTracking(game, GameRoleInfo.getInstance("3", "{\"roleID\":\"r1\"}"), cb);
        api.callFusionSDKBiBeatTracking(game, GameRoleInfo.getInstance("3", "{\"serverID\":7}"), cb);
        api.callFusionSDKBiBeatTracking(game, role, cb);
        assertTrue(d.waitFor(() -> beats() > 0, 15000));
        // waitFor only proves that some beat arrived; settle lets any slower request land too, so
        // the count of 1 below is exact.
        d.settle();
        assertEquals(1, beats());
        Map<String, String> bi = StandInServers.fusion.last("bi");
        assertTrue(bi.get("jsonString").contains("\"userid\":\"5\""));
        int biTime = FusionSDKApiManager.BI_TIME;
        try {
            FusionSDKApiManager.BI_TIME = 0;
            BiTrackingUtil.getInstance().startBeatTracking(game);
            Field f = BiTrackingUtil.class.getDeclaredField("beatTimer");
            f.setAccessible(true);
            assertNull(f.get(BiTrackingUtil.getInstance()));
        } finally {
            // Restored in finally so a failed assertion does not leave a zero interval for later
            // tests.
            FusionSDKApiManager.BI_TIME = biTime;
        }
    }
}
