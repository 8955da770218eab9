/*
 * Shows the entry and exit time windows for the signed-in user in a list. onCreate reads UNAME and
 * SCODE from default shared preferences, builds a form body, starts a SigninActivity request to
 * get_calander.php on a host named after SCODE, and shows a progress dialog. When a local
 * broadcast with action in.co.evmetra.mychat.CUSTOM_INTENT arrives, the receiver dismisses the
 * dialog, turns mysign.webresult into rows of text and binds them to holi_list through calAdapter.
 * The receiver is registered only between onResume and onPause.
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

public class stime extends ActionBarActivity {
	
	private ProgressDialog progressDialog;
	private SigninActivity mysign;
	private BroadcastReceiver receiver;
	/**
	 * Rows shown in the list; the receiver appends to it on each broadcast and nothing in this
	 * class empties it, so a second broadcast adds to the rows of the first.
	 */
	private ArrayList<String> results = new ArrayList<String>();
	String s_code;

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_holiday);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			String uname = sharedPreferences.getString("UNAME", "");	
		
			receiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					// progressDialog is assigned before onCreate returns and the receiver is only
					// registered in onResume, so the field is set by the time this runs.
					progressDialog.dismiss();
					// The three fixed replies Nonet, Error and NO are checked first and anything
					// else is parsed as JSON; for Nonet only a toast appears and no rows are
					// added.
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
							// Each entry of the result array adds three rows (entry times, exit
							// times, start date), so two entries give six rows; a JSONException
							// keeps whatever rows were added before it.
							for (int i = 0; i < peoples.length(); i++) 
							{
							JSONObject c = peoples.getJSONObject(i);
							results.add("\nEntry Open Time  : " + c.getString("on_start")
									  + "\nEntry Close Time : " + c.getString("on_end"));
							results.add("\n\nExit Open Time     : " + c.getString("off_start")
									  + "\nExit Close Time    : " + c.getString("off_end"));
							results.add("Applicable from Date : " + c.getString("wef"));	
							}	
							
						} catch (JSONException e) {}
					}				
				
					final ListView lv1 = (ListView) findViewById(R.id.holi_list);
					final calAdapter myadapter = new calAdapter(context,results); 
					lv1.setAdapter(myadapter);
					// Scrolls to the last row, e.g. index 5 when six rows are present.
					lv1.setSelection(myadapter.getCount()-1);
				
							lv1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

							@Override
							public void onItemClick(AdapterView<?> parent,View v, int position, long id) {
								lv1.getItemAtPosition(position);
												
							}	
				
							});
				}
			};	
			s_code = sharedPreferences.getString("SCODE", "");
			String data = "";
			try
				{
					// Form-encoded body "op=S&regno=" plus the encoded user name, which is empty
					// when UNAME was never stored.
					data = URLEncoder.encode("op", "UTF-8")+ "=" + URLEncoder.encode("S", "UTF-8");
					data += "&" + URLEncoder.encode("regno", "UTF-8") + "=" + URLEncoder.encode(uname, "UTF-8");
				} catch (Exception e) {}

				mysign = new SigninActivity(this, 1,"https://"+ s_code +".school-portal.example/get_calander.php",data);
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
