/*
 * Opens the exit screen in two ways. From the back key, cancel must close it with no Exit sent to
 * Unity. From Unity's Exit command, confirm must send Exit code 10010 with data "exit" and call
 * System.exit(0), which the test catches.
 */
package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mk.sdk.ui.activity.other.MKExitActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.security.Permission;

/** Back/Exit open the exit screen; cancel goes on; confirm sends Unity Exit 10010 and ends the process. */
public class ExitTest extends AppTestBase {
    @Test
    public void exitScreenCancelThenConfirm() throws Throwable {
        initGame();
        d.back();
        assertNotNull(d.find(MKExitActivity.class));
        assertTrue(d.click("mk_exit_cancel_btn"));
        d.settle();
        assertNull(d.find(MKExitActivity.class));
        assertNull(lastUnity("Exit"));

        unity("Exit");
        assertNotNull(d.find(MKExitActivity.class));
        // Set by checkExit. It stays -1 if exit is never called, which fails the last assert.
        int[] status = {-1};
        // System.exit is refused (and recorded) so the test JVM lives on; java.lang.System is not shadowable.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            assertTrue(d.click("mk_exit_confirm_btn"));
        } finally {
            // Removed in finally so a failing click never leaves the JVM refusing exits for later
            // tests.
            System.setSecurityManager(null);
        }
        JSONObject exit = awaitUnity("Exit");
        assertEquals(10010, exit.getInt("code"));
        assertEquals("exit", exit.getString("data"));
        assertEquals(0, status[0]);
    }
}
