/*
 * Checks the circular and homework screens. After a login, a screen's list is compared with the
 * data, two new rows are appended to the data file, and a second visit must add only the row meant
 * for the student's class. Every step goes through the SchoolTest helpers (login, open, school,
 * rows), which start the app against freshly copied data and wait for each reply.
 */
package in.co.evmetra.mychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

public class NoticesTest extends SchoolTest {
    // the student's notices are listed; a later visit fetches only the newer ones
    private void newerOnly(Class<? extends Activity> screen, String file, int count, String... shown) throws Exception {
        login(1, "1001", "pass1001");
        ListView list = (ListView) open(screen).findViewById(R.id.custom_list);
        String rows = rows(list);
        assertEquals(rows, count, list.getAdapter().getCount());
        for (String s : shown) {
            assertTrue(s + " in " + rows, rows.contains(s));
        }
        // Only the first appended row is for class V A and the second is for VI B. So exactly one
        // row, count + 1, must appear, and the VI B row must be filtered out.
        school("ABCPS/" + file, "5|V|A|17-12-2026|Sports kit|-|Bring the sports kit on Monday.",
                "6|VI|B|17-12-2026|Chess club|-|For class VI B.");
        ListView again = (ListView) open(screen).findViewById(R.id.custom_list);
        assertEquals(count + 1, again.getAdapter().getCount());
        // The new row is checked at the end of the list, so rows fetched later are appended after
        // those already shown.
        assertTrue(rows(again).endsWith("Sports kit\nFor V A / 17-12-2026 / - / Bring the sports kit on Monday.\n"));
    }

    @Test
    public void circularsOfTheStudentsClassAreShownAndOnlyNewerOnesFetched() throws Exception {
        newerOnly(circular.class, "circulars.txt", 2, "Winter vacation\nFor All Classes All Sections / 01-12-2026 / winter.pdf",
                "Picnic\nFor V A / 05-12-2026 / picnic.pdf / Class V A goes to the city park on 18-12-2026.");
    }

    @Test
    public void homeworkOfTheStudentsClassIsShownAndOnlyNewerFetched() throws Exception {
        newerOnly(hwork.class, "homework.txt", 3, "Mathematics\nFor V A", "English\nFor V All Sections", "Library\nFor All Classes All Sections");
    }

    @Test
    public void anotherStoredStudentSeesOnlyTheCircularsOfHisClass() throws Exception {
        login(1, "1001", "pass1001");
        open(circular.class);
        addStudent add = show(addStudent.class);
        // Stores a second student, then taps his row at position 1, after the logged-in student,
        // so he becomes current before the circulars are opened again.
        reply(() -> fill(add, 1, "1003", "pass1003"));
        shadowOf((ListView) add.findViewById(R.id.student_list)).performItemClick(1);
        String rows = rows((ListView) open(circular.class).findViewById(R.id.custom_list));
        // Exact comparison: only his class's and the all-classes circulars may appear, and none of
        // class V A.
        assertEquals("Winter vacation\nFor All Classes All Sections / 01-12-2026 / winter.pdf / The school is closed from 24-12-2026 to 01-01-2027.\n"
                + "Science fair\nFor VI All Sections / 08-12-2026 / - / Class VI projects are due on 20-12-2026.\n", rows);
    }
}
