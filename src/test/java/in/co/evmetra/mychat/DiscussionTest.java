/*
 * Robolectric tests of the class discussion screens, run through SchoolTest's helpers against the
 * school's data files. The first test sends topics and checks that they show as pending. It then
 * edits topics.txt to approve or reject them and reopens the screen to see the new status. The
 * second test opens an approved topic's answers, sends an answer and checks it both in the list
 * and in answers.txt. After answeredWithAPage, both tests expect the failure toast and an
 * unchanged row count.
 */
package in.co.evmetra.mychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DiscussionTest extends SchoolTest {
    /**
     * Marks a pending topic of user 1001 as decided: in a line of the form
     * digits|1001|topic|field|P|, the "|P|" becomes "|status|apno". For example, "5|1001|Can we
     * skip homework?|x|P|" with R and 4 becomes "5|1001|Can we skip homework?|x|R|4". topic is
     * read as a regular expression, which is why callers escape the question mark.
     */
    private static void decide(String topic, String status, int apno) throws Exception {
        String topics = schoolFile("ABCPS/topics.txt").replaceAll("(\\d+\\|1001\\|" + topic + "\\|[^|]*)\\|P\\|", "$1|" + status + "|" + apno);
        Files.writeString(data().resolve("ABCPS/topics.txt"), topics);
    }

    @Test
    public void aTopicIsPendingUntilTheSchoolApprovesOrRejectsIt() throws Exception {
        login(1, "1001", "pass1001");
        class_discussion d = open(class_discussion.class);
        ListView list = (ListView) d.findViewById(R.id.msgview);
        assertEquals("01-12-2026 / Started by : Ravi Kumar of V - A / When is the science project due? / Approved\n", rows(list));
        // An empty message is refused locally with a toast.
        send(d, "");
        assertEquals("Empty Message is not Allowed", ShadowToast.getTextOfLatestToast());
        reply(() -> send(d, "Can we have a chess club?"));
        reply(() -> send(d, "Can we skip homework?"));
        assertEquals("Discussion Topic Sent Successfully !", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(list).contains("Started by Me / Can we skip homework? / Pending for Approval"));
        // The seeded topic plus the two that were sent.
        assertEquals(3, list.getAdapter().getCount());
        answeredWithAPage(d);
        assertEquals("Discussion Topic not Sent ! Please Try Again After Some Time !", ShadowToast.getTextOfLatestToast());
        // The failed send adds no row.
        assertEquals(3, list.getAdapter().getCount());
        decide("Can we have a chess club\\?", "A", 3);
        decide("Can we skip homework\\?", "R", 4);
        // A freshly opened screen reads the edited topics file, so the statuses now come from
        // decide.
        String rows = rows((ListView) open(class_discussion.class).findViewById(R.id.msgview));
        assertTrue(rows, rows.contains("Started by Me / Can we have a chess club? / Approved"));
        assertTrue(rows, rows.contains("Started by Me / Can we skip homework? / Rejected"));
        // Still three rows: deciding a topic changes its status, not the number of topics.
        assertEquals(rows, 3, rows.split("\n").length);
    }

    @Test
    public void anApprovedTopicShowsItsAnswersAndTakesANewOne() throws Exception {
        login(1, "1001", "pass1001");
        class_discussion d = open(class_discussion.class);
        // Clicking the approved topic starts answer_discussion, which the test then opens
        // directly.
        shadowOf((ListView) d.findViewById(R.id.msgview)).performItemClick(0);
        Intent answers = shadowOf(d).getNextStartedActivity();
        assertEquals(answer_discussion.class.getName(), answers.getComponent().getClassName());
        answer_discussion a = open(answer_discussion.class);
        ListView list = (ListView) a.findViewById(R.id.msgview12);
        assertEquals("01-12-2026 / Started by : Ravi Kumar of V - A / When is the science project due?\n"
                + "02-12-2026 / Answer by Me / Next Friday, I think.\n"
                + "03-12-2026 / Answer by : Class Teacher (Admin)  / It is due on 20-12-2026.\n", rows(list));
        reply(() -> send(a, "Thank you."));
        assertTrue(rows(list).endsWith(" / Answer by Me / Thank you.\n"));
        answeredWithAPage(a);
        assertEquals("Discussion Topic not Sent ! Please Try Again After Some Time !", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getCount());
        // The sent answer has reached the school's answers file.
        assertTrue(schoolFile("ABCPS/answers.txt").contains("3|1|1001|Thank you.|"));
    }
}
