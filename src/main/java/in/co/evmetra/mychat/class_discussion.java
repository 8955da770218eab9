/*
 * Shows the user's discussion topics and lets them start a new one. onCreate loads topics from the
 * local DBClassDis store, then asks the host built from the SCODE preference for approved and
 * rejected topics, sending the highest stored numbers of each kind. sendMessage posts a new topic
 * the same way. Both set reqType and replace mysign before executing. The broadcast receiver,
 * registered only between onResume and onPause, uses reqType to read mysign.webresult either as
 * topic lists or as a new topic's number. Tapping an approved topic saves its number as APNO and
 * opens answer_discussion, which reads that preference back.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class class_discussion extends ActionBarActivity {
    private SigninActivity mysign;
    private DBClassDis mydb;
    private EditText mess;
    /**
     * 0 means the next broadcast answers the fetch from onCreate, and 1 means it answers a post
     * from sendMessage. It is set before each execute call.
     */
    private int reqType;
    private int cno = 0, mcno = 0;
    private BroadcastReceiver receiver;
    private ArrayList<String> image_details = new ArrayList<>();
    private ProgressDialog progressDialog;
    private discAdapter myadapter;
    /**
     * mesg holds the posted text after the box is cleared, so the receiver can still store it.
     */
    String mesg, uname,s_code;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_discussion);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mess = (EditText) findViewById(R.id.msg);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        uname = sharedPreferences.getString("UNAME", "");
        String sname = sharedPreferences.getString("SNAME", "");
        s_code = sharedPreferences.getString("SCODE", "");
        mydb = new DBClassDis(this);
        image_details = mydb.getAllnotice(uname,s_code);
        final ListView lv1 = (ListView) findViewById(R.id.msgview);
        myadapter = new discAdapter(this, image_details);
        lv1.setAdapter(myadapter);
        lv1.setSelection(myadapter.getCount() - 1);
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Each item is read as a list of strings. When index 4 holds "A", index 5 is
                // written to the APNO preference with apply and answer_discussion is started;
                // other items do nothing. answer_discussion parses APNO as an integer, so index 5
                // must be numeric.
                Object o = lv1.getItemAtPosition(position);
                ArrayList<String> data = (ArrayList)o;
                if (data.get(4).equals("A")) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(class_discussion.this);
                    sharedPreferences.edit().putString("APNO", data.get(5)).apply();
                    Intent intent = new Intent(class_discussion.this, answer_discussion.class);
                    startActivity(intent);
                }
            }
        });
        receiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Fetch reply: the dialog is dismissed first. "Nonet" shows a toast, "Error" and
                // "NO" leave the list unchanged, and any other body is parsed as JSON.
                if (reqType==0){
                    progressDialog.dismiss();
                    if (mysign.webresult.equals("Nonet")){
                        Toast.makeText(context,"Internet Connection Not Available ! \n Can not Fetch Discussions !",Toast.LENGTH_SHORT).show();
                    }
                    else if (!mysign.webresult.equals("Error")){
                        if (mysign.webresult.equals("NO")){
                        }else {
                            try {
                                JSONObject jsonObj = new JSONObject(mysign.webresult);
                                // Both arrays are read before either loop runs. A body lacking
                                // "rejected" therefore throws JSONException before any approved
                                // topic is stored, and nothing is refreshed.
                                JSONArray peoples = jsonObj.getJSONArray("approved");
                                JSONArray rejected = jsonObj.getJSONArray("rejected");
                                for (int i = 0; i < peoples.length(); i++) {
                                    JSONObject c = peoples.getJSONObject(i);
                                    String sub;
                                    // The user-name comparison ignores case. Other authors get a
                                    // label such as "Started by : X of 10 - B" for sname X, sclass
                                    // 10 and ssection B.
                                    if (c.getString("regno").toUpperCase().equals(uname.toUpperCase())){
                                        sub = "Started by Me";
                                    }
                                    else{
                                        sub = "Started by : "+c.getString("sname")+" of "+c.getString("sclass")+" - "+c.getString("ssection");
                                    }
                                    // Approved topics are stored with insertnoticeA using the
                                    // topic's apno and qno. Each rejected topic only has its
                                    // stored status changed through setstatus, keyed by the same
                                    // two numbers.
                                    mydb.insertnoticeA(c.getString("mess"), uname,
                                            c.getInt("apno"),c.getInt("qno"), sub, c.getString("qdate"), s_code);
                                }
                                for (int i = 0; i < rejected.length(); i++) {
                                    JSONObject d = rejected.getJSONObject(i);
                                    mydb.setstatus(uname,d.getInt("apno"),d.getInt("qno"),s_code);
                                }
                                // The list is cleared and refilled in place, so the object handed
                                // to discAdapter's constructor is the one updated.
                                image_details.clear();
                                image_details.addAll(mydb.getAllnotice(uname, s_code));
                                ((discAdapter) lv1.getAdapter()).notifyDataSetChanged();
                                lv1.setSelection(lv1.getAdapter().getCount() - 1);
                            } catch (JSONException e) {

                            }
                        }
                    }
                }
                else if (reqType==1){
                    // Post reply: "Nonet", "Error" and "NO" are failures. Otherwise the body must
                    // parse as an integer, used as the new topic's number; a non-integer body is
                    // reported the same way as a failure.
                    if (mysign.webresult.equals("Nonet")){
                        Toast.makeText(context,"Internet Connection Not Available ! \n Can not Send Request !",Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                    else {
                        if (mysign.webresult.equals("Error") || mysign.webresult.equals("NO")){
                            progressDialog.dismiss();
                            Toast.makeText(getApplication(),"Discussion Topic not Sent ! Please Try Again After Some Time !",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            progressDialog.dismiss();
                            try {
                                mcno = Integer.parseInt(mysign.webresult);
                            } catch (NumberFormatException e) {
                                Toast.makeText(getApplication(), "Discussion Topic not Sent ! Please Try Again After Some Time !", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(getApplication(),"Discussion Topic Sent Successfully !",Toast.LENGTH_SHORT).show();
                            // The new topic is stored with the four-argument insertnotice, not
                            // insertnoticeA, so it gets no author label or date.
                            mydb.insertnotice(mesg, uname, mcno, s_code);
                            image_details.clear();
                            image_details.addAll(mydb.getAllnotice(uname, s_code));
                            ((discAdapter) lv1.getAdapter()).notifyDataSetChanged();
                            lv1.setSelection(lv1.getAdapter().getCount() - 1);
                        }
                    }
                }
            }        
        };
        // acno and rcno stay 0 when the matching count is 0; otherwise they take maxcnoA and
        // maxcnoR. For example, with stored approved rows but no rejected ones, rcno is sent as 0.
        int acno = 0, rcno = 0;
        if (mydb.cnoctrA(uname,s_code)>0){
            acno=mydb.maxcnoA(uname,s_code);
        }
        if (mydb.cnoctrR(uname,s_code)>0){
            rcno=mydb.maxcnoR(uname,s_code);
        }
        String data = "";
        try {
            data = URLEncoder.encode("regno", "UTF-8") + "=" + URLEncoder.encode(uname, "UTF-8");
            data += "&" + URLEncoder.encode("acno", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(acno), "UTF-8");
            data += "&" + URLEncoder.encode("rcno", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(rcno), "UTF-8");
        } catch (Exception e) {
        }
        reqType = 0;
        // reqType is set to 0 before the fetch starts. The dialog shown after execute is dismissed
        // by the receiver.
        mysign = new SigninActivity(this, 1, "https://"+s_code+".schoolportal.example/get_discu.php", data);
        mysign.execute("aaa","bbb");
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
    }
    public void sendMessage(View v){
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        mesg = mess.getText().toString();
        // Empty text is refused with a toast and nothing is sent.
        if (mesg.equals("")){
            Toast.makeText(getApplication(),"Empty Message is not Allowed",Toast.LENGTH_SHORT).show();
        }
        else{
            // Only regno and msg are sent; the receiver treats an integer reply as the new topic's
            // number.
            reqType = 1;
            String data = "";
            try {
                data = URLEncoder.encode("regno", "UTF-8") + "=" + URLEncoder.encode(uname, "UTF-8");
                data += "&" + URLEncoder.encode("msg", "UTF-8") + "=" + URLEncoder.encode(mesg, "UTF-8");
            } catch (Exception e) {
            }
            mysign = new SigninActivity(this, 1, "https://"+s_code+".schoolportal.example/put_discu.php", data);
            mysign.execute("aaa","bbb");
            progressDialog = new ProgressDialog(this, R.style.MyTheme);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // The box is cleared once the request starts, before any reply arrives.
            mess.setText("");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The receiver only gets broadcasts while the screen is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("in.co.evmetra.mychat.CUSTOM_INTENT"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }
}
