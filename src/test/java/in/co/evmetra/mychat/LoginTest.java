package in.co.evmetra.mychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SchoolTest {
    @Test
    public void aStudentLogsInAndReachesHome() throws Exception {
        Intent next = login(1, "1001", "pass1001");
        assertEquals(nextpage.class.getName(), next.getComponent().getClassName());
        assertEquals(1, new DBHelper(RuntimeEnvironment.getApplication()).search("1001", "ABCPS"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        login(1, "1001", "wrong");
        assertEquals("Username and password doesn't match", ShadowToast.getTextOfLatestToast());
    }
}
