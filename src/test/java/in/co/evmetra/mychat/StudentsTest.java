/*
 * Checks the list of stored students. A second student is added through the add form after a
 * login, and a first one with none stored. A duplicate or a form with no school chosen is refused.
 * Tapping a listed student opens the home screen with that student's values saved in the default
 * shared preferences.
 */
package in.co.evmetra.mychat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StudentsTest extends SchoolTest {
    /**
     * Logs in first, so one student is already stored when the form opens.
     */
    private addStudent addForm() throws Exception {
        login(1, "1001", "pass1001");
        return show(addStudent.class);
    }

    @Test
    public void anotherStudentIsAddedAndATapOpensHomeAsThatStudent() throws Exception {
        addStudent a = addForm();
        ListView list = (ListView) a.findViewById(R.id.student_list);
        // Branch 1 in the school spinner; position 0 is refused as no school chosen, as the last
        // check of aStoredStudentIsNotAddedAgain shows.
        reply(() -> fill(a, 1, "1002", "pass1002"));
        assertEquals("Student Added Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        // search must return 1 for the stored registration number and school code.
        assertEquals(1, new DBHelper(a).search("1002", "ABCPS"));
        // Position 1 is the added student, after the logged-in one.
        shadowOf(list).performItemClick(1);
        assertEquals(nextpage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        // All three preferences are joined, so a single assertion shows every value on failure.
        assertEquals("1002 Ravi Kumar ABCPS", prefs.getString("UNAME", "") + " " + prefs.getString("SNAME", "") + " " + prefs.getString("SCODE", ""));
    }

    @Test
    public void theFirstStudentIsAddedToTheEmptyList() throws Exception {
        // No login here, so the database starts with no students.
        addStudent a = show(addStudent.class);
        reply(() -> fill(a, 2, "J201", "hill201"));
        assertEquals("Student Added Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) a.findViewById(R.id.student_list)).getAdapter().getCount());
    }

    @Test
    public void aStoredStudentIsNotAddedAgain() throws Exception {
        addStudent a = addForm();
        // No reply wait: the duplicate is refused with a toast straight away, and the row count
        // stays at 1.
        fill(a, 1, "1001", "pass1001");
        assertEquals("This Student Already Added !", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DBHelper(a).numberOfRows());
        // School position 0 gets its own refusal toast.
        fill(a, 0, "1002", "pass1002");
        assertEquals("Please Select School", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showStudentListsTheStudentsAndATapOpensHome() throws Exception {
        login(1, "1001", "pass1001");
        showStudent a = show(showStudent.class);
        ListView list = (ListView) a.findViewById(R.id.holi_list);
        assertEquals("Regn. Number  : 1001\nStudent Name  : Asha Verma\nSchool Code  : ABCPS\n", rows(list));
        shadowOf(list).performItemClick(0);
        assertEquals(nextpage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", PreferenceManager.getDefaultSharedPreferences(a).getString("UNAME", ""));
    }
}
