package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welbelix.fusionsdk.FusionSDK;

import org.junit.Test;

import java.util.Map;

import host.StandInServers;

/** TrackEvent reaches fusion reportAction, only after Init. */
public class TrackEventTest extends AppTestBase {
    /**
     * Waits up to 15 s for the most recent reportAction to carry this metric, then returns its
     * fields; an earlier report with another metric does not count.
     */
    private Map<String, String> awaitAction(String metric) {
        assertTrue(d.waitFor(() -> StandInServers.fusion.last("reportAction") != null
                && metric.equals(StandInServers.fusion.last("reportAction").get("metric")), 15000));
        return StandInServers.fusion.last("reportAction");
    }

    // Nothing before Init; "TrackEvent open true" sends metric open with actionStatus 1.
    @Test
    public void trackEventReportsActionAfterInit() throws Throwable {
        unity("TrackEvent open true");
        assertNull(StandInServers.fusion.last("reportAction"));
        initGame();
        unity("TrackEvent open true");
        assertEquals("1", awaitAction("open").get("actionStatus"));
    }

    // False maps to actionStatus 2; the status JSON's code and actionMsg join into actionMsg; non-JSON ext still goes out.
    @Test
    public void metricStatusMapping() throws Throwable {
        initGame();
        unity("TrackEvent close false");
        // The false flag maps to actionStatus 2.
        assertEquals("2", awaitAction("close").get("actionStatus"));
        FusionSDK.getInstance().trackEvent(game, "pay", "{\"actionStatus\":\"1\",\"code\":0,\"actionMsg\":\"ok\"}");
        Map<String, String> pay = awaitAction("pay");
        // The status JSON's code 0 and actionMsg ok arrive joined as 0ok, while its actionStatus 1
        // is passed through unchanged.
        assertEquals("1|0ok", pay.get("actionStatus") + "|" + pay.get("actionMsg"));
        FusionSDK.getInstance().trackEvent(game, "raw", "plain");
        Map<String, String> raw = awaitAction("raw");
        assertEquals("plain", raw.get("ext"));
        // With ext that is not JSON, the text goes out as ext and no actionStatus field is added.
        assertFalse(raw.containsKey("actionStatus"));
    }
}
