/*
 * Shows one school's details for the school code saved under SCODE, preferring the local
 * DBSchoolDetails cache over the network. onCreate reads the cache with that code. If rows come
 * back, it fills results at once and shows them. If not, it starts a SigninActivity request and a
 * progress dialog. The receiver, registered only between onResume and onPause, then reads
 * mysign.webresult, saves each school record to the database and fills results. Both paths add
 * entries to results in groups of three and display them through showList.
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
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class schoolDetails extends ActionBarActivity {
    private DBSchoolDetails mydb;
    /**
     * Cached row from getAllCotacts, read by index 0 to 4 in onCreate; it is not reread after the
     * receiver inserts rows.
     */
    private ArrayList array_list;
    private SigninActivity mysign;
    private BroadcastReceiver receiver;
    private ProgressDialog progressDialog;
    String s_code;
    /**
     * Entries for calAdapter, added three at a time: address with city, contact with email, then
     * name (or index 0 on the cache path).
     */
    private ArrayList<String> results = new ArrayList<String>();
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The dialog exists only on the network path, where onCreate created it before the
                // request started.
                progressDialog.dismiss();
                // On "Nonet" only a toast is shown and results gains nothing, yet showList still
                // runs below.
                if (mysign.webresult.equals("Nonet")) {
                    Toast.makeText(context, "Internet Connection Not Available ! \n Can not Fetch School Details !", Toast.LENGTH_SHORT).show();
                } else if (mysign.webresult.equals("Error")) {
                    results.add("Error ");
                    results.add("Connecting to Server");
                    results.add("Please Try Again");
                } else {
                    if (!mysign.webresult.equals("NO")) {

                        try {
                            // Any JSONException, such as a missing key, ends the loop silently.
                            // Entries already added stay in results and are still shown.
                            JSONArray peoples = new JSONObject(mysign.webresult).getJSONArray("result");
                            //now loop through the array and output each object
                            for (int i = 0; i < peoples.length(); i++) {
                                //grab the current object in the array
                                JSONObject c = peoples.getJSONObject(i);

                                // array_list was empty when the request was made, so every object
                                // in one response goes through the same branch, normally
                                // insertContact.
                                if (array_list.size() > 0)
                                    mydb.updateContact(c.getString("sname"), c.getString("saddress"), c.getString("scity"),
                                            c.getString("scontact"), c.getString("semail"), s_code);
                                else
                                    mydb.insertContact(c.getString("sname"), c.getString("saddress"), c.getString("scity"),
                                            c.getString("scontact"), c.getString("semail"),s_code);

                                // Same three-entry order as the cached path in onCreate, so both
                                // sources render alike.
                                results.add(c.getString("saddress") + "\n" + c.getString("scity") + "\n");
                                results.add(c.getString("scontact") + "\n" + c.getString("semail"));
                                results.add(c.getString("sname"));
                            }
                        } catch (JSONException e) {

                        }
                    } else {

                        results.add("Currently ");
                        results.add("No Data Available");
                        results.add("Please Try Again");
                    }
                }
                showList(context);
            }

        };
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
        // With no saved code, "" is used both for the cache lookup and for the host part of the
        // URL.
        s_code=SP.getString("SCODE", "");
        mydb = new DBSchoolDetails(this);
        array_list = mydb.getAllCotacts(s_code);
        if (array_list.size() > 0) {
            // Reading index 4 requires the cached row to hold at least five values.
            results.add(array_list.get(1) + "\n" + array_list.get(2) + "\n");
            results.add(array_list.get(3) + "\n" + array_list.get(4) );
            results.add(String.valueOf(array_list.get(0)));
            showList(this);
        } else {
            // The result is not returned here; it arrives later through the CUSTOM_INTENT
            // broadcast handled by receiver.
            mysign = new SigninActivity(this, 1, "https://"+s_code+".schoolportal.example/get_school.php", "");
            mysign.execute("username", "password");
            progressDialog = new ProgressDialog(this, R.style.MyTheme);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.show();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The action string must match the one the request side broadcasts. While paused, the
        // receiver is unregistered and gets nothing.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("in.co.evmetra.mychat.CUSTOM_INTENT"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }
    /**
     * Builds a fresh calAdapter over the whole results list each time and selects the last item so
     * the list scrolls to the end.
     */
    private void showList(Context context) {
        final ListView lv1 = (ListView) findViewById(R.id.holi_list);
        final calAdapter myadapter = new calAdapter(context, results);
        lv1.setAdapter(myadapter);
        lv1.setSelection(myadapter.getCount() - 1);

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Object o = lv1.getItemAtPosition(position);
            }
        });

    }
}
