/*
 * Base for end-to-end tests. Before each test it points sdk.server.url at StandInServers, clears
 * their records, resets every app singleton and empties the captured Unity messages. It then
 * launches SDKLaunchActivity through AppDriver and waits up to 15 s for NoflandMainActivity.
 * Subclasses send Unity commands with unity(), read the replies from UnityPlayer.messages with
 * lastUnity or awaitUnity, and use initGame to get past the policy dialog and permission prompts.
 * After each test the singletons are reset again so SDK timers stop.
 */
package com.telvavan.nofland.mk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.Timer;

import host.AppDriver;
import host.StandInServers;

/**
 * Boots the app as a user does (stand-in servers, SDKLaunchActivity -> NoflandMainActivity) and drives it with the
 * start's own AppDriver. The SDKs keep their state in singletons, so every test starts from fresh ones.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppDriver d;
    protected NoflandMainActivity game;

    @Before
    public void bootApp() throws Exception {
        // Set before the app is launched so SDK code created during launch reads this server
        // address.
        System.setProperty("sdk.server.url", StandInServers.start());
        StandInServers.reset();
        // Runs before launch so no SDK state from a previous test carries into this boot.
        resetSingletons();
        // UnityPlayer.messages is static and shared by all tests, so clearing it keeps lastUnity
        // from finding an earlier test's reply.
        UnityPlayer.messages.clear();
        d = new AppDriver();
        d.launch(SDKLaunchActivity.class);
        assertTrue("NoflandMainActivity opens", d.waitFor(() -> d.find(NoflandMainActivity.class) != null, 15000));
        game = d.find(NoflandMainActivity.class);
    }

    @After
    public void stopTimers() throws Exception {
        // Resetting again cancels Timer fields the SDK left running, so their tasks cannot fire
        // during the next test.
        resetSingletons();
    }

    /** Unity's call, e.g. unity("Pay {...}"). */
    protected void unity(String line) throws Throwable {
        d.call(NoflandMainActivity.class, line);
        d.settle();
    }

    /** Waits for the next Unity message of that callbackType and returns it as JSON. */
    protected JSONObject awaitUnity(String callbackType) throws Exception {
        JSONObject[] found = new JSONObject[1];
        // The lambda both tests for a match and stores it. waitFor's own result is ignored, and
        // the assert below decides, printing every message on failure.
        d.waitFor(() -> (found[0] = lastUnity(callbackType)) != null, 15000);
        assertNotNull("Unity got " + callbackType + ": " + UnityPlayer.messages, found[0]);
        return found[0];
    }

    /**
     * Scans from the newest message back, so the latest one of the type is returned. Entries that
     * are not valid JSON are skipped, and null means none matched.
     */
    protected JSONObject lastUnity(String callbackType) {
        synchronized (UnityPlayer.messages) {
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                try {
                    JSONObject o = new JSONObject(UnityPlayer.messages.get(i));
                    if (callbackType.equals(o.optString("callbackType"))) return o;
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /** Init as the user does it: Unity's Init, agree to the policy, allow what is asked; waits for Unity's Init. */
    protected JSONObject initGame() throws Throwable {
        unity("Init");
        // waitFor keeps calling click until the policy dialog's confirm button is found and
        // clicked.
        assertTrue("policy dialog", d.waitFor(() -> d.click("tip_dialog_content_confirm_btn"), 15000));
        // Answers at most three permission prompts and stops early once Init has reached Unity.
        // awaitUnity then waits for Init in either case.
        for (int i = 0; i < 3 && lastUnity("Init") == null; i++) {
            d.answerPermission(true);
            d.settle();
        }
        return awaitUnity("Init");
    }

    /**
     * Sets every static field of the app's own classes that holds one of its singletons or services back to null
     * (cancelling timers first) and empties static collections, as a new process would have them.
     */
    static void resetSingletons() throws Exception {
        // FusionSDK.class sits at root/com/welbelix/fusionsdk. Going four parents up from the
        // class file reaches the root that holds the compiled com tree.
        File root = new File(ClassLoader.getSystemResource("com/welbelix/fusionsdk/FusionSDK.class").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile();
        for (String pkg : new String[]{"com/welbelix", "com/mk", "com/telvavan"}) {
            // cut is the root path length plus one separator, so removing it from a file path
            // leaves the package-relative name.
            reset(new File(root, pkg), root.getPath().length() + 1);
        }
    }

    /**
     * Recursively visits every class file under dir and resets the static reference fields of its
     * class.
     */
    private static void reset(File dir, int cut) throws Exception {
        File[] files = dir.listFiles();
        // listFiles gives null when the directory does not exist, so a package absent from this
        // class tree is simply skipped.
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                reset(f, cut);
                continue;
            }
            // Example: root/com/mk/sdk/MkSDK.class becomes com.mk.sdk.MkSDK.class, and the six
            // characters of ".class" are removed below.
            String name = f.getPath().substring(cut).replace(File.separatorChar, '.');
            // Skips non-class files and generated R classes, whose static fields are resource ids.
            if (!name.endsWith(".class") || name.contains(".R$") || name.endsWith(".R.class")) continue;
            Class<?> c;
            try {
                // Loading with initialize false avoids running static initialisers of classes the
                // test never touched. Classes that fail to load are skipped.
                c = Class.forName(name.substring(0, name.length() - 6), false, AppTestBase.class.getClassLoader());
            } catch (Throwable e) {
                continue;
            }
            for (Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                // Primitive and String fields are left as they are; only other reference fields
                // are reset.
                if (!Modifier.isStatic(m) || field.getType().isPrimitive() || field.getType() == String.class) continue;
                field.setAccessible(true);
                Object v = field.get(null);
                if (v == null) continue;
                // Timers are cancelled before the reference is dropped, because nulling the field
                // alone would leave the timer's thread running.
                cancelTimers(v);
                // Collections and maps are emptied in place, which works even on final fields.
                // Other values are nulled only when the field is non-final and the value's class
                // is in a com package, so JDK and Android objects stay.
                if (v instanceof Collection) ((Collection<?>) v).clear();
                else if (v instanceof Map) ((Map<?, ?>) v).clear();
                else if (!Modifier.isFinal(m) && v.getClass().getName().startsWith("com.")) field.set(null, null);
            }
        }
    }

    /**
     * Cancels o if it is a Timer itself. Otherwise, for an object of a com package class, it
     * cancels every non-static Timer field on that class or its superclasses.
     */
    private static void cancelTimers(Object o) throws Exception {
        if (o instanceof Timer) {
            ((Timer) o).cancel();
            return;
        }
        if (!o.getClass().getName().startsWith("com.")) return;
        // Walks up the superclasses because a Timer field may be declared on a base class.
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !Timer.class.isAssignableFrom(field.getType())) continue;
                field.setAccessible(true);
                Timer t = (Timer) field.get(o);
                if (t != null) t.cancel();
            }
        }
    }
}
