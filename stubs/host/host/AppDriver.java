// Stand-in for the Android system around the app under Robolectric (activity manager, window manager, touch
// input, back key, permission prompts, WebView page loads): starts every started activity and keeps a stack of
// ActivityControllers (finish() destroys the front one and resumes the one below, with its setResult delivered),
// runs the paused main looper in step with real time, prints every new Toast / activity / permission request,
// finds views in the front dialog, popup or activity by id name, tag or text, taps them, types into fields.
// Used by the console (InteractiveSession) and by tests.
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class AppDriver {
    /** One started activity. */
    public static class Entry {
        public final ActivityController<? extends Activity> controller;
        public final Intent intent;
        public final int requestCode;
        final Activity starter;
        boolean resumed = true, stopped;
        Object lastPerm;
        final List<Object[]> results = new ArrayList<>();

        Entry(ActivityController<? extends Activity> c, Intent intent, int requestCode, Activity starter) {
            controller = c;
            this.intent = intent;
            this.requestCode = requestCode;
            this.starter = starter;
        }

        public Activity activity() {
            return controller.get();
        }
    }

    private static final String PERMS = "android.content.pm.action.REQUEST_PERMISSIONS";
    public final List<Entry> stack = new ArrayList<>();
    /** Texts of every Toast shown so far. */
    public final List<String> toasts = new ArrayList<>();
    public PrintStream out = System.out;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<View, Boolean> pages = new WeakHashMap<>();
    private Entry permEntry;
    private ShadowActivity.PermissionsRequest pendingPerm;
    private Intent permIntent;
    private int toastsSeen;
    private long lastStep = System.nanoTime();

    /** Starts an activity as the launcher would and settles. */
    public Activity launch(Class<? extends Activity> cls) {
        start(new Intent(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
        settle();
        return front();
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** The top-most running instance of cls, or null. */
    public <T extends Activity> T find(Class<T> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) if (cls.isInstance(stack.get(i).activity())) return cls.cast(stack.get(i).activity());
        return null;
    }

    // ---------------------------------------------------------------- looper & lifecycle

    /** Runs the main looper for the real time elapsed since the last step, then starts/finishes activities. */
    public void step() {
        long now = System.nanoTime();
        // Each step moves the looper clock by the real time since the last step, but never by more
        // than one second. After a long gap between steps the app's Handler clock therefore falls
        // behind wall time, which a device's uptime clock would not.
        idle(Math.min(1000, Math.max(0, (now - lastStep) / 1_000_000)));
        lastStep = now;
        housekeeping();
    }

    /** Advances the app clock by ms at once (Handler-delayed work runs; java.util.Timer threads do not). */
    public void advance(long ms) {
        for (long left = ms; left > 0; left -= 100) {
            idle(Math.min(100, left));
            housekeeping();
        }
        lastStep = System.nanoTime();
    }

    /** Steps for at least minMs, then until the stand-in servers have been quiet for 150 ms (at most maxMs). */
    public void settle(long minMs, long maxMs) {
        long t0 = System.currentTimeMillis();
        for (long el = 0; el < maxMs && (el < minMs || !StandInServers.quietFor(150)); el = System.currentTimeMillis() - t0) {
            step();
            sleep(10);
        }
        step();
    }

    public void settle() {
        settle(300, 5000);
    }

    /** Steps until cond holds (true) or maxMs of real time passed (false). */
    public boolean waitFor(BooleanSupplier cond, long maxMs) {
        long t0 = System.currentTimeMillis();
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() - t0 > maxMs) return false;
            step();
            sleep(10);
        }
        return true;
    }

    private void idle(long ms) {
        safe(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)));
    }

    private void housekeeping() {
        ShadowApplication sa = shadowOf(app);
        for (int round = 0; round < 20; round++) {
            boolean changed = false;
            for (ShadowActivity.IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; changed = true) {
                sa.getNextStartedActivity();
                if (PERMS.equals(r.intent.getAction())) permIntent = r.intent;
                else start(r.intent, r.requestCode);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().isFinishing() || stack.get(i).activity().isDestroyed()) {
                    remove(stack.get(i));
                    changed = true;
                }
            }
            if (!stack.isEmpty()) toFront(stack.get(stack.size() - 1));
            if (!changed) break;
            idle(0);
        }
        // Robolectric's WebView loads nothing: report each page as loaded, as a device would
        for (View r : roots()) {
            for (View v : views(r)) {
                if (v instanceof WebView && pages.put(v, Boolean.TRUE) == null) {
                    Object sw = Shadow.extract(v);
                    ReflectionHelpers.callInstanceMethod(sw, "performSuccessfulPageLoadClientCallbacks");
                    String url = ((WebView) v).getUrl();
                    if (url != null) ReflectionHelpers.callInstanceMethod(sw, "performSuccessfulPageLoad", ReflectionHelpers.ClassParameter.from(String.class, url));
                }
            }
        }
        List<Toast> shown = sa.getShownToasts();
        while (toastsSeen < shown.size()) {
            Toast t = shown.get(toastsSeen++);
            String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            if (text == null && t.getView() != null) text = String.join(" ", texts(t.getView()));
            toasts.add(text);
            out.println("Toast: " + text);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            ShadowActivity.PermissionsRequest pr = shadowOf(e.activity()).getLastRequestedPermission();
            if (pr != null && pr != e.lastPerm) {
                e.lastPerm = pr;
                permEntry = e;
                pendingPerm = pr;
                out.println("Permission request: " + String.join(", ", pr.requestedPermissions).replace("android.permission.", "") + " (allow / deny)");
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        PackageManager pm = app.getPackageManager();
        ResolveInfo ri = intent.getComponent() == null ? pm.resolveActivity(intent, 0) : null;
        if (ri != null && ri.activityInfo != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
            intent = new Intent(intent).setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        Class<? extends Activity> cls = null;
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                cls = Class.forName(intent.getComponent().getClassName(), false, getClass().getClassLoader()).asSubclass(Activity.class);
                mode = pm.getActivityInfo(intent.getComponent(), 0).launchMode;
            }
        } catch (Exception ignored) {
        }
        if (cls == null) {
            out.println("Intent out: " + describe(intent));
            return;
        }
        int fl = intent.getFlags();
        if ((fl & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (fl & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) finishAndRemove(stack.get(i));
        }
        Entry existing = null, top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        for (Entry e : stack) if (e.activity().getClass() == cls && !e.activity().isFinishing()) existing = e;
        // All activities share this one stack, and FLAG_ACTIVITY_NEW_TASK alone changes nothing.
        // singleInstance is treated like singleTask and clears whatever sits above the existing
        // instance, whereas Android keeps a singleInstance activity alone in its own task and
        // leaves the activities of other tasks in place.
        boolean clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE || (fl & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (fl & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (existing != null && (clearTop || (singleTop && existing == top))) {
            while (stack.get(stack.size() - 1) != existing) finishAndRemove(stack.get(stack.size() - 1));
            Entry e = existing;
            Intent in = intent;
            safe(() -> {
                if (e.resumed) e.controller.pause();
                e.resumed = false;
                e.controller.newIntent(in);
            });
            toFront(existing);
            return;
        }
        if (top != null && top.resumed) {
            safe(top.controller::pause);
            top.resumed = false;
        }
        ActivityController<? extends Activity> c;
        try {
            c = Robolectric.buildActivity(cls, intent).setup();
        } catch (Throwable t) {
            error(t);
            return;
        }
        stack.add(new Entry(c, intent, requestCode, top == null ? null : top.activity()));
        out.println("Started: " + cls.getName());
        if (top != null && !translucent(c.get())) {
            safe(top.controller::stop);
            top.stopped = true;
        }
    }

    private void finishAndRemove(Entry e) {
        e.activity().finish();
        remove(e);
    }

    private void remove(Entry e) {
        stack.remove(e);
        Activity a = e.activity();
        safe(() -> {
            if (a.isDestroyed()) return;
            if (e.resumed) e.controller.pause();
            if (!e.stopped) e.controller.stop();
            e.controller.destroy();
        });
        if (e == permEntry) pendingPerm = null;
        out.println("Finished: " + a.getClass().getName());
        for (Entry s : stack) {
            if (e.requestCode >= 0 && s.activity() == e.starter) {
                s.results.add(new Object[]{e.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent()});
                if (s.resumed) deliver(s);
            }
        }
    }

    private void toFront(Entry e) {
        safe(() -> {
            if (e.stopped) e.controller.restart();
            e.stopped = false;
            deliver(e);
            if (!e.resumed) e.controller.resume();
        });
        e.resumed = true;
    }

    private void deliver(Entry e) {
        while (!e.results.isEmpty()) {
            Object[] r = e.results.remove(0);
            safe(() -> shadowOf(e.activity()).receiveResult((Intent) r[0], (Integer) r[1], (Intent) r[2]));
        }
    }

    private static boolean translucent(Activity a) {
        TypedArray ta = a.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean r = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        ta.recycle();
        return r;
    }

    static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) sb.append(' ').append(i.getData());
        if (i.getComponent() != null) sb.append(' ').append(i.getComponent().flattenToShortString());
        Bundle b = i.getExtras();
        for (String k : b == null ? Collections.<String>emptySet() : b.keySet()) {
            Object v = b.get(k);
            sb.append(' ').append(k).append('=').append(v instanceof Intent ? "[" + describe((Intent) v) + "]" : v);
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- windows & views

    /**
     * Showing windows other than the activities' own (dialogs, popups, floating views), top-most first: those of the
     * front activity or of no activity, or (under=true) those of the activities below it.
     */
    public List<View> windows(boolean under) {
        List<View> res = new ArrayList<>(), roots, decors = new ArrayList<>();
        try {
            Object g = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
            roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(g, "mViews"));
        } catch (Exception e) {
            return res;
        }
        for (Entry e : stack) decors.add(e.activity().getWindow().peekDecorView());
        for (View r : roots) {
            if (decors.contains(r) || r.getVisibility() != View.VISIBLE || !r.isAttachedToWindow()) continue;
            Activity owner = owner(r.getContext());
            if (owner != null && (owner.isDestroyed() || find(owner.getClass()) == null)) continue;
            Dialog d = dialog(r);
            if ((d == null || d.isShowing()) && under == (owner != null && owner != front())) res.add(r);
        }
        Collections.reverse(res);
        return res;
    }

    private static Dialog dialog(View root) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.getWindow() != null && d.getWindow().peekDecorView() == root) return d;
        return null;
    }

    private static PopupWindow popup(View root) {
        return root.getClass().getName().contains("PopupDecorView") ? ReflectionHelpers.getField(root, "this$0") : null;
    }

    private static Activity owner(Context c) {
        for (; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) if (c instanceof Activity) return (Activity) c;
        return null;
    }

    /** Roots to search, top-most first: the front activity's windows, the front activity, windows under it. */
    public List<View> roots() {
        List<View> r = windows(false);
        if (front() != null) r.add(front().getWindow().getDecorView());
        r.addAll(windows(true));
        return r;
    }

    /** The front activity, then its dialogs / popups / windows (bottom to top), then those under it. */
    public String screen() {
        StringBuilder sb = new StringBuilder("Activity: " + (front() == null ? "(none)" : front().getClass().getName()) + "\n");
        if (front() != null) list(front().getWindow().getDecorView(), sb);
        for (boolean under : new boolean[]{false, true}) {
            List<View> ws = windows(under);
            Collections.reverse(ws);
            for (View w : ws) {
                Dialog d = dialog(w);
                sb.append(under ? "(under the activity, on " + owner(w.getContext()).getClass().getSimpleName() + ") " : "")
                        .append(d != null ? "Dialog: " + d.getClass().getName() : popup(w) != null ? "PopupWindow:" : "Window: " + w.getClass().getSimpleName()).append('\n');
                list(w, sb);
            }
        }
        return sb.toString();
    }

    private void list(View root, StringBuilder sb) {
        for (View v : views(root)) {
            String line = null;
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : "";
            if (v instanceof EditText) {
                CharSequence hint = ((EditText) v).getHint();
                line = "[field " + key(v) + "] \"" + text + "\"" + (text.length() == 0 && hint != null ? " hint: " + hint : "");
            } else if (v instanceof CompoundButton) {
                line = "[check " + key(v) + (((CompoundButton) v).isChecked() ? " on] " : " off] ") + text;
            } else if (clickable(v)) {
                line = "[button " + key(v) + "]" + (text.length() > 0 ? " " + text : "") + (v.isEnabled() && (v.isClickable() || touchable(v)) ? "" : " (disabled)");
            } else if (text.length() > 0) {
                line = text.toString().replace('\n', ' ');
            } else if (v instanceof WebView) {
                line = "[web] " + ((WebView) v).getUrl();
            } else if (v.getParent() instanceof AdapterView) {
                line = "[item " + ((AdapterView<?>) v.getParent()).getPositionForView(v) + "]";
            }
            if (line != null) sb.append("  ").append(line).append('\n');
            if (text instanceof Spanned) {
                Spanned s = (Spanned) text;
                for (ClickableSpan cs : s.getSpans(0, s.length(), ClickableSpan.class)) {
                    sb.append("  [link ").append(s.subSequence(s.getSpanStart(cs), s.getSpanEnd(cs))).append("]\n");
                }
            }
        }
    }

    /** Visible views under v (v included), parents before children. */
    public static List<View> views(View v) {
        List<View> r = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return r;
        r.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r.addAll(views(((ViewGroup) v).getChildAt(i)));
        return r;
    }

    static List<String> texts(View v) {
        List<String> r = new ArrayList<>();
        for (View x : views(v)) if (x instanceof TextView && ((TextView) x).getText().length() > 0) r.add(((TextView) x).getText().toString());
        return r;
    }

    private static boolean clickable(View v) {
        return v.hasOnClickListeners() || touchable(v) || (v.isClickable() && v instanceof Button);
    }

    private static boolean touchable(View v) {
        Object li = ReflectionHelpers.getField(v, "mListenerInfo");
        return li != null && ReflectionHelpers.getField(li, "mOnTouchListener") != null;
    }

    /** A finger tap (down + up) at the middle of v, for views that act on touches rather than clicks. */
    public static void tap(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
            e.offsetLocation(-at[0], -at[1]);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    static String idName(View v) {
        try {
            return v.getId() != View.NO_ID && (v.getId() >>> 24) != 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Id entry name, else tag, else text. */
    public static String key(View v) {
        if (idName(v) != null) return idName(v);
        if (v.getTag() instanceof CharSequence || v.getTag() instanceof Number) return v.getTag().toString();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return ((TextView) v).getText().toString();
        return v.getClass().getSimpleName();
    }

    private static boolean matches(View v, String k) {
        if (k.equals(idName(v)) || (v.getTag() != null && k.equals(v.getTag().toString()))) return true;
        if (v.getContentDescription() != null && k.equals(v.getContentDescription().toString())) return true;
        if (!(v instanceof TextView)) return false;
        TextView t = (TextView) v;
        return k.equals(t.getText().toString().trim()) || (v instanceof EditText && t.getHint() != null && k.equals(t.getHint().toString()));
    }

    /** The first visible view matching k (id name, tag, text, content description, field hint), top-most window first. */
    public View findView(String k) {
        for (View r : roots()) for (View v : views(r)) if (matches(v, k)) return v;
        return null;
    }

    /** Taps the view named k (or its nearest clickable parent, or its list item, or a link text). False if none. Each action ends with a step(). */
    public boolean click(String k) {
        View v = findView(k);
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if (t.isClickable() || t.hasOnClickListeners() || touchable(t)) {
                if (!t.isEnabled() || !(t.isClickable() || touchable(t))) out.println("disabled: " + k); // setClickable(false) ignores taps
                else if (t.hasOnClickListeners()) t.performClick();
                else tap(t);
                step();
                return true;
            }
            if (t.getParent() instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) t.getParent();
                int pos = av.getPositionForView(t);
                av.performItemClick(t, pos, av.getItemIdAtPosition(pos));
                step();
                return true;
            }
        }
        if (v != null) {
            v.performClick();
            step();
            return true;
        }
        for (View r : roots()) {
            for (View tv : views(r)) {
                if (!(tv instanceof TextView) || !(((TextView) tv).getText() instanceof Spanned)) continue;
                Spanned s = (Spanned) ((TextView) tv).getText();
                for (ClickableSpan cs : s.getSpans(0, s.length(), ClickableSpan.class)) {
                    String t = s.subSequence(s.getSpanStart(cs), s.getSpanEnd(cs)).toString();
                    if (t.replaceAll("[《》\\s]", "").equals(k.replaceAll("[《》\\s]", ""))) {
                        cs.onClick(tv);
                        step();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Replaces the text of the EditText named k (id name, tag or hint). False if none. */
    public boolean type(String k, String text) {
        View v = findView(k);
        if (!(v instanceof EditText)) return false;
        v.requestFocus();
        ((EditText) v).setText(text);
        ((EditText) v).setSelection(((EditText) v).getText().length());
        return true;
    }

    /** The back key: to the top-most focusable dialog/popup window of the front activity, else to the activity. */
    public void back() {
        backKey();
        step();
    }

    private void backKey() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        for (View w : windows(false)) {
            Dialog d = dialog(w);
            PopupWindow p = popup(w);
            if (d != null) {
                d.dispatchKeyEvent(down);
                d.dispatchKeyEvent(up);
                return;
            }
            if (p != null ? p.isFocusable() : w.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                w.dispatchKeyEvent(down);
                w.dispatchKeyEvent(up);
                if (p != null && p.isShowing()) p.dismiss();
                return;
            }
        }
        if (front() != null) {
            front().dispatchKeyEvent(down);
            front().dispatchKeyEvent(up);
        }
    }

    /** Answers the pending permission request as the system dialog would (false if there is none). */
    public boolean answerPermission(boolean allow) {
        if (pendingPerm == null || !stack.contains(permEntry)) return false;
        String[] perms = pendingPerm.requestedPermissions;
        int[] res = new int[perms.length];
        // Every permission in the request gets the same answer, while the system dialog can grant
        // some and deny others.
        Arrays.fill(res, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(app).grantPermissions(perms);
        else shadowOf(app).denyPermissions(perms);
        Activity a = permEntry.activity();
        int code = pendingPerm.requestCode;
        Intent asked = permIntent;
        pendingPerm = null;
        permIntent = null;
        safe(() -> {
            if (asked != null) { // through Activity.dispatchActivityResult, which also ends the activity's pending request
                shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", res));
            } else {
                ReflectionHelpers.setField(Activity.class, a, "mHasCurrentPermissionsRequest", false);
                a.onRequestPermissionsResult(code, perms, res);
            }
        });
        step();
        return true;
    }

    // ---------------------------------------------------------------- Unity

    /**
     * Calls a public method of the running activity of class cls the way Unity does, from "Name rest-of-line": one
     * String parameter gets the whole rest; otherwise the rest is split at spaces and converted (boolean, int, long, double).
     */
    public Object call(Class<? extends Activity> cls, String line) throws Throwable {
        String[] w = line.trim().split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        Activity a = find(cls);
        if (a == null) throw new IllegalStateException(cls.getSimpleName() + " is not running");
        Method m = null;
        for (Method x : cls.getMethods()) if (x.getName().equals(w[0]) && (m == null || x.getParameterCount() > 0 == !rest.isEmpty())) m = x;
        if (m == null) throw new NoSuchMethodException(w[0]);
        Class<?>[] pt = m.getParameterTypes();
        String[] parts = pt.length == 1 ? new String[]{rest} : rest.isEmpty() ? new String[0] : rest.split("\\s+", pt.length);
        Object[] args = new Object[pt.length];
        for (int i = 0; i < pt.length; i++) {
            String s = i < parts.length ? parts[i] : "";
            args[i] = pt[i] == boolean.class ? Boolean.parseBoolean(s) : pt[i] == int.class ? Integer.parseInt(s)
                    : pt[i] == long.class ? Long.parseLong(s) : pt[i] == double.class ? Double.parseDouble(s) : s;
        }
        try {
            return m.invoke(a, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            step();
        }
    }

    private void safe(Runnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            error(t);
        }
    }

    void error(Throwable t) {
        out.println("error: " + t);
        StackTraceElement[] st = t.getStackTrace();
        for (int i = 0; i < Math.min(4, st.length); i++) out.println("    at " + st[i]);
        if (t.getCause() != null && t.getCause() != t) out.println("  caused by: " + t.getCause());
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
