package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingStandInService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The tests' side of the stand-in server that Maven starts (stubs/server): waits until it answers, and reads the
 * requests it logged.
 */
public final class StandIn {

    /**
     * A relative path, so it resolves against the working directory of the test run.
     */
    private static final Path LOG = Paths.get("target/standin-requests.log");

    public static void awaitServer() {
        await("the stand-in server on 127.0.0.1:443", () -> {
            try (Socket socket = new Socket()) {
                // A connect that is refused or times out after 500 ms gives false and is retried
                // until await's 20 s run out.
                socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    /**
     * Does the device's part for billing: installs the billing stand-in as the Play store's billing service.
     */
    public static void installBilling(Application app) {
        // Robolectric hands BINDER to bindService for an intent with exactly this action and
        // package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", BillingStandInService.class.getName()), BillingStandInService.BINDER);
    }

    /** The requests logged so far; a test reads what came after with requestsSince. */
    public static int mark() {
        // A mark is a line count, so it holds only while the log grows by appending.
        return requests().size();
    }

    public static List<String> requestsSince(int mark) {
        List<String> all = requests();
        // min keeps a mark beyond the log's end from throwing; such a mark gives an empty list.
        return all.subList(Math.min(mark, all.size()), all.size());
    }

    /** How many requests after mark hold this text. */
    public static int countRequests(int mark, String text) {
        int count = 0;
        for (String line : requestsSince(mark)) {
            // Counts matching lines, not occurrences within one line.
            count += line.contains(text) ? 1 : 0;
        }
        return count;
    }

    /** The first request after mark whose log line holds all these texts. */
    public static String awaitRequest(int mark, String... texts) {
        // A one-element array lets the lambda hand back the line it found.
        String[] found = new String[1];
        await("a request with " + String.join(", ", texts), () -> {
            for (String line : requestsSince(mark)) {
                boolean all = true;
                for (String text : texts) {
                    // All the texts must be in the same line, in any order.
                    all &= line.contains(text);
                }
                if (all) {
                    found[0] = line;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds, for 20 s at most. */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            // The condition is checked first, so one that already holds returns without running
            // the looper.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> requests() {
        try {
            // A missing log means no requests yet. The whole file is read again on every poll.
            return Files.exists(LOG) ? Files.readAllLines(LOG, StandardCharsets.UTF_8) : Collections.<String>emptyList();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
