/*
 * Shows a student's absences and holidays on a CalendarView. onCreate reads the student id,
 * display name and school code from default shared preferences and appends the name to the title.
 * It then starts a SigninActivity request that posts regno to a per-school host while a progress
 * dialog is shown. A local broadcast receiver, active only between onResume and onPause, dismisses
 * the dialog and parses webresult into two sets of dates for the calendar. The calendar's
 * long-press handler toasts the pressed day.
 */
package in.co.evmetra.mychat;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class mycal extends AppCompatActivity {
    private CalendarView cv;
    private BroadcastReceiver receiver;
    String s_code;
    private SigninActivity mysign;
    private ProgressDialog progressDialog;
    private ArrayList<String> results = new ArrayList<String>();
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycal);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both sets are created fresh for each broadcast. events holds absent dates and
                // events1 holds holiday dates, and HashSet drops a date that is listed twice.
                HashSet<Date> events = new HashSet<Date>();
                HashSet<Date> events1 = new HashSet<Date>();
                // Dates from the server must be a two-digit day, a two-digit month and a
                // four-digit year joined by dashes, or parse throws.
                SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
                progressDialog.dismiss();
                // Only a value other than "Nonet", "Error" and "NO" is parsed. Each of those three
                // shows a toast and leaves both sets empty.
                if (mysign.webresult.equals("Nonet")) {
                    Toast.makeText(context, "Internet Connection Not Available ! \n Can not Fetch Attendance Data !", Toast.LENGTH_SHORT).show();
                } else if (!mysign.webresult.equals("Error")) {
                    if (!mysign.webresult.equals("NO")) {
                        JSONArray peoples;
                        try {
                            JSONObject jsonObj = new JSONObject(mysign.webresult);
                            peoples = jsonObj.getJSONArray("absent");
                            // Both arrays are fetched before either loop runs, so a missing
                            // "holiday" key means no absent dates are added either. Any JSON or
                            // date-parse exception ends processing silently and keeps the dates
                            // already added.
                            JSONArray hday = jsonObj.getJSONArray("holiday");
                            for (int i=0;i<peoples.length();i++)
                            {
                                JSONObject c = peoples.getJSONObject(i);
                                Date date = fmt.parse(c.getString("abs"));
                                events.add(date);
                            }
                            for (int i=0;i<hday.length();i++)
                            {
                                JSONObject c = hday.getJSONObject(i);
                                Date date = fmt.parse(c.getString("hname"));
                                events1.add(date);
                            }

                        } catch (Exception e) {

                        }
                    } else {
                        Toast.makeText(context, "Currently No Data Available !", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(context, "Error Connecting Server !", Toast.LENGTH_LONG).show();
                }
                // The calendar is updated on every outcome, so the error cases still render it,
                // with empty sets.
                cv = ((CalendarView) findViewById(R.id.calendar_view));

                cv.updateCalendar(events,events1);

                // assign event handler
                cv.setEventHandler(new CalendarView.EventHandler() {
                    @Override
                    public void onDayLongPress(Date date) {
                        // getDateInstance formats the date in the default style of the device's
                        // default locale.
                        DateFormat df = SimpleDateFormat.getDateInstance();

                        // show returned day
                        Toast.makeText(mycal.this, df.format(date), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String uname = sharedPreferences.getString("UNAME", "");
        String sname = sharedPreferences.getString("SNAME", "");
        s_code = sharedPreferences.getString("SCODE", "");

        setTitle(getTitle() + " (" + sname + ")");
        String data = "";
        try {
            // The body is regno= followed by the encoded UNAME value. If encoding throws, the body
            // stays empty and the request is still sent.
            data = URLEncoder.encode("regno", "UTF-8") + "=" + URLEncoder.encode(uname, "UTF-8");
        } catch (Exception e) {
        }

        mysign = new SigninActivity(this, 1, "https://" + s_code + ".appserver.example/get_absent.php", data);

        mysign.execute("aaa", "bbb");
        // The dialog is assigned before onResume registers the receiver, so onReceive always has a
        // dialog to dismiss.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Registration happens on every resume and is undone on every pause, so a result broadcast
        // while the activity is paused is not delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("in.co.evmetra.mychat.CUSTOM_INTENT"));
    }
    @Override
    protected void onPause()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }
}
