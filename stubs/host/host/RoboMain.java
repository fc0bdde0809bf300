// Stand-in for the device and Unity's side of the game (the start): boots Robolectric and runs the interactive
// console InteractiveSession (stand-in servers + the app + stdin commands) through JUnitCore, outside any test report.
// mvn -q -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=host.RoboMain
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class RoboMain {
    private static volatile boolean done;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (!done) System.out.println("session ended: the app ended the process");
            System.out.flush();
        }));
        Result r = new JUnitCore().run(InteractiveSession.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        done = true;
        System.out.println(r.wasSuccessful() ? "session ok" : "session failed");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
