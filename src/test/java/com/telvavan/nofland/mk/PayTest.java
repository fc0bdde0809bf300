package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

import host.StandInServers;

/** Pay → fusion order → MK order → H5 pay page → result to Unity. */
public class PayTest extends AppTestBase {
    /**
     * pay_money is in yuan, so 6.0 yuan becomes 600 fen: the totalFee and amount the first test
     * expects on both servers.
     */
    private static final String PAY = "Pay {\"cp_ext\":\"x\",\"order_id\":\"o1\",\"goods_id\":\"g1\",\"goods_name\":\"60 gems\","
            + "\"goods_desc\":\"gems\",\"exchange_gold_rate\":10,\"pay_money\":6.0}";

    private void loginAndEnterGame() throws Throwable {
        initGame();
        unity("Login");
        d.type("mk_login_phone_et", "13800138000");
        d.click("mk_login_get_code_btn");
        assertTrue(d.waitFor(() -> StandInServers.mk.lastCode("13800138000") != null, 15000));
        d.type("mk_login_code_et", StandInServers.mk.lastCode("13800138000"));
        d.click("mk_login_phone_btn");
        assertEquals(10010, awaitUnity("Login").getInt("code"));
        // Role data is set and submitted after login so the Pay that follows has a role and server
        // to go with it.
        unity("SetGameData {\"roleID\":\"r1\",\"roleName\":\"hero\",\"serverID\":1,\"serverName\":\"s1\",\"roleLevel\":5}");
        unity("SubmitGameData 3");
    }

    private MKWebActivity payPage(boolean realNameFirst) throws Throwable {
        unity(PAY);
        // When the server asks for real name first, a dialog comes before the pay page and is
        // closed here; the assert fails if there was no close button to tap.
        if (realNameFirst) assertTrue("real-name first", d.click("mk_close_iv"));
        assertTrue("pay page", d.waitFor(() -> d.front() instanceof MKWebActivity, 15000));
        return (MKWebActivity) d.front();
    }

    private void jsBridge(String method) throws Exception {
        // The bridge object is fetched from the Robolectric WebView shadow under the name
        // MkH5PayPageBridge, and its method is invoked by reflection with an empty JSON object as
        // its one String argument.
        Object bridge = shadowOf((WebView) d.findView("mk_p_wea_contentview")).getJavascriptInterface("MkH5PayPageBridge");
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, "{}");
    }

    // Order in fen on both servers, page on the MK pay URL; back with the order unpaid → Pay 200.
    @Test
    public void unpaidPageClosedGivesPay200() throws Throwable {
        loginAndEnterGame();
        MKWebActivity page = payPage(false);
        Map<String, String> fs = StandInServers.fusion.last("createAndroidOrder");
        assertEquals("600", fs.get("totalFee"));
        Map<String, String> mk = StandInServers.mk.last("createOrder");
        // The MK order's cpOrderId must equal the fusion bill number, which ties the two orders
        // together.
        assertEquals(StandInServers.fusion.lastBillNo(), mk.get("cpOrderId"));
        assertEquals("600", mk.get("amount"));
        // The loaded URL must end in the MK order id, so the page shown belongs to the order just
        // created.
        assertTrue(shadowOf((WebView) d.findView("mk_p_wea_contentview")).getLastLoadedUrl().endsWith("/mk/pay?orderId=" + StandInServers.mk.lastOrderId()));
        d.back();
        // Going back with the order still unpaid reports code 200 to Unity and finishes the page.
        assertEquals(200, awaitUnity("Pay").getInt("code"));
        assertTrue(page.isFinishing());
    }

    // Real-name step first (orderAuthType 2); JS onPaySuccess checks the order status: unpaid (0) → 200, paid (1) → 10010 + notify.
    @Test
    public void jsPaySuccessFollowsOrderStatus() throws Throwable {
        StandInServers.mk.orderAuthType = 2;
        loginAndEnterGame();
        payPage(true);
        jsBridge("onPaySuccess");
        d.advance(5100);
        assertEquals(200, awaitUnity("Pay").getInt("code"));
        // Cleared so that the second round's Pay result cannot be confused with the 200 from the
        // first round.
        UnityPlayer.messages.clear();

        MKWebActivity page = payPage(true);
        // Marking the MK order paid before the bridge call switches the outcome to 10010, followed
        // by a fusion payNotify whose ext carries the fusion bill number.
        StandInServers.mk.markPaid(StandInServers.mk.lastOrderId());
        jsBridge("onPaySuccess");
        assertTrue(page.isFinishing());
        d.advance(5100);
        JSONObject pay = awaitUnity("Pay");
        assertEquals(10010, pay.getInt("code"));
        assertTrue(d.waitFor(() -> StandInServers.fusion.last("payNotify") != null, 15000));
        assertTrue(StandInServers.fusion.last("payNotify").get("ext").contains(StandInServers.fusion.lastBillNo()));
    }
}
