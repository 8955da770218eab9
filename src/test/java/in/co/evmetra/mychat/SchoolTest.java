package in.co.evmetra.mychat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import schoolserver.SchoolServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app against the school server stand-in: one server a test JVM, on a fresh copy of
 * stubs/data for every test, reached through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SchoolTest {
    static final AtomicInteger replies = new AtomicInteger();

    @Before
    public void startSchool() throws Exception {
        shown.clear();
        if (System.getProperty("school.data") == null) {
            Path data = Files.createTempDirectory("school-data");
            SchoolServer server = new SchoolServer(0, data, data.resolveSibling(data.getFileName() + "-keys"));
            String port = String.valueOf(server.port());
            // the school is asked over https alone: a cleartext request finds no server
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "1");
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            System.setProperty("javax.net.ssl.trustStore", server.trustStore().toString());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("school.data", data.toString());
        }
        Path data = data();
        try (Stream<Path> old = Files.walk(data)) {
            old.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(data)).forEach(p -> p.toFile().delete());
        }
        Path from = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, data.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // the support library keeps one LocalBroadcastManager a JVM, with the last test's receivers
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.incrementAndGet();
            }
        }, new IntentFilter("in.co.evmetra.mychat.CUSTOM_INTENT"));
    }

    static Path data() {
        return Paths.get(System.getProperty("school.data"));
    }

    /** Appends lines to a data file of the stand-in, as the school does while it runs. */
    static void school(String file, String... lines) throws IOException {
        Files.writeString(data().resolve(file), String.join("\n", lines) + "\n", StandardCharsets.UTF_8, StandardOpenOption.APPEND);
    }

    static String schoolFile(String file) throws IOException {
        return Files.readString(data().resolve(file));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // time goes on, for what waits on the clock (the picture loader's batches)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Runs the action, then waits until the server's reply has reached the screens. */
    static void reply(Step action) throws Exception {
        int before = replies.get();
        action.run();
        await(() -> replies.get() > before);
    }

    /** Answers the screen's last request with a page, not the number that it waits for. */
    static void answeredWithAPage(Activity a) throws Exception {
        Field request = a.getClass().getDeclaredField("mysign");
        request.setAccessible(true);
        ((SigninActivity) request.get(a)).webresult = "<html>Service Unavailable</html>";
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("in.co.evmetra.mychat.CUSTOM_INTENT"));
        idle();
    }

    static final List<ActivityController<?>> shown = new ArrayList<>();

    /** Starts a screen, as the app does: the screen shown before it is paused. */
    static <T extends Activity> T show(Class<T> type, Intent intent) {
        for (ActivityController<?> c : shown) {
            c.pause();
        }
        shown.clear();
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        shown.add(c);
        return c.get();
    }

    static <T extends Activity> T show(Class<T> type) {
        return show(type, null);
    }

    /** Starts a screen and waits for the reply to the request that it sends at its start. */
    static <T extends Activity> T open(Class<T> type) throws InterruptedException {
        int before = replies.get();
        T activity = show(type);
        await(() -> replies.get() > before);
        return activity;
    }

    interface Step {
        void run() throws Exception;
    }

    /** Fills a login form (MainActivity or addStudent) and sends it. */
    static void fill(Activity a, int branch, String rno, String pass) throws InterruptedException {
        ((Spinner) a.findViewById(R.id.spinner)).setSelection(branch);
        idle();
        ((EditText) a.findViewById(R.id.uname)).setText(rno);
        ((EditText) a.findViewById(R.id.password)).setText(pass);
        a.findViewById(R.id.button).performClick();
    }

    /** Logs in through MainActivity, as a parent does; returns the screen that it opens. */
    static Intent login(int branch, String rno, String pass) throws Exception {
        MainActivity a = show(MainActivity.class);
        reply(() -> fill(a, branch, rno, pass));
        return shadowOf(a).getNextStartedActivity();
    }

    static void buttons(View v, List<Button> found) {
        if (v instanceof Button) {
            found.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                buttons(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    /** Clicks the button with that text. */
    static void click(Activity a, String text) {
        List<Button> found = new ArrayList<>();
        buttons(a.findViewById(android.R.id.content), found);
        for (Button b : found) {
            if (b.getText().toString().equals(text)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Types a message and sends it with the screen's Send button. */
    static void send(Activity a, String message) throws InterruptedException {
        EditText msg = (EditText) a.findViewById(R.id.msg);
        msg.setText(message);
        click(a, "Send");
    }

    /** The texts of a list's rows, each row's views joined by " / ". */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(text(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return sb.toString();
    }

    static String text(View v) {
        if (v instanceof android.widget.TextView) {
            return ((android.widget.TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = text(g.getChildAt(i));
                if (!t.isEmpty()) {
                    sb.append(sb.length() > 0 ? " / " : "").append(t);
                }
            }
        }
        return sb.toString();
    }
}
