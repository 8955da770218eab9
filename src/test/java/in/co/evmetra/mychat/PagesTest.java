/*
 * Checks the screens that show a student page in a WebView. Each menu button must start a screen
 * whose last loaded URL is an https page for the logged-in registration number. Fetching that URL
 * through the JVM's proxy and trust-store settings must return a page holding the expected text.
 * The exam results screen must hand PDF links to a viewer and keep loading other links itself.
 */
package in.co.evmetra.mychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PagesTest extends SchoolTest {
    // each button opens a screen that loads the student's page, and the school serves that page
    private static void pages(Activity menu, String[] buttons, String... shown) throws Exception {
        // buttons and shown are paired by index, so shown needs at least as many entries as
        // buttons.
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            Intent page = shadowOf(menu).getNextStartedActivity();
            // The recorded Intent is replayed into a real screen, because the URL is loaded only
            // once that screen runs.
            Activity screen = show(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page);
            String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://") && url.endsWith(".php?regno=1001"));
            // The page is fetched directly so the served content can be checked, not just the URL.
            try (InputStream in = new URL(url).openStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(url + ": " + html, html.contains(shown[i]));
            }
        }
    }

    @Test
    public void theFeePagesShowTheStudentsFees() throws Exception {
        login(1, "1001", "pass1001");
        pages(show(feesmain.class), new String[] {"School Fee", "Transport Fee", "Transport Fee History", "Fee History"},
                "Rs. 12,000 due on 10-01-2027", "Rs. 3,000 due on 10-01-2027", "Rs. 3,000 paid on 05-09-2026", "Rs. 12,000 paid on 05-09-2026");
    }

    @Test
    public void theAcademicsPagesShowTheStudentsResults() throws Exception {
        login(1, "1001", "pass1001");
        pages(show(AcademicsMain.class), new String[] {"Time Table", "Next Class Test", "Class Test Results", "Subject Rank", "Wall of Fame", "Exam Results"},
                "English, Mathematics, Science", "chapter 5: fractions", "18 / 20", "Rank 2 of 32", "First prize", "Total 452 / 500");
    }

    @Test
    public void examResultsHandPdfLinksToAViewer() throws Exception {
        login(1, "1001", "pass1001");
        ExamsResult e = show(ExamsResult.class);
        WebView web = (WebView) e.findViewById(R.id.webView);
        // The client is called as the WebView would call it when a link is followed. A .pdf link
        // must start an ACTION_VIEW intent typed application/pdf.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://ABCPS.schoolhost.example/reports/halfyearly.pdf");
        Intent viewer = shadowOf(e).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf", viewer.getAction() + " " + viewer.getType());
        // A link that is not a PDF must instead be loaded into the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://ABCPS.schoolhost.example/get_marks_in_app.php?regno=1002");
        assertEquals("https://ABCPS.schoolhost.example/get_marks_in_app.php?regno=1002", shadowOf(web).getLastLoadedUrl());
    }
}
