/*
 * Robolectric tests of the login screen. login picks a branch by index, enters a username and
 * password, and returns the intent started on success, or null when the login is refused. The
 * tests then check the toast shown and what was stored in preferences and DBHelper. The failure
 * cases cover a wrong password, empty fields, no network and an unreachable server. A student who
 * is already stored sends the app to addStudent.
 */
package in.co.evmetra.mychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SchoolTest {
    @Test
    public void aStudentLogsInAndReachesHome() throws Exception {
        Intent next = login(1, "1001", "pass1001");
        assertEquals(nextpage.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A successful login saves the username, the student's name and the school code.
        assertEquals("1001 Asha Verma ABCPS", prefs.getString("UNAME", "") + " " + prefs.getString("SNAME", "") + " " + prefs.getString("SCODE", ""));
        // search gives 1 once the pair of student and school is stored locally.
        assertEquals(1, new DBHelper(RuntimeEnvironment.getApplication()).search("1001", "ABCPS"));
    }

    @Test
    public void theChosenBranchIsTheSchoolAskedAndStored() throws Exception {
        Intent next = login(2, "J201", "hill201");
        assertEquals(nextpage.class.getName(), next.getComponent().getClassName());
        // Branch 2 maps to school code mhilljb, which is stored both with the student and in
        // preferences.
        assertEquals(1, new DBHelper(RuntimeEnvironment.getApplication()).search("J201", "mhilljb"));
        assertEquals("mhilljb", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("SCODE", ""));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        assertNull(login(1, "1001", "wrong"));
        assertEquals("Username and password doesn't match", ShadowToast.getTextOfLatestToast());
        // A refused login stores no student.
        assertEquals(0, new DBHelper(RuntimeEnvironment.getApplication()).numberOfRows());
    }

    @Test
    public void aMissingBranchOrFieldIsAskedFor() throws Exception {
        // Each fill checks one missing value; branch 0 means no school was chosen.
        MainActivity a = show(MainActivity.class);
        fill(a, 0, "1001", "pass1001");
        assertEquals("Please Select the School", ShadowToast.getTextOfLatestToast());
        fill(a, 1, "", "pass1001");
        assertEquals("Please Enter Username", ShadowToast.getTextOfLatestToast());
        fill(a, 1, "1001", "");
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutANetworkTheLoginSaysSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request is not attempted and the login reports it.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(login(1, "1001", "pass1001"));
        assertEquals("Internet Connection Not Available ! \n Can not Login !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableServerIsAConnectionError() throws Exception {
        // Pointing the HTTPS proxy at port 1 makes the request fail, so the login reports a
        // connection error; the old port is restored in finally for later tests.
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            assertNull(login(1, "1001", "pass1001"));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
        assertEquals("Connection Error !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withAStoredStudentTheAppOpensTheStudentList() throws Exception {
        // Once a student is stored, the login screen forwards to addStudent.
        login(1, "1001", "pass1001");
        MainActivity a = show(MainActivity.class);
        assertEquals(addStudent.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
