/*
 * Runs MKUsersManager.login against a JDK HttpServer on the loopback interface and checks the text
 * that reaches managerFail. The server is found through the sdk.server.url system property. It
 * answers every path with whatever status and body the test last set, so one server covers both
 * cases in turn.
 */
package com.mk.sdk.manager.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Rule for every MK call: errorCode != 0 gives managerFail with the server's errorMsg; an HTTP failure gives "网络异常". */
@RunWith(RobolectricTestRunner.class)
public class MKUsersManagerErrorsTest {
    private HttpServer server;
    private String oldUrl;
    /**
     * Volatile because the handler reads these on the server's own thread while the test thread
     * writes them.
     */
    private volatile int status;
    private volatile String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress() below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // setProperty returns the previous value, which is kept so stopServer can restore it.
        oldUrl = System.setProperty("sdk.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        if (oldUrl != null) System.setProperty("sdk.server.url", oldUrl);
    }

    /**
     * Returns the first result given to the callback: "success", the managerFail text, or null if
     * neither arrives within 15 seconds.
     */
    private String login() throws InterruptedException {
        // A one-element array, so the anonymous callback can write the result into it.
        String[] got = new String[1];
        MKUsersManager.login("u1", "p1", "", "", "", 1, new MKCallback.IMKLoginCallback() {
            @Override
            public void loginSuccess(MKUsersResponse r) {
                got[0] = "success";
            }

            @Override
            public void managerFail(String msg) {
                got[0] = msg;
            }
        });
        // Robolectric's main looper runs queued work only when idled. The loop drains it every 10
        // ms until a result lands or 15 seconds pass.
        for (long t0 = System.currentTimeMillis(); got[0] == null && System.currentTimeMillis() - t0 < 15000; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    @Test
    public void serverErrorAndHttpFailure() throws Exception {
        status = 200;
        body = "{\"errorCode\":1003,\"errorMsg\":\"账号已冻结\",\"data\":{}}";
        assertEquals("账号已冻结", login());
        // A 502 with a non-JSON body must map to the generic network message rather than to any
        // text from the server.
        status = 502;
        body = "<html>bad gateway</html>";
        assertEquals("网络异常", login());
    }
}
