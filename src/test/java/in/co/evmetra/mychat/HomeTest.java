/*
 * Robolectric tests of the home screen and the push notice path. They check that each home button
 * starts its screen. They check that the first home visit starts GooglePlayServicesActivity, whose
 * service stores the token on the school's server and marks the student as registered, so a later
 * visit starts nothing. They also check that Rmobile keeps a token in its own preferences, and
 * that a push notice given to MyGcmListenerService appears in Push_Notc.
 */
package in.co.evmetra.mychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends SchoolTest {
    @Test
    public void homeShowsTheStudentAndOpensEveryScreen() throws Exception {
        login(1, "1001", "pass1001");
        nextpage home = show(nextpage.class);
        assertTrue(home.getTitle().toString().endsWith(" (Asha Verma)"));
        // The first started activity is the push registration; taking it off the queue lines the
        // remaining intents up with the clicks below.
        shadowOf(home).getNextStartedActivity(); // the push registration
        List<Button> buttons = new ArrayList<>();
        // The expected names below follow the order in which buttons gathers them from the content
        // view.
        buttons(home.findViewById(android.R.id.content), buttons);
        List<String> opened = new ArrayList<>();
        for (Button b : buttons) {
            b.performClick();
            opened.add(shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
        }
        // This view is clicked separately from the collected buttons, and it opens the last screen
        // in the expected list.
        home.findViewById(R.id.imageButton).performClick();
        opened.add(shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
        assertEquals(Arrays.asList(".Push_Notc", ".circular", ".hwork", ".mycal", ".School_Calendar", ".AcademicsMain",
                ".ssubject", ".sachievement", ".scomplaint", ".classmates", ".photogallery", ".sbuslocation", ".svehicle",
                ".class_discussion", ".connectmain", ".feesmain", ".schoolDetails", ".addStudent", ".profile"), opened);
    }

    @Test
    public void anUnregisteredStudentIsRegisteredForPushOnce() throws Exception {
        login(1, "1001", "pass1001");
        nextpage home = show(nextpage.class);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GooglePlayServicesActivity.class.getName(), started.getComponent().getClassName());
        GooglePlayServicesActivity play = show(GooglePlayServicesActivity.class, started);
        assertTrue(play.isFinishing());
        Intent service = shadowOf(play).getNextStartedService();
        // Runs the registration service's work synchronously, so the token and status checks below
        // can follow at once.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        // Asks InstanceID for this sender's token, the value the service is expected to have
        // stored for student 1001.
        String token = InstanceID.getInstance(play).getToken(play.getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        assertTrue(schoolFile("ABCPS/tokens.txt").contains("1001|" + token));
        assertEquals(1, new DBHelper(play).getregstatus("1001", "ABCPS"));
        // Empties the queue of started activities before the next visit.
        while (shadowOf(play).getNextStartedActivity() != null) {
        }
        nextpage again = show(nextpage.class);
        // The home screen of a registered student starts no registration again.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void rmobileKeepsATokenInItsPreferences() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new Rmobile(app, 0);
        // Rmobile gets its token in the background, so the test waits until the token appears in
        // the preferences.
        await(() -> !app.getSharedPreferences(Rmobile.SHARD_PREF, Context.MODE_PRIVATE).getString(Rmobile.GCM_TOKEN, "").isEmpty());
        String token = app.getSharedPreferences(Rmobile.SHARD_PREF, Context.MODE_PRIVATE).getString(Rmobile.GCM_TOKEN, "");
        // A second instance reports the same token that the first one saved.
        assertEquals(token, new Rmobile(app, 0).token);
    }

    @Test
    public void aPushNoticeIsStoredAndListed() throws Exception {
        login(1, "1001", "pass1001");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyGcmListenerService.class)
                .putExtra("message", "Sports Day").putExtra("title", "20-01-2027")
                .putExtra("subtitle", "sports.pdf").putExtra("tickerText", "Wear the house colours.");
        // Starting the service with this intent delivers the notice as a push would.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        Push_Notc notices = show(Push_Notc.class);
        // The row shows message, title, subtitle and tickerText in that order, the four entries
        // that CustomListAdapter puts in one row.
        assertEquals("Sports Day / 20-01-2027 / sports.pdf / Wear the house colours.\n",
                rows((ListView) notices.findViewById(R.id.custom_list)));
    }
}
