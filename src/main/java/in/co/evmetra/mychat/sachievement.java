/*
 * Lists the student's achievements fetched from the server, three list entries per item. onCreate
 * sends the username as regno through a SigninActivity stored in mysign and shows a progress
 * dialog. The receiver, registered between onResume and onPause, reads mysign.webresult, fills
 * results and rebuilds the list through calAdapter.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sachievement extends ActionBarActivity {
		private SigninActivity mysign;
		private ProgressDialog progressDialog;
		private BroadcastReceiver receiver;
		/**
		 * Filled in groups of three: the date prefixed with @, an empty middle line, and the
		 * achievement text. The failure messages keep the same three-entry shape.
		 */
		private ArrayList<String> results = new ArrayList<String>();
		String s_code;
		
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
					// Dismissed first so the dialog goes away on every reply.
					progressDialog.dismiss();
					if (mysign.webresult.equals("Nonet")) {
						Toast.makeText(context,
								"Internet Connection Not Available ! \n Can not Fetch Details !",
								Toast.LENGTH_SHORT).show();
					} else {
						if (!mysign.webresult.equals("Error")) {
							if (!mysign.webresult.equals("NO")) {
								try {
									JSONObject jsonObj = new JSONObject(mysign.webresult);
									// Achievements are read from the array named achiev, not
									// result as on the other screens.
									JSONArray peoples = jsonObj.getJSONArray("achiev");
									for (int i = 0; i < peoples.length(); i++) {
										JSONObject c = peoples.getJSONObject(i);
										results.add("@ " + c.getString("adate"));
										results.add("");
										results.add(c.getString("achie"));
									}
								} catch (JSONException e1) {
								}
							} else {
								// A NO reply puts a three-line placeholder in the list instead of
								// showing a toast.
								results.add("Currently ");
								results.add(" No Data Available");
								results.add("Please Try Again");
							}
						} else {
							results.add("Error");
							results.add(" Connecting to Server");
							results.add("Please Try Again");
						}
					}
					// Rebuilt on every reply, including the no-internet case. There results gains
					// nothing, so the list shows only what it already held.
					ListView lv1 = (ListView) findViewById(R.id.holi_list);
					calAdapter myadapter = new calAdapter(context, results);
					lv1.setAdapter(myadapter);
					// Scrolls to the last row.
					lv1.setSelection(myadapter.getCount() - 1);
					lv1.setOnItemClickListener(new OnItemClickListener() {
			    		@Override
						public void onItemClick(AdapterView<?> parent, View view,
			    	        int position, long id) {
					lv1.getItemAtPosition(position);
					}
			    	});
			}
		};        
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);        
	    String uname = prefs.getString("UNAME","");
	    String sname = prefs.getString("SNAME","");
	    s_code = prefs.getString("SCODE","");
	    // The school name is appended to the title in parentheses.
	    this.setTitle(this.getTitle() + " ("+sname+")");        
        String data = "";
		try {
			// The body is regno=username, form-encoded. If encoding fails it stays empty and the
			// request is still sent.
			data = URLEncoder.encode("regno", "UTF-8") + "="
					+ URLEncoder.encode(uname, "UTF-8");
		} catch (Exception e) {
		}
		// The host is selected by the school code from preferences.
		mysign=new SigninActivity(sachievement.this, 1, "https://"+s_code+".schoolhost.example/get_achi.php", data);
		mysign.execute("aaa", "bbb");
		progressDialog = new ProgressDialog(sachievement.this, R.style.MyTheme);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show(); 
	    }
		@Override
		protected void onResume() {
			super.onResume();
			// The screen reacts to replies only while registered, from here until onPause.
			LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
					new IntentFilter("in.co.evmetra.mychat.CUSTOM_INTENT"));
		}

		@Override
		protected void onPause() {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
			super.onPause();
		}
	}
