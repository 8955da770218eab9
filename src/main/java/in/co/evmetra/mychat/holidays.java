/*
 * Loads the school's holiday calendar from the server and shows it as a list through calAdapter.
 * onCreate reads the school code, posts op=H through a SigninActivity request and shows a progress
 * dialog. The receiver listens for the CUSTOM_INTENT local broadcast only between onResume and
 * onPause. When it fires, it dismisses the dialog and turns the request's webresult into list
 * entries. The "NO" and "Error" results add three placeholder strings so the list shows a message
 * row, and only "Nonet" uses a toast.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class holidays extends ActionBarActivity {
    /**
     * Each entry is three consecutive strings: a date or range start, a range end or a blank, and
     * the ddate value. The placeholder rows keep the same three-string shape.
     */
    private ArrayList<String> results = new ArrayList<String>();
    String s_code;
    private BroadcastReceiver receiver;
    private ProgressDialog progressDialog;
    private SigninActivity mysign;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday);

        final ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Only the school code is read; the request body carries no student identifier.
        s_code=prefs.getString("SCODE", "");
        receiver=new BroadcastReceiver()
        {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // The dialog is dismissed first so it closes whichever branch follows.
                progressDialog.dismiss();
                if(mysign.webresult.equals("Nonet"))
                    Toast.makeText(context, "Internet Connection Not Available ! \n Can not Fetch Data !", Toast.LENGTH_SHORT).show();
                else if(!mysign.webresult.equals("Error"))
                {
                    if(mysign.webresult.equals("NO"))
                    {
                        results.add("Currently ");
                        results.add(" No Data Available");
                        results.add("Please Try Again");
                    }
                    else
                    {
                        JSONArray peoples = null;
                        try {
                            // Expects a "result" array of objects with dname1, dname and ddate
                            // keys. A JSONException keeps the holidays already added and drops the
                            // rest.
                            peoples = new JSONObject(mysign.webresult).getJSONArray("result");
                            for (int i = 0; i < peoples.length(); i++) {
                                JSONObject c = peoples.getJSONObject(i);
                                // A single-day holiday has equal dname1 and dname, giving the date
                                // followed by a one-space string. A range with dname1 "X" and
                                // dname "Y" gives "From : X" and an indented "Upto : Y".
                                if(c.getString("dname1").equals(c.getString("dname")))
                                {
                                    results.add(c.getString("dname1"));
                                    results.add(" ");
                                }
                                else
                                {
                                    results.add("From : "+c.getString("dname1"));
                                    results.add("           Upto : "+c.getString("dname"));
                                }
                                // ddate is added after either branch, so every holiday takes
                                // exactly three strings.
                                results.add(c.getString("ddate"));
                            }

                        } catch (JSONException e)
                        {
                        }
                    }

                }
                else
                {
                    // A server error still yields a visible row rather than a toast, keeping the
                    // same three-string layout as real entries.
                    results.add("Error");
                    results.add(" Connecting to Server");
                    results.add("Please Try Again");
                }
                // The adapter is built on every broadcast, including "Nonet", where results may be
                // empty.
                final ListView lv1 =(ListView)findViewById(R.id.holi_list);
                final calAdapter myadapter=new calAdapter(context,results);
                lv1.setAdapter(myadapter);
                lv1.setSelection(myadapter.getCount() - 1); //sets selection to last row
                lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View v, int position, long id) {
                        lv1.getItemAtPosition(position);
                    }
                });
            }
        };
        String data="";
        try {
            // The body is always "op=H"; URL encoding leaves these ASCII letters unchanged.
            data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("H", "UTF-8");
        }catch (Exception e)
        {}
        mysign=new SigninActivity(this,1,"https://"+s_code+".schoolportal.example/get_calander.php",data);
        mysign.execute("aaa","bbb");
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
    }


    protected void onResume()
    {
        super.onResume();
        // Listening only while resumed; onPause unregisters the same receiver instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("in.co.evmetra.mychat.CUSTOM_INTENT"));
    }

    @Override
    protected void onPause()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

}
