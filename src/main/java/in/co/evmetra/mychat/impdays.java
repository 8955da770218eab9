/*
 * Shows a list of calendar entries fetched from the server, in an action-bar activity with an Up
 * button. onCreate reads the school code from default shared preferences, starts a SigninActivity
 * request posting op=A to a per-school host, and shows a progress dialog. A local broadcast
 * receiver, registered only between onResume and onPause, dismisses the dialog and reads the
 * request's webresult string. It then fills the results list in groups of three strings and binds
 * that list to the ListView through calAdapter.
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

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class impdays extends ActionBarActivity {
    private BroadcastReceiver receiver;
    String s_code;
    private SigninActivity mysign;
    private ProgressDialog progressDialog;
    /**
     * Only the receiver fills this list and nothing clears it, so each broadcast appends its rows
     * after those already present.
     */
    private ArrayList<String> results = new ArrayList<>();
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
        setContentView(R.layout.activity_holiday);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        s_code = sharedPreferences.getString("SCODE", "");
         receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progressDialog.dismiss();
                // webresult is matched against marker strings in order. "Nonet" only shows a toast
                // and adds nothing. "Error" adds an error triple and "NO" adds a no-data triple.
                // Any other value is parsed as JSON.
                if (mysign.webresult.equals("Nonet")) {
                    Toast.makeText(context,"Internet Connection Not Available ! \n Can not Fetch Data !", Toast.LENGTH_SHORT).show();
                }
                else if(!mysign.webresult.equals("Error"))
                {
                    if(!mysign.webresult.equals("NO"))
                    {
                        JSONArray peoples;
                        // Each record in "result" adds three strings. If dname1 "X" equals dname
                        // "X", the rows are "X", " " and ddate. If they differ, the rows are "From
                        // : X", an indented "Upto : Y" and ddate. A JSONException ends parsing
                        // silently and keeps any records already added.
                        try {
                            JSONObject jsonObj = new JSONObject(mysign.webresult);
                            peoples = jsonObj.getJSONArray("result");
                            for (int i = 0; i < peoples.length(); i++) {
                                JSONObject c = peoples.getJSONObject(i);
                                if(c.getString("dname1").equals(c.getString("dname"))) {
                                    results.add(c.getString("dname1"));
                                    results.add(" ");
                                }
                                else {
                                    results.add("From : " + c.getString("dname1"));
                                    results.add("           Upto : " + c.getString("dname"));
                                }
                                results.add(c.getString("ddate"));

                            }
                        }catch (JSONException e){

                        }
                    }
                    else
                    {
                        results.add("Currently ");
                        results.add("No Data Available");
                        results.add("Please Try Again");
                    }

                }
                else
                {
                    results.add("Error ");
                    results.add("Connecting to Server");
                    results.add("Please Try Again");
                }
                // The adapter is rebuilt on every broadcast, including the "Nonet" case, and the
                // list is scrolled to its last item.
                final ListView lv1 = (ListView) findViewById(R.id.holi_list);
                calAdapter myadapter=new calAdapter(context,results);
                lv1.setAdapter(myadapter);
                lv1.setSelection(myadapter.getCount() - 1);
                lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,	int position, long id){
                        // ListView Clicked item value
                        Object itemValue    = lv1.getItemAtPosition(position);

                    }
                });
            }
        };
        String data = "";
        try {
            // The request body is the single form pair op=A. If encoding throws, data stays empty
            // and the request is still sent.
            data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("A", "UTF-8");
        } catch (Exception e) {
        }
        // The host name is built from the stored school code, so an empty SCODE gives a host name
        // that starts with a dot.
        mysign=new SigninActivity(this,1,"https://"+s_code+".appserver.example/get_calander.php",data);
        mysign.execute("aaa", "bbb");
        // The dialog is assigned here in onCreate, before onResume registers the receiver, so
        // onReceive never finds it null.
        progressDialog = new ProgressDialog(this,R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // LocalBroadcastManager delivers only to receivers registered at the time of the
        // broadcast, so a result sent while this activity is paused does not reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("in.co.evmetra.mychat.CUSTOM_INTENT"));
    }
    @Override
    protected void onPause()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }
}
