// Stand-in for Unity and the player (the console; not a test: the name matches no Surefire pattern): starts the
// stand-in servers, points "sdk.server.url" at them, launches SDKLaunchActivity (splash -> NoflandMainActivity)
// and reads stdin lines until EOF or "quit": Unity calls ("Init", "Pay {...}", "ShowFloatView true", ...) and
// screen / click <id|tag|text> / type <id|tag> <text> / back / allow / deny / wait <seconds> (lets real time pass),
// and scanFile <path>: Unity's direct call of helpers.AndroidHelper.scanFile (each image row it adds to MediaStore prints).
// The main looper runs in real time between commands; Toasts, activities and permission requests are printed.
package host;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;

import com.telvavan.nofland.mk.NoflandMainActivity;
import com.telvavan.nofland.mk.SDKLaunchActivity;
import com.unity3d.player.UnityPlayer;

import helpers.AndroidHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InteractiveSession {
    static final List<String> UNITY = List.of("Init", "Login", "Logout", "SetGameData", "SubmitGameData", "Pay",
            "ShowFloatView", "ShowAgreement", "TrackEvent", "Exit", "ShowToast");
    private static final String EOF = "\u0000EOF";

    @Test
    public void session() throws Exception {
        PrintStream out = System.out;
        String base = StandInServers.start();
        System.setProperty("sdk.server.url", base);
        out.println("stand-in servers on " + base);
        AppDriver d = new AppDriver();
        d.launch(SDKLaunchActivity.class);
        if (!d.waitFor(() -> d.find(NoflandMainActivity.class) != null, 15000)) out.println("NoflandMainActivity did not open");
        d.settle();
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) q.put(l);
            } catch (Exception ignored) {
            }
            q.add(EOF);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        boolean echo = System.console() == null;
        out.println("ready: " + String.join(" ", UNITY) + " | screen | click <id|tag|text> | type <id|tag> <text> | back | allow | deny | wait <s> | scanFile <path> | quit");
        long settleUntil = 0;
        while (true) {
            d.step();
            if (d.stack.isEmpty()) {
                out.println("(no activity left)");
                break;
            }
            if (System.currentTimeMillis() < settleUntil || !StandInServers.quietFor(150)) {
                AppDriver.sleep(10);
                continue;
            }
            String line = q.poll(10, TimeUnit.MILLISECONDS);
            if (line == null || line.trim().isEmpty()) continue;
            if (line.equals(EOF)) break;
            line = line.trim();
            if (echo) out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                run(d, line, out);
            } catch (Throwable t) {
                d.error(t);
            }
            settleUntil = System.currentTimeMillis() + 1500;
        }
    }

    private static void run(AppDriver d, String line, PrintStream out) throws Throwable {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "screen":
                out.print(d.screen());
                break;
            case "click":
                if (!d.click(arg)) out.println("no such view: " + arg);
                break;
            case "type": {
                String[] kv = arg.split("\\s+", 2);
                if (!d.type(kv[0], kv.length > 1 ? kv[1] : "")) out.println("no such field: " + kv[0]);
                break;
            }
            case "back":
                d.back();
                break;
            case "allow":
            case "deny":
                if (!d.answerPermission(w[0].equals("allow"))) out.println("no permission request pending");
                break;
            case "wait":
                d.waitFor(() -> false, (long) (Double.parseDouble(arg) * 1000));
                break;
            case "scanFile":
                scanFile(arg, out);
                break;
            default:
                if (!UNITY.contains(w[0])) {
                    out.println("unknown command: " + w[0]);
                    break;
                }
                Class<? extends Activity> main = NoflandMainActivity.class;
                d.call(main, line);
        }
    }

    /** Unity's static call of the gallery helper on the game's thread; prints each image row it adds to MediaStore. */
    private static void scanFile(String path, PrintStream out) throws IOException {
        ShadowContentResolver cr = shadowOf(UnityPlayer.currentActivity.getContentResolver());
        int seen = cr.getInsertStatements().size();
        try {
            AndroidHelper.scanFile(path);
        } finally {
            List<ShadowContentResolver.InsertStatement> rows = cr.getInsertStatements();
            for (ShadowContentResolver.InsertStatement r : rows.subList(seen, rows.size())) {
                if (!r.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) continue;
                ContentValues v = r.getContentValues();
                out.println("Gallery: " + v.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME) + " "
                        + v.getAsLong(MediaStore.Images.ImageColumns.SIZE) + " bytes");
            }
        }
    }
}
