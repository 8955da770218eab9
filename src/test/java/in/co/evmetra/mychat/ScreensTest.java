/*
 * Checks the student screens that list school data: profile, calendars, transport, subjects,
 * remarks, school details, bus location, classmates, gallery and attendance. Each test logs in and
 * opens a screen with open, so its first server reply has arrived. The list rows built by rows are
 * then compared with the data files, which some tests edit first. Image checks run the main looper
 * until a picture is set. The school details test also drives that screen's local database
 * directly.
 */
package in.co.evmetra.mychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends SchoolTest {
    private static ListView list(android.app.Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * Checks the count first, with the rendered rows as the message, then each part as a
     * substring, so any failure shows the whole list.
     */
    private static void assertRows(ListView list, int count, String... parts) {
        String rows = rows(list);
        assertEquals(rows, count, list.getAdapter().getCount());
        for (String part : parts) {
            assertTrue(part + " in " + rows, rows.contains(part));
        }
    }

    /**
     * Runs the main looper through await until the picture loader has set a drawable, failing at
     * await's time limit. The view is returned so the call can be chained.
     */
    private static ImageView loaded(ImageView image) throws InterruptedException {
        await(() -> image.getDrawable() != null);
        return image;
    }

    // the gallery's photos are of different widths
    private static int width(ImageView image) {
        // Yields 0 while no drawable is set. Otherwise it expects a BitmapDrawable, so another
        // drawable type fails with a ClassCastException.
        return image.getDrawable() == null ? 0 : ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void profileUpdatesTheStudentAndShowsThePhotos() throws Exception {
        login(1, "1001", "pass1001");
        // A replacement row for the same registration number is appended.
        school("ABCPS/students.txt", "1001|x|Asha Verma|Rajesh Verma|Sunita Verma|Female|V|A|12-04-2016|9811111111|9800000002|12 Lake Street|photos/student.png|photos/father.png|photos/mother.png|BUS-7");
        // The first row beginning with the original number and password is then removed, so the
        // profile can only read the replacement.
        java.nio.file.Files.writeString(data().resolve("ABCPS/students.txt"), schoolFile("ABCPS/students.txt").replaceFirst("1001\\|pass1001.*\n", ""));
        profile p = open(profile.class);
        // All eleven rows must carry values from the replacement row.
        assertRows(list(p, R.id.pro_list), 11, "Student Name  : Asha Verma", "Contact No. 1 : 9811111111", "Class         : V");
        // Each of the row's three photo paths must end up as a loaded image.
        loaded((ImageView) p.findViewById(R.id.imageView));
        loaded((ImageView) p.findViewById(R.id.imageView1));
        loaded((ImageView) p.findViewById(R.id.imageView2));
    }

    @Test
    public void theCalendarScreensListHolidaysTimingsAndImportantDays() throws Exception {
        login(1, "1001", "pass1001");
        // The three calendar screens share the holi_list id. Each is opened afresh, so each waits
        // for its own reply.
        assertRows(list(open(holidays.class), R.id.holi_list), 4, "Gandhi Jayanti", "From : 19-10-2026", "Upto : 23-10-2026", "Autumn break");
        assertRows(list(open(impdays.class), R.id.holi_list), 2, "Annual Day", "From : 20-01-2027");
        assertRows(list(open(stime.class), R.id.holi_list), 1, "Entry Open Time  : 07:30", "Exit Close Time    : 13:45", "Applicable from Date : 01-04-2026");
    }

    @Test
    public void vehicleSubjectsAchievementsAndRemarksShowTheStudentsRows() throws Exception {
        // Logs in as another student, so these rows must come from that student's class and
        // vehicle.
        login(1, "1003", "pass1003");
        assertRows(list(open(svehicle.class), R.id.holi_list), 1, "Driver Name            : Harish Rawat", "Registration Number : BUS-9");
        ssubject s = open(ssubject.class);
        assertRows(list(s, R.id.holi_list), 1, "For Class : VI - B", "Sanskrit", "Games");
        // The timetable text sits outside the list, in its own TextView.
        assertTrue(((TextView) s.findViewById(R.id.timetable)).getText().toString().contains("7:50 to 14:00"));
        assertRows(list(open(sachievement.class), R.id.holi_list), 1, "@ 14-11-2026", "Second place in the 100 m race.");
        assertRows(list(open(scomplaint.class), R.id.holi_list), 1, "@ 11-12-2026", "Helps classmates with mathematics.");
    }

    @Test
    public void schoolDetailsAreFetchedOnceAndKept() throws Exception {
        login(1, "1001", "pass1001");
        // The first visit fetches from the server; the address arrives with a line break between
        // its two parts.
        assertRows(list(open(schoolDetails.class), R.id.holi_list), 1, "Senior Branch", "1 Lake Street\nNew Town", "office@abcps.school.example");
        int before = replies.get();
        // Uses show, not open: the second visit must render from the kept copy, and the unchanged
        // reply counter proves no request was answered.
        schoolDetails again = show(schoolDetails.class);
        assertRows(list(again, R.id.holi_list), 1, "Senior Branch", "9800000100");
        assertEquals(before, replies.get());
        // Drives the screen's database directly: it inserts a row for a second school code and
        // updates the first, then reads both back by code. Index 0 is the name and index 3 the
        // phone, as the expected values show.
        DBSchoolDetails kept = new DBSchoolDetails(again);
        kept.insertContact("Junior Branch", "2 Hill Lane", "Old Town", "9800000200", "office@mhilljb.school.example", "mhilljb");
        kept.updateContact("Senior Branch", "1 Lake Street", "New Town", "9800000111", "office@abcps.school.example", "ABCPS");
        assertEquals("Junior Branch 9800000200", kept.getAllCotacts("mhilljb").get(0) + " " + kept.getAllCotacts("mhilljb").get(3));
        assertEquals("9800000111", kept.getAllCotacts("ABCPS").get(3));
    }

    @Test
    public void theBusIsListedAndShownOnTheMap() throws Exception {
        login(1, "1001", "pass1001");
        sbuslocation bus = open(sbuslocation.class);
        assertRows(list(bus, R.id.holi_list), 1, "Gate 2,\nLake Street,\nNew Town", "Time - 07:15");
        // The map button must be enabled once the bus row has arrived.
        assertTrue(bus.findViewById(R.id.button2).isEnabled());
        bus.findViewById(R.id.button2).performClick();
        Intent map = shadowOf(bus).getNextStartedActivity();
        // A delta of 0 means the extras must carry exactly the coordinates from the data.
        assertEquals(28.6129, map.getExtras().getDouble("lati"), 0);
        assertEquals(77.2295, map.getExtras().getDouble("longi"), 0);
        assertEquals("BUS-7 07:15", map.getStringExtra("vno") + " " + map.getStringExtra("vtime"));
        MapsActivity m = show(MapsActivity.class, map);
        // Only checks that the map fragment is attached; no map content is inspected.
        assertTrue(m.getFragmentManager().findFragmentById(R.id.map).isAdded());
    }

    @Test
    public void classmatesAreTheOthersOfTheClassWithTheirPhotos() throws Exception {
        login(1, "1001", "pass1001");
        classmates c = open(classmates.class);
        ListView list = (ListView) c.findViewById(R.id.matelist);
        // Exactly one classmate is expected, so the logged-in student is not listed among the
        // class.
        assertRows(list, 1, "Ravi Kumar", "Father : Anil Kumar\nBirth Day : 03-09-2016");
        // idle lets the list lay out its children, so getChildAt(0) has a view to read.
        idle();
        loaded((ImageView) list.getChildAt(0).findViewById(R.id.photo));
    }

    @Test
    public void aGalleryOpensAndItsPhotosFlip() throws Exception {
        login(1, "1001", "pass1001");
        photogallery g = open(photogallery.class);
        ListView list = (ListView) g.findViewById(R.id.matelist);
        assertRows(list, 2, "Annual Day / Created on : 15-12-2026\nPhotos : 3", "Sports Day");
        idle();
        loaded((ImageView) list.getChildAt(0).findViewById(R.id.photo));
        // Tapping a gallery sends a request. Once its reply arrives, the screen starts the viewer
        // with the photo list.
        reply(() -> shadowOf(list).performItemClick(0));
        Intent show = shadowOf(g).getNextStartedActivity();
        assertEquals(3, show.getStringArrayListExtra("list").size());
        showGallery s = show(showGallery.class, show);
        ImageView photo = loaded((ImageView) ((ViewFlipper) s.findViewById(R.id.viewFlipper)).getChildAt(0));
        // Widths tell the photos apart: the first is 96 pixels wide. Play must flip to the 64-wide
        // one, and stop must bring the 96-wide one back.
        assertEquals(96, width(photo));
        s.findViewById(R.id.play).performClick();
        await(() -> width(photo) == 64);
        s.findViewById(R.id.stop).performClick();
        await(() -> width(photo) == 96);
    }

    @Test
    public void attendanceMarksAbsentDaysAndHolidays() throws Exception {
        login(1, "1001", "pass1001");
        // days of this month that the data leave unmarked: the 14th stays so
        SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
        // The month comes from today's date, so that the current month's grid holds the 14th to
        // the 16th.
        String month = new SimpleDateFormat("MM-yyyy").format(new Date());
        // The 15th is marked absent and the 16th a holiday. colors is indexed by day - 14, so the
        // 14th expects color 0, the 15th absent and the 16th holiday.
        school("ABCPS/absent.txt", "1001|15-" + month);
        school("ABCPS/calendar.txt", "H|16-" + month + "|16-" + month + "|School holiday");
        mycal m = open(mycal.class);
        GridView grid = (GridView) m.findViewById(R.id.calendar_grid);
        int[] colors = {0, m.getResources().getColor(R.color.absent), m.getResources().getColor(R.color.holiday)};
        for (int day = 14; day <= 16; day++) {
            Date date = fmt.parse(day + "-" + month);
            int i = 0;
            // Searches linearly for the cell whose item equals the parsed date. If the date were
            // missing, the search would run off the adapter and fail.
            while (!grid.getAdapter().getItem(i).equals(date)) {
                i++;
            }
            assertEquals(colors[day - 14], ((ColorDrawable) grid.getAdapter().getView(i, null, grid).getBackground()).getColor());
            // A long press must toast the date in the default locale's date format.
            grid.getOnItemLongClickListener().onItemLongClick(grid, null, i, i);
            assertEquals(DateFormat.getDateInstance().format(date), ShadowToast.getTextOfLatestToast());
        }
    }
}
