/*
 * Fetches the subjects for the student whose registration number is saved under UNAME and lists
 * them. onCreate posts "regno=<UNAME>" to the school's get_subject.php through SigninActivity and
 * shows a progress dialog. The receiver, registered only between onResume and onPause, reads
 * mysign.webresult once the CUSTOM_INTENT broadcast arrives. It turns each object in the "result"
 * array into a class header, a tab-indented subject list and a label, adding them to results. It
 * also puts any non-empty timetable text into the tt TextView, then rebuilds the ListView from
 * results.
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
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ssubject extends ActionBarActivity {
    private SigninActivity mysign;
    private BroadcastReceiver receiver;
    /**
     * Shows timetable text; it keeps the layout's own text unless some object carries a non-empty
     * timetable.
     */
    TextView tt;
    String s_code;
    private ProgressDialog progressDialog;
    /**
     * Never cleared, so a second broadcast appends after the first set of entries.
     */
    private ArrayList<String> results=new ArrayList<String>();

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
        setContentView(R.layout.activity_subject);

         tt=(TextView)findViewById(R.id.timetable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Dialog was shown in onCreate right after the request started.
                progressDialog.dismiss();
                // For "Nonet", only a toast appears, but the list below is still rebuilt from the
                // current entries.
                if(mysign.webresult.equals("Nonet")) {
                    Toast.makeText(context, "Internet Connection Not Available ! \n Can not Fetch Details !", Toast.LENGTH_SHORT).show();
                }
               else if(mysign.webresult.equals("Error")){
                    results.add("Error");
                    results.add(" Connecting to Server");
                    results.add("Please Try Again");
                }
                else {
                   if (!mysign.webresult.equals("NO")) {
                       try {
                           // All of cls, sect, timetable and sub1 to sub10 must be present. A
                           // missing key throws JSONException, which ends the loop and keeps
                           // earlier entries.
                           JSONArray peoples = new JSONObject(mysign.webresult).getJSONArray("result");
                           //now loop through the array and output each object
                           for (int i = 0; i < peoples.length(); i++) {
                               //grab the current object in the array
                               JSONObject c = peoples.getJSONObject(i);
                               // Joins the non-empty slots sub1 to sub10 in order, each on its own
                               // tab-indented line. With sub1 "Maths", sub2 "" and sub3 "Art", the
                               // result starts "\tMaths\n\tArt\n".
                               String tmpsub="";
                               if(!c.getString("sub1").isEmpty())
                                 tmpsub=tmpsub+ "\t"+c.getString("sub1") + "\n";
                               if(!c.getString("sub2").isEmpty())
                                 tmpsub=tmpsub+ "\t"+c.getString("sub2") + "\n";
                               if(!c.getString("sub3").isEmpty())
                                 tmpsub=tmpsub+ "\t"+c.getString("sub3") + "\n";
                               if(!c.getString("sub4").isEmpty())
                                 tmpsub=tmpsub+ "\t"+c.getString("sub4") + "\n";
                               if(!c.getString("sub5").isEmpty())
                                 tmpsub=tmpsub+ "\t"+c.getString("sub5") + "\n";
                               if(!c.getString("sub6").isEmpty())
                                 tmpsub=tmpsub+ "\t"+c.getString("sub6") + "\n";
                               if(!c.getString("sub7").isEmpty())
                                 tmpsub=tmpsub+ "\t"+c.getString("sub7") + "\n";
                               if(!c.getString("sub8").isEmpty())
                                 tmpsub=tmpsub+ "\t"+c.getString("sub8") + "\n";
                               if(!c.getString("sub9").isEmpty())
                                  tmpsub=tmpsub+ "\t"+c.getString("sub9") + "\n";
                               if(!c.getString("sub10").isEmpty())
                                  tmpsub=tmpsub+ "\t"+c.getString("sub10") + "\n";


                               // With cls "5" and sect "A", this adds "\nFor Class : 5 - A\n\n".
                               // The header, the subjects and the label make three entries per
                               // object.
                               results.add("\nFor Class : "+ c.getString("cls")+" - "  +  c.getString("sect")+"\n\n");
                               results.add(tmpsub);
                               results.add("Applicable Subjects");
                               // Each object with a timetable overwrites tt, so the last one in
                               // the array wins.
                               if(!c.getString("timetable").isEmpty())
                               tt.setText("For Time Table Click Here \n"+c.getString("timetable"));
                           }
                       } catch (JSONException e) {

                       }
                   } else {
                       results.add("Currently ");
                       results.add(" No Data Available");
                       results.add("Please Try Again");
                   }
                }
                // The list is rebuilt on every broadcast, whatever branch ran above.
                final ListView lv1 = (ListView) findViewById(R.id.holi_list);
               final calAdapter myadapter = new calAdapter(context, results);
                lv1.setAdapter(myadapter);
                lv1.setSelection(myadapter.getCount() - 1);

                lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        lv1.getItemAtPosition(position);
                    }
                });
             }

        };
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
        String uname = SP.getString("UNAME", "");
        String sname=SP.getString("SNAME","");
        s_code=SP.getString("SCODE","");
        setTitle(getTitle()+" ("+sname+")");
        String data = "";
        try {
            // Form-encodes the pair, so a UNAME of "A 1" becomes "regno=A+1". If encoding throws,
            // the exception is swallowed and data stays "".
            data += URLEncoder.encode("regno", "UTF-8") + "=" + URLEncoder.encode(uname, "UTF-8");
        }
        catch (Exception e){}
        // The host is built from the school code; the response comes back later through the
        // broadcast, not from this call.
        mysign = new SigninActivity(this, 1, "https://"+s_code+".schoolportal.example/get_subject.php", data);
        mysign.execute("aaa", "bbb");
        progressDialog = new ProgressDialog(this,R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Must match the action the request side broadcasts. Results sent while paused are not
        // received.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("in.co.evmetra.mychat.CUSTOM_INTENT"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }
}
