/*
 * Feeds FusionConfigParamsHelper a controlled mk_fusionsdk_config asset through a Robolectric
 * AssetManager shadow and checks how setFusionConfig parses it. Before each setFusionConfig call,
 * the test sets the shadow's static fields, which decide what the asset read returns. It tries
 * good flat JSON first, then truncated JSON, then no file at all. Other assets are always read
 * from the real AssetManager.
 */
package com.welbelix.fusionsdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FusionConfigParamsHelperTest.ConfigAsset.class)
public class FusionConfigParamsHelperTest {
    /** The assets with mk_fusionsdk_config missing (missing) or holding text (when set); other assets as they are. */
    @Implements(AssetManager.class)
    public static class ConfigAsset extends ShadowArscAssetManager14 {
        /**
         * When true, opening the config asset throws FileNotFoundException, and this takes
         * precedence over text.
         */
        public static boolean missing;
        /**
         * Config content served as UTF-8 bytes when set and missing is false; null together with
         * missing false sends the config to the real asset.
         */
        public static String text;
        /**
         * The shadowed AssetManager instance, needed to reach its own open.
         */
        @RealObject
        AssetManager real;

        @Implementation
        protected InputStream open(String name, int mode) throws IOException {
            // Any other asset, or the config when neither field is set, goes to the real open
            // through the reflector. @Direct calls the original method and not this shadow, which
            // would otherwise call itself.
            if (!name.equals("mk_fusionsdk_config") || (!missing && text == null)) return reflector(Open.class, real).open(name, mode);
            if (missing) throw new FileNotFoundException(name);
            return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        }

        /**
         * Reflector view of AssetManager that exposes open(String, int) for direct calls.
         */
        @ForType(AssetManager.class)
        interface Open {
            @Direct
            InputStream open(String name, int mode) throws IOException;
        }
    }

    // The config is flat JSON; values read as text ("" when absent), game_id as a number; unreadable or missing -> false
    @Test
    public void readsFlatConfigAndRejectsBadOne() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FusionConfigParamsHelper c = FusionConfigParamsHelper.getInstance();
        ConfigAsset.missing = false;
        // game_id is given as a padded string and still reads as the number 1001. The numeric n
        // comes back as the text 7, and an absent key gives an empty value.
        ConfigAsset.text = "{\"sdk_name\":\"mk\",\"game_id\":\" 1001 \",\"n\":7}";
        assertTrue(c.setFusionConfig(a));
        assertEquals("mk", c.getSDKName());
        assertEquals(1001, c.getGameID());
        assertEquals("7", c.getSDKParam("n"));
        assertEquals("", c.getSDKParam("absent"));
        // Truncated JSON makes setFusionConfig return false.
        ConfigAsset.text = "{\"sdk_name\":";
        assertFalse(c.setFusionConfig(a));
        // With missing set, the FileNotFoundException also ends in false and does not propagate.
        ConfigAsset.missing = true;
        assertFalse(c.setFusionConfig(a));
    }
}
