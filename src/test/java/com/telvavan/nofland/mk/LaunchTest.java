/*
 * Checks only the state AppTestBase leaves after launch: Robolectric runs SDK 35, the game
 * activity is in front, and no splash activity remains.
 */
package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import org.junit.Test;

/** The launcher's splash opens the game activity and closes itself. */
public class LaunchTest extends AppTestBase {
    @Test
    public void splashOpensTheGameAndFinishes() {
        assertEquals(35, Build.VERSION.SDK_INT);
        assertEquals(NoflandMainActivity.class, d.front().getClass());
        assertNull(d.find(SDKLaunchActivity.class));
    }
}
