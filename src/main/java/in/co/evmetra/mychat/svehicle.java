/*
 * Shows the driver, conductor and vehicle details for the signed-in user in a list. onCreate
 * builds a receiver, reads UNAME, SNAME and SCODE from default shared preferences, appends SNAME
 * to the title, and starts a SigninActivity request to get_vehicle.php on a host named after SCODE
 * with a regno form field, showing a progress dialog meanwhile. When a local broadcast with action
 * in.co.evmetra.mychat.CUSTOM_INTENT arrives between onResume and onPause, the receiver dismisses
 * the dialog, converts mysign.webresult into text rows and binds them to holi_list with
 * calAdapter.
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

public class svehicle extends ActionBarActivity {

	private ProgressDialog progressDialog;
	private SigninActivity mysign;
	private BroadcastReceiver receiver;
	/**
	 * Rows for the list; each broadcast appends to it and nothing here empties it.
	 */
	private ArrayList<String> results = new ArrayList<String>();
	String s_code;

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_holiday);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			receiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					// progressDialog is assigned before onCreate returns and the receiver is
					// registered only in onResume, so the field is set here.
					progressDialog.dismiss();
					// Nonet only shows a toast; Error and NO each add three fixed rows; any other
					// reply is read as a JSON object holding a result array.
					if (mysign.webresult.equals("Nonet"))
					{
						Toast.makeText(context, "Internet Connection Not Available ! \n Can not Fetch Details !", Toast.LENGTH_SHORT).show();
					} else if (mysign.webresult.equals("Error"))
					{
						results.add("Error");
						results.add(" Connecting to Server");
						results.add("Please Try Again");
					} else if (mysign.webresult.equals("NO"))
					{
						results.add("Currently ");
						results.add(" No Data Available");
						results.add("Please Try Again");
					} else
					{
						try 
						{
							JSONObject jsonObj = new JSONObject(mysign.webresult);
							JSONArray peoples = jsonObj.getJSONArray("result");
							// Every result entry adds three rows (driver, conductor, vehicle), so
							// one entry gives three rows; a missing key throws JSONException,
							// which ends the loop and keeps the rows already added.
							for (int i = 0; i < peoples.length(); i++) 
							{
							JSONObject c = peoples.getJSONObject(i);
							results.add("\nDriver Name            : " + c.getString("dname")
									  + "\nDriver Contact No. : " + c.getString("dno"));
							results.add("\n\nConductor Name            : " + c.getString("cname")
									  + "\nConductor Contact No. : " + c.getString("cno"));
							results.add("Vehicle  : " + c.getString("vname")
									  + "\nRegistration Number : " + c.getString("vno"));	
							}	
							
						} catch (JSONException e) {}
					}				
				
					final ListView lv1 = (ListView) findViewById(R.id.holi_list);
					final calAdapter myadapter = new calAdapter(context,results); 
					lv1.setAdapter(myadapter);
					// Moves the selection to the last row; with three rows that is index 2.
					lv1.setSelection(myadapter.getCount()-1);
				
							lv1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

							@Override
							public void onItemClick(AdapterView<?> parent,View v, int position, long id) {
								lv1.getItemAtPosition(position);
												
							}	
				
							});
				}
			};	
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			String uname = sharedPreferences.getString("UNAME", "");
			String sname = sharedPreferences.getString("SNAME", "");
			s_code = sharedPreferences.getString("SCODE", "");
			// Appends the stored student name, so a title "Details" with SNAME "ABC" reads "Details
			// (ABC)", or "Details ()" when SNAME is unset.
			setTitle(getTitle() +" ("+ sname+")");
			String data = "";
			try
				{
					// The body carries only regno, the URL-encoded UNAME; a name "a b" becomes
					// regno=a+b.
					data = URLEncoder.encode("regno", "UTF-8") + "=" + URLEncoder.encode(uname, "UTF-8");
				} catch (Exception e) {}

				mysign = new SigninActivity(this, 1,"https://"+ s_code +".school-portal.example/get_vehicle.php",data);
				mysign.execute("aaa","bbb");

				progressDialog = new ProgressDialog(this,R.style.MyTheme);
				progressDialog.setIndeterminate(true);  
				progressDialog.setMessage("Please Wait..."); 
				progressDialog.show();
		}
		
	@Override
		protected void onResume()
	{
		super.onResume();		
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,new IntentFilter("in.co.evmetra.mychat.CUSTOM_INTENT"));
	}
	@Override
		protected void onPause()
	{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onPause();
	}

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
}
