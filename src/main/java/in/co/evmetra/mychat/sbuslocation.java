/*
 * Shows bus location records fetched from the server and lets the user open one on a map. onCreate
 * stamps today's date, starts a SigninActivity request with the username as regno, and shows a
 * progress dialog. The receiver reads mysign.webresult, lists each record's address and time
 * through calAdapter1, keeps one record's coordinates, vehicle number, time and address in fields,
 * and enables b1. showMap hands those fields to MapsActivity.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sbuslocation extends ActionBarActivity {
	private SigninActivity mysign;
	private ProgressDialog progressDialog;
	private BroadcastReceiver receiver;
	private ArrayList<String> results = new ArrayList<String>();
	String s_code;
	private TextView tdate;
	Button b1;
	/**
	 * Overwritten for each record. Because the loop runs backwards, index 0 is read last and these
	 * end up holding the first element of the server array.
	 */
	Double lati,longi;
	String vno,vtime,vaddress;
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
        setContentView(R.layout.activity_buslocation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  
        tdate = (TextView) findViewById(R.id.textView);
        b1=(Button)findViewById(R.id.button2);
		Date d = new Date();		
		// Formats the current date as a two-digit day, a two-digit month and a four-digit year,
		// separated by dashes.
		DateFormat dateFormat = new SimpleDateFormat(
				"dd-MM-yyyy");        
		tdate.setText("Dated : " + dateFormat.format(d));
        receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				if (mysign.webresult.equals("Nonet")) {
					// Each branch dismisses the dialog itself; in the success case this happens
					// after parsing.
					progressDialog.dismiss();
					Toast.makeText(context,
							"Internet Connection Not Available ! \n Can not Fetch Details !",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!mysign.webresult.equals("Error")) {
						if (!mysign.webresult.equals("NO")) {
							try {
								JSONObject jsonObj = new JSONObject(mysign.webresult);
								JSONArray peoples = jsonObj.getJSONArray("result");
								// Iterates from last to first, so results lists the records in
								// reverse server order. With three records, entries appear for
								// indices 2, 1, 0 and the fields finish with index 0's values.
								for (int i = peoples.length()-1; i >= 0; i--) {
									JSONObject c = peoples.getJSONObject(i);
									 lati=c.getDouble("lati");
									 longi=c.getDouble("longi");
									 vno=c.getString("vno");
									 // Each comma-space becomes a comma and a line break, so an
									 // address A, B, C shows as three lines.
									 vaddress=c.getString("address").replace(", ",",\n");
									 vtime=c.getString("ltime");
									results.add(c.getString("address").replace(", ",",\n"));
									results.add("");
									results.add("Time - "+c.getString("ltime"));
									// Enabled inside the loop, so b1 keeps its layout state when
									// the array is empty or parsing fails before the first record.
									b1.setEnabled(true);
								}
							} catch (JSONException e1) {
							} catch (Exception e1) {
							}
							// Either catch leaves results with whatever was added before the
							// failure, and the dialog is still dismissed here.
							progressDialog.dismiss();
						} else {
							progressDialog.dismiss();
							results.add("Currently ");
							results.add(" No Data Available");
							results.add("Please Try Again");
						}
					} else {
						progressDialog.dismiss();
						results.add("Error");
						results.add(" Connecting to Server");
						results.add("Please Try Again");
					}
				}
				// Rebuilt on every reply, including no-internet, from the accumulated results.
				ListView lv1 = (ListView) findViewById(R.id.holi_list);
				calAdapter1 myadapter = new calAdapter1(context, results);
				lv1.setAdapter(myadapter);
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
	    this.setTitle(this.getTitle() + " ("+sname+")");        
        String data = "";
		try {
			// The body is regno=username, form-encoded. It stays empty if encoding fails.
			data = URLEncoder.encode("regno", "UTF-8") + "="
					+ URLEncoder.encode(uname, "UTF-8");
		} catch (Exception e) {
		}
		mysign=new SigninActivity(sbuslocation.this, 1, "https://"+s_code+".schoolhost.example/get_bus_location.php", data);
		mysign.execute("aaa", "bbb");
		progressDialog = new ProgressDialog(sbuslocation.this, R.style.MyTheme);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show(); 
	    }
		@Override
		protected void onResume() {
			super.onResume();
			LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
					new IntentFilter("in.co.evmetra.mychat.CUSTOM_INTENT"));
		}

		@Override
		protected void onPause() {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
			super.onPause();
		}
		
		/**
		 * Passes the fields set by the most recent receiver pass to MapsActivity under the keys
		 * lati, longi, vno, vtime and vaddress.
		 */
		public void showMap(View v)
		   {  
			   Intent mapIntent = new Intent(this, MapsActivity.class);
			   mapIntent.putExtra("lati", lati);
			   mapIntent.putExtra("longi", longi);
			   mapIntent.putExtra("vno", vno);
			   mapIntent.putExtra("vtime", vtime);
			   mapIntent.putExtra("vaddress", vaddress);
			   startActivity(mapIntent);
		   }
	}
