package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/** Job 2: Init through the policy dialog, permissions, MK init and fusion init to Unity. */
public class InitTest extends AppTestBase {
    @Test
    public void initReachesUnityWithSuccess() throws Throwable {
        JSONObject init = initGame();
        assertEquals(10010, init.getInt("code"));
    }
}
