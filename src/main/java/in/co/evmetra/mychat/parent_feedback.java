/*
 * Collects a parent's feedback form and posts it to the server. onCreate reads the school code and
 * user id from default shared preferences, binds two Good/Bad spinners and three text fields, and
 * builds a receiver that turns the request's webresult into a toast. sendit reads the fields,
 * encodes six form pairs, starts a SigninActivity request and shows a progress dialog. The
 * receiver, registered only between onResume and onPause, dismisses that dialog when the local
 * broadcast arrives.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URLEncoder;

public class parent_feedback extends ActionBarActivity {
    /**
     * Both spinners share this two-entry array, and their stored positions index straight into it,
     * so 0 means "Good" and 1 means "Bad".
     */
    String[] ratings={"Good","Bad"};
    /**
     * Starts at 0 so that a spinner the user never touches still maps to "Good". Android also
     * reports each spinner's initial selection through onItemSelected.
     */
    private int sitem1=0;
    private int sitem2=0;
    private String stime,gtime,ttime,eldb,youb;
    private Spinner spinner1,spinner2;
    private EditText gamee,studye,tve;
    private String s_code,uname;
    private SigninActivity mysign;
    private ProgressDialog progressDialog;

    private BroadcastReceiver receiver;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:

                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_rep);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        s_code = sharedPreferences.getString("SCODE", "");
        uname = sharedPreferences.getString("UNAME", "");

        spinner1 = (Spinner) findViewById(R.id.youn1);
        spinner2 = (Spinner) findViewById(R.id.eld1);
        studye = (EditText) findViewById(R.id.study1);
        tve = (EditText) findViewById(R.id.tv_1);
        gamee = (EditText) findViewById(R.id.games1);
        // One adapter serves both spinners, since they offer the same choices.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,ratings);
        spinner1.setAdapter(adapter);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sitem1 = position;

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                sitem1 = 0;

            }
        });

        spinner2.setAdapter(adapter);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sitem2 = position;

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                sitem2 = 0;

            }
        });
        receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progressDialog.dismiss();
                // Markers are checked in order. "Nonet" and "Error" give connection toasts, and
                // "NO" gives an error toast. Any other value, whatever its content, is reported as
                // a successful submission.
                if (mysign.webresult.equals("Nonet")) {
                    Toast.makeText(context, "Internet Connection Not Available ! \n Can not Submit !", Toast.LENGTH_SHORT).show();
                }
                else if(!mysign.webresult.equals("Error")) {
                    if (!mysign.webresult.equals("NO")) {
                        Toast.makeText(context, "Response Submitted Successfully", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(context, "Some Error Occured !", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(context, "Connection Error !", Toast.LENGTH_SHORT).show();
                }


            }
        };
    }
    /**
     * Takes a View only to match the onClick handler signature; the parameter's value is unused.
     */
    public void sendit(View v) {

    stime =studye.getText().toString();
        ttime =tve.getText().toString();
        gtime =gamee.getText().toString();
        // spinner2 (eld1) feeds eldb and spinner1 (youn1) feeds youb. For example, spinner2 left
        // on its second entry gives eldb = ratings[1] = "Bad".
        eldb =ratings[sitem2];
        youb =ratings[sitem1];
        String data = "";
        try {

            // Builds a form-urlencoded body in the order rno, stime, ttime, gtime, youb, eldb, for
            // example "rno=12&stime=2&ttime=1&gtime=3&youb=Good&eldb=Bad". Free text is encoded,
            // so a space becomes "+". If an encode call throws, data keeps only the pairs
            // completed before it.
            data = URLEncoder.encode("rno", "UTF-8") + "=" + URLEncoder.encode(uname, "UTF-8");
            data += "&" + URLEncoder.encode("stime", "UTF-8") + "=" + URLEncoder.encode(stime, "UTF-8");
            data += "&" + URLEncoder.encode("ttime", "UTF-8") + "=" + URLEncoder.encode(ttime, "UTF-8");
            data += "&" + URLEncoder.encode("gtime", "UTF-8") + "=" + URLEncoder.encode(gtime, "UTF-8");
            data += "&" + URLEncoder.encode("youb", "UTF-8") + "=" + URLEncoder.encode(youb, "UTF-8");
            data += "&" + URLEncoder.encode("eldb", "UTF-8") + "=" + URLEncoder.encode(eldb, "UTF-8");
        } catch (Exception ex){
        }
        // Each tap creates a new request object and a new dialog, replacing the fields that the
        // receiver reads.
        mysign = new SigninActivity(this, 1, "https://"+s_code+".appserver.example/app_p_feed_back.php", data);
        mysign.execute("aaa", "bbb");
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait while Submitting ...");
        progressDialog.show();

    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // The receiver is registered on each resume and removed on each pause, so a result
        // broadcast while this activity is paused is not delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("in.co.evmetra.mychat.CUSTOM_INTENT"));
    }
    @Override
    protected void onPause()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }
}
