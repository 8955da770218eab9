/*
 * Shows homework for the signed-in student, combining rows cached in the local DBHwork store with
 * new ones fetched from the server. onCreate loads the cached rows for the registration number and
 * school code and, when any exist, takes maxcno as cno. It then posts regno and cno in the
 * request. The receiver is active between onResume and onPause for the CUSTOM_INTENT local
 * broadcast. It appends each new item to the list the adapter was built on, saves it to the
 * database and refreshes the list. "Nonet" shows a toast, while "NO" and "Error" leave the list as
 * it was loaded.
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

public class hwork extends ActionBarActivity {
    private ArrayList<String> results = new ArrayList<String>();
    /**
     * Raw list returned by getAllnotice. New server items are appended here as four strings each:
     * subject with class and section, dtime, nfile and nmess.
     */
    private ArrayList image_details;
    private DBHwork mydb;
    private BroadcastReceiver receiver;
    private ProgressDialog progressDialog;
    private SigninActivity mysign;
    /**
     * Stays 0 when nothing is cached, so the first request sends cno=0.
     */
    private int cno = 0;
    String s_code;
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
        setContentView(R.layout.activity_push__noti);
        final ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        mydb=new DBHwork(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String uname=prefs.getString("UNAME", "");
        String sname=prefs.getString("SNAME", "");
        s_code=prefs.getString("SCODE", "");
        // Appends the student's name in parentheses to the activity's existing title.
        setTitle(getTitle()+" ("+sname+")");

        image_details = mydb.getAllnotice(uname,s_code);

        final ListView lv1 = (ListView) findViewById(R.id.custom_list);
        if(image_details.size() > 0)
            cno=mydb.maxcno(uname,s_code);
        final CustomListAdapter myadapter=new CustomListAdapter(this, image_details);
        lv1.setAdapter(myadapter);
        // Selects the last row, passing -1 when the adapter is empty.
        lv1.setSelection(myadapter.getCount() - 1);
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View v, int position, long id) {
                lv1.getItemAtPosition(position);
            }
        });
        receiver=new BroadcastReceiver()
        {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // The dialog is dismissed on every broadcast before the result is examined.
                progressDialog.dismiss();
                if(mysign.webresult.equals("Nonet"))
                    Toast.makeText(context, "Internet Connection Not Available ! \n Can not Fetch New Homework !", Toast.LENGTH_SHORT).show();
                else if(!mysign.webresult.equals("Error"))
                {
                    if(mysign.webresult.equals("NO"))
                    {
                        // no new homework
                    }
                    else
                    {
                        JSONArray peoples = null;
                        try {
                            peoples = new JSONObject(mysign.webresult).getJSONArray("result");
                            for (int i = 0; i < peoples.length(); i++) {
                                JSONObject c = peoples.getJSONObject(i);
                                // For nsub "Maths", nclass "5" and nsection "B", the first string
                                // is "Maths\nFor 5 B".
                                image_details.add(c.getString("nsub")+"\nFor "+c.getString("nclass")+" "+c.getString("nsection"));
                                image_details.add(c.getString("dtime"));
                                image_details.add(c.getString("nfile"));
                                image_details.add(c.getString("nmess"));
                                // Stores the item with its cnum, class, section and school code,
                                // so it becomes part of the data that later launches read through
                                // getAllnotice and maxcno.
                                mydb.insertnotice(c.getString("nsub"),c.getString("dtime"),c.getString("nfile"),c.getString("nmess"),c.getInt("cnum"),c.getString("nclass"),c.getString("nsection"),s_code);
                            }
                            // The adapter was constructed with image_details, so notifying it lets
                            // the list re-read its data after the loop. A JSONException mid-loop
                            // skips this call, but the rows appended and saved before it remain.
                            CustomListAdapter adapter = (CustomListAdapter) lv1.getAdapter();
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e)
                        {
                        }
                    }
                }

            }
        };
        String data="";
        try {
            data = URLEncoder.encode("regno", "UTF-8") + "=" + URLEncoder.encode(uname, "UTF-8");
            // With a uname of "A 12" and cno 7, the body becomes "regno=A+12&cno=7".
            data = data + "&" + URLEncoder.encode("cno", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(cno), "UTF-8");
        }catch (Exception e)
        {}
        // The school code forms the host name, so each school's homework comes from its own
        // subdomain.
        mysign=new SigninActivity(this,1,"https://"+s_code+".schoolportal.example/get_hwork.php",data);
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
