/*
 * Launches the login screen once in Robolectric against a server already running on the port from
 * school.port, 8765 when unset. Both http and https are sent to that port through the proxy
 * properties. It then prints the screen's title and, depth first, every visible spinner and text
 * view. Nothing is asserted; it is written as a test only so that the runner can start it.
 */
package in.co.evmetra.mychat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, pointed at the running school server stand-in (-Dschool.port,
 * its trust store in target/school-server), and prints what the launch screen shows. Run by the
 * README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        String port = System.getProperty("school.port", "8765");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", "target/school-server/trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== " + screen.getTitle() + " ==");
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void print(View v) {
        // An invisible or gone view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A Spinner is also a ViewGroup, so it must be matched before the ViewGroup branch, or its
        // item views would be printed instead.
        if (v instanceof Spinner) {
            Spinner s = (Spinner) v;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < s.getCount(); i++) {
                items.append(i > 0 ? " | " : "").append(s.getItemAtPosition(i));
            }
            // Prints the selected item, then every choice joined by " | ".
            System.out.println("[spinner] " + s.getSelectedItem() + "  (" + items + ")");
        } else if (v instanceof TextView) {
            // Buttons and EditTexts are TextViews too, so they are printed here. The hint is added
            // only where one is set.
            TextView t = (TextView) v;
            System.out.println("[" + v.getClass().getSimpleName() + "] " + t.getText()
                    + (t.getHint() != null ? " (" + t.getHint() + ")" : ""));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
