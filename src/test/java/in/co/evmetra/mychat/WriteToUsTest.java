/*
 * Checks the two contact screens reached from the connect menu. A sent question is listed as the
 * parent's query and stored in the school's messages file. Once the file holds an answer, the next
 * visit shows it, and a visit after that sends no request. A page returned in place of the
 * expected number must show a failure toast. Parent feedback must be written to the feedback file.
 */
package in.co.evmetra.mychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WriteToUsTest extends SchoolTest {
    @Test
    public void aMessageIsSentAndTheSchoolsAnswerShowsOnTheNextVisit() throws Exception {
        login(1, "1001", "pass1001");
        connectmain c = show(connectmain.class);
        click(c, "Write to Us");
        assertEquals(write_to_us.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        write_to_us w = show(write_to_us.class);
        // reply waits for the broadcast of the server's answer before the toast is read.
        reply(() -> send(w, "Is there school on Saturday?"));
        assertEquals("Message Sent Successfully !", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) w.findViewById(R.id.msgview);
        assertTrue(rows(list).endsWith("Your Query - \n\nIs there school on Saturday?\n"));
        // A page fed in as the answer must show the failure toast and add no row, so the list
        // keeps one entry.
        answeredWithAPage(w);
        assertEquals("Message not Sent ! Please Try Again After Some Time !", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        String messages = schoolFile("ABCPS/messages.txt");
        assertTrue(messages.contains("1001|1|Is there school on Saturday?|"));
        // Fills the empty answer and date fields at the end of the stored line, as the school
        // would when answering.
        Files.writeString(data().resolve("ABCPS/messages.txt"), messages.replaceAll("(1001\\|1\\|.*)\\|\\|\n", "$1|No, it is a holiday.|17-12-2026\n"));
        String rows = rows((ListView) open(write_to_us.class).findViewById(R.id.msgview));
        assertTrue(rows, rows.endsWith("17-12-2026\n\n School Answer - \n\nNo, it is a holiday.\n"));
        int before = replies.get();
        // Uses show, not open: a fetch for an answered message would raise the reply counter.
        show(write_to_us.class);
        assertEquals("an answered message is not asked for again", before, replies.get());
    }

    @Test
    public void theParentsFeedbackIsSent() throws Exception {
        login(1, "1001", "pass1001");
        connectmain c = show(connectmain.class);
        click(c, "Parent Feedback");
        assertEquals(parent_feedback.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        parent_feedback f = show(parent_feedback.class);
        ((EditText) f.findViewById(R.id.study1)).setText("2");
        ((EditText) f.findViewById(R.id.tv_1)).setText("1");
        ((EditText) f.findViewById(R.id.games1)).setText("1");
        ((Spinner) f.findViewById(R.id.eld1)).setSelection(1);
        // idle lets the spinner selection settle before Submit reads the form.
        idle();
        reply(() -> click(f, "Submit"));
        assertEquals("Response Submitted Successfully", ShadowToast.getTextOfLatestToast());
        // The saved line must carry the registration number, the typed numbers and the spinner
        // values, in form order.
        assertTrue(schoolFile("ABCPS/feedback.txt").contains("1001|2|1|1|Good|Bad"));
    }
}
