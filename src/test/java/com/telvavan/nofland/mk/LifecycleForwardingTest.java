/*
 * Replaces MkSDK's shared instance and FusionSDK's adapter with spies that record each callback
 * name. It drives NoflandMainActivity through its lifecycle and event methods and compares the
 * recorded names with the full expected list. A TreeSet keeps the expected string independent of
 * call order and repeats. Finally it builds and destroys a fresh game activity and expects
 * BiTrackingUtil's beatTimer to be null.
 */
package com.telvavan.nofland.mk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mk.sdk.MkSDK;
import com.welbelix.fusionsdk.FusionActivitySDK;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.baseadapter.MkSdkAdapter;
import com.welbelix.fusionsdk.util.BiTrackingUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;

import host.AppDriver;

/** NoflandMainActivity's callbacks reach FusionSDK, the channel adapter and MkSDK; BI closes on destroy. */
public class LifecycleForwardingTest extends AppTestBase {
    /**
     * Static so the static nested spy classes can write to it. It is cleared after initGame so
     * calls made during boot do not count.
     */
    static final Set<String> calls = new TreeSet<>();

    static class SpyMkSDK extends MkSDK {
        @Override public void onCreate(Activity a, Bundle b) { calls.add("mk.onCreate"); }
        @Override public void onStart(Activity a) { calls.add("mk.onStart"); }
        @Override public void onRestart(Activity a) { calls.add("mk.onRestart"); }
        @Override public void onResume(Activity a) { calls.add("mk.onResume"); }
        @Override public void onPause(Activity a) { calls.add("mk.onPause"); }
        @Override public void onStop(Activity a) { calls.add("mk.onStop"); }
        @Override public void onDestroy(Activity a) { calls.add("mk.onDestroy"); }
        @Override public void onNewIntent(Intent i) { calls.add("mk.onNewIntent"); }
        @Override public void onConfigurationChanged(Configuration c) { calls.add("mk.onConfigurationChanged"); }
        @Override public void onActivityResult(Activity a, int q, int r, Intent d) { calls.add("mk.onActivityResult"); }
        @Override public void onRequestPermissionsResult(Activity a, int q, String[] p, int[] g) { calls.add("mk.onRequestPermissionsResult"); }
    }

    static class SpyAdapter extends MkSdkAdapter {
        @Override public void onSaveInstanceState(Bundle b) { calls.add("ad.onSaveInstanceState"); }
        @Override public void onBackPressed() { calls.add("ad.onBackPressed"); }
        @Override public void onWindowFocusChanged(Activity a, boolean f) { calls.add("ad.onWindowFocusChanged"); }
        /**
         * Returns null; only the fact of the call is recorded.
         */
        @Override public Context attachBaseContext(Context c) { calls.add("ad.attachBaseContext"); return null; }
    }

    /**
     * Sets a possibly private field by reflection; owner is null for a static field.
     */
    private static void set(Class<?> c, String name, Object owner, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    // Every forwarded callback arrives once an adapter exists, and destroy stops the BI beat.
    @Test
    public void callbacksReachTheAdapterAndMkSdk() throws Throwable {
        set(MkSDK.class, "_sharedSDK", null, new SpyMkSDK());
        // The spy MkSDK is installed before init so the SDK uses it from the start.
        initGame();
        calls.clear();
        SpyAdapter spy = new SpyAdapter();
        // Gives the spy the game activity before it replaces FusionSDK's private _adapter.
        spy.setAppActivity(game);
        set(FusionActivitySDK.class, "_adapter", FusionSDK.getInstance(), spy);
        ActivityController<? extends Activity> c = null;
        // Finds the Robolectric controller AppDriver kept for the game activity so its lifecycle
        // can be driven.
        for (AppDriver.Entry e : d.stack) if (e.activity() == game) c = e.controller;
        // The chain keeps a legal activity order; the restart after stop is what produces
        // onRestart.
        c.pause().stop().restart().resume().newIntent(new Intent()).saveInstanceState(new Bundle()).windowFocusChanged(false);
        // Callbacks with no controller step are called directly on the activity.
        game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
        game.onActivityResult(7, Activity.RESULT_CANCELED, null);
        game.onRequestPermissionsResult(7, new String[0], new int[0]);
        game.onBackPressed();
        // Starts the beat so the destroy below has a timer to stop.
        BiTrackingUtil.getInstance().startBeatTracking(game);
        // The game activity was created before the spies were in place and calls was cleared after
        // init. attachBaseContext, mk.onCreate and mk.onDestroy can only come from this fresh
        // activity.
        Robolectric.buildActivity(NoflandMainActivity.class).create().destroy();
        assertEquals("[ad.attachBaseContext, ad.onBackPressed, ad.onSaveInstanceState, ad.onWindowFocusChanged, mk.onActivityResult, "
                + "mk.onConfigurationChanged, mk.onCreate, mk.onDestroy, mk.onNewIntent, mk.onPause, mk.onRequestPermissionsResult, "
                + "mk.onRestart, mk.onResume, mk.onStart, mk.onStop]", calls.toString());
        // beatTimer is private, so it is read by reflection; null means destroy stopped the BI
        // beat.
        Field beat = BiTrackingUtil.class.getDeclaredField("beatTimer");
        beat.setAccessible(true);
        assertNull(beat.get(BiTrackingUtil.getInstance()));
    }
}
