/*
 * Shows one month as a six-week grid of day cells, starting on the Sunday on or before the month's
 * first day. currentDate holds the month in view. The previous and next buttons move it by one
 * month and call updateCalendar, which rebuilds the 42 dates and hands them to a fresh
 * CalendarAdapter. The adapter colours each cell from the absent and holidays sets, which the
 * owner replaces through the public updateCalendar. A long press on a cell passes that cell's Date
 * to the EventHandler, if one is set.
 */
package in.co.evmetra.mychat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

/**
 * One month as a grid of days, with the month's name and buttons for the previous and next month.
 * Absent days and holidays are marked each in its own colour.
 */
public class CalendarView extends LinearLayout {
    /**
     * Callback for a long press on a day; the Date it receives is that cell's midnight in the
     * default time zone.
     */
    public interface EventHandler {
        void onDayLongPress(Date date);
    }

    /**
     * Six rows of seven days are enough for any month, since at most six leading days plus 31 days
     * make 37 cells.
     */
    private static final int DAYS_COUNT = 42;
    /**
     * Only its month and year matter here; updateCalendar works on a copy moved to the first of
     * the month.
     */
    private Calendar currentDate = Calendar.getInstance();
    /**
     * Checked with HashSet.contains, so a date counts only if it equals the cell's Date to the
     * millisecond, that is, local midnight of that day.
     */
    private HashSet<Date> absent = new HashSet<Date>();
    private HashSet<Date> holidays = new HashSet<Date>();
    private EventHandler eventHandler;
    private TextView txtDate;
    private GridView grid;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.control_calendar, this);
        txtDate = (TextView) findViewById(R.id.calendar_date_display);
        grid = (GridView) findViewById(R.id.calendar_grid);
        findViewById(R.id.calendar_prev_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar clamps the day, so 31 March becomes the last day of February; this does
                // no harm because updateCalendar resets the day to 1.
                currentDate.add(Calendar.MONTH, -1);
                updateCalendar();
            }
        });
        findViewById(R.id.calendar_next_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDate.add(Calendar.MONTH, 1);
                updateCalendar();
            }
        });
        // Returns true even when no handler is set, so the press is consumed and no click follows
        // it.
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (eventHandler != null) {
                    eventHandler.onDayLongPress((Date) parent.getItemAtPosition(position));
                }
                return true;
            }
        });
        updateCalendar();
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * The given sets are kept by reference, not copied, and the grid is redrawn with them at once.
     */
    public void updateCalendar(HashSet<Date> absent, HashSet<Date> holidays) {
        this.absent = absent;
        this.holidays = holidays;
        updateCalendar();
    }

    private void updateCalendar() {
        // the weeks that hold the month, from the Sunday before its first day, at midnight
        Calendar calendar = (Calendar) currentDate.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Steps back to Sunday: if the 1st is a Wednesday (DAY_OF_WEEK 4), it adds 1 - 4 = -3
        // days; if the 1st is a Sunday, it adds 0.
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        ArrayList<Date> cells = new ArrayList<Date>();
        while (cells.size() < DAYS_COUNT) {
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // A new adapter on each redraw makes the grid rebind every cell against the current sets
        // and month.
        grid.setAdapter(new CalendarAdapter(getContext(), cells));
        // SimpleDateFormat uses the default locale, so the month name follows the device language.
        txtDate.setText(new SimpleDateFormat("MMMM yyyy").format(currentDate.getTime()));
    }

    private class CalendarAdapter extends ArrayAdapter<Date> {
        CalendarAdapter(Context context, ArrayList<Date> days) {
            super(context, 0, days);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Calendar day = Calendar.getInstance();
            day.setTime(getItem(position));
            TextView cell = view == null ? new TextView(getContext()) : (TextView) view;
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            // Cells are recycled, so the background is reset here and every branch below sets the
            // text colour; without this, a reused cell would keep the previous day's colours.
            cell.setBackgroundColor(Color.TRANSPARENT);
            // If a date is in both sets, absence wins over the holiday.
            if (absent.contains(day.getTime())) {
                cell.setBackgroundColor(getResources().getColor(R.color.absent));
                cell.setTextColor(Color.WHITE);
            } else if (holidays.contains(day.getTime())) {
                cell.setBackgroundColor(getResources().getColor(R.color.holiday));
                cell.setTextColor(Color.WHITE);
            } else if (day.get(Calendar.MONTH) != currentDate.get(Calendar.MONTH)) {
                cell.setTextColor(Color.LTGRAY);
            } else {
                cell.setTextColor(Color.BLACK);
            }
            return cell;
        }
    }
}
