/*
 * Lets the signed-in user send messages and read answers, keeping both in a local DBMessage store
 * shown through MessageAdapter. onCreate loads stored messages for UNAME and SCODE into
 * image_details and, when mydb.cnoctr reports more than zero, asks get_answer.php with the number
 * from mydb.mincno. sendMessage posts the typed text to put_message.php. One receiver handles both
 * replies, choosing its branch by reqType, which each request sets before it starts; it is
 * registered between onResume and onPause for action in.co.evmetra.mychat.CUSTOM_INTENT. After a
 * successful reply the list is rebuilt from the database.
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

public class write_to_us extends ActionBarActivity {
	/**
	 * Rows for the list view, refilled in place from mydb.getAllnotice after each stored change.
	 */
	private ArrayList image_details;
	private MessageAdapter myadapter;
	private DBMessage mydb;
	private ProgressDialog progressDialog;
	private SigninActivity mysign;
	private BroadcastReceiver receiver;
	String uname;
	String s_code;
	/**
	 * Message number sent with the answer request, taken from mydb.mincno.
	 */
	private int cno =0; 
	/**
	 * Number proposed to the server when sending; after a numeric reply it holds the number from
	 * that reply.
	 */
	private int mcno =0; 
	/**
	 * Text of the message in flight, kept so the receiver can store it once the server confirms.
	 */
	String mesg;
	// 0 while fetching answers, 1 while sending a message
	private int reqType;
	private EditText mess;
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.write_to_us);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mess = (EditText)findViewById(R.id.msg);          			 
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			uname = sharedPreferences.getString("UNAME", "");	
			String sname = sharedPreferences.getString("SNAME", "");
			s_code = sharedPreferences.getString("SCODE", "");
			mydb = new DBMessage(this);
			image_details = mydb.getAllnotice(uname,s_code);	
			final ListView lv1 = (ListView) findViewById(R.id.msgview);
	    	myadapter = new MessageAdapter(this,image_details); 
			lv1.setAdapter(myadapter);
			lv1.setSelection(myadapter.getCount()-1);
			lv1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent,View v, int position, long id) {
					lv1.getItemAtPosition(position);
										
				}	
	       
			});
			
			 receiver = new BroadcastReceiver()
				{
					@Override
						public void onReceive(Context context, Intent intent)
						{
						// reqType tells which request this reply belongs to; onCreate sets it to 0
						// only when it makes an answer request, and each sendMessage sets it to 1.
						if (reqType == 0)
						{
							progressDialog.dismiss();
							// For answer replies, Nonet shows a toast, Error and NO change nothing
							// beyond the dismissed dialog, and anything else is parsed as JSON.
							if (mysign.webresult.equals("Nonet"))
							{
								Toast.makeText(context, "Internet Connection Not Available ! \n Can not Fetch School Answers !", Toast.LENGTH_SHORT).show();
								return;
							} 
							else if (mysign.webresult.equals("Error"))
							{
							
							}
							else if (mysign.webresult.equals("NO"))
							{
							}
							else
							{
								try 
								{
									JSONObject jsonObj = new JSONObject(mysign.webresult);
									JSONArray peoples = jsonObj.getJSONArray("result");
									// Each result entry is written through mydb.setanswer with its
									// regno, cno, answer text and date, and the list is reread
									// once after the loop; a JSONException skips the reread.
									for (int i = 0; i < peoples.length(); i++) 
									{
									JSONObject c = peoples.getJSONObject(i);
									mydb.setanswer(c.getString("regno"),c.getInt("cno"),c.getString("sanswer"),c.getString("adate"),s_code);
									}	
									image_details.clear();
									image_details.addAll(mydb.getAllnotice(uname,s_code));
									((MessageAdapter)lv1.getAdapter()).notifyDataSetChanged();
									// Scrolls to the newest row, e.g. index 7 when eight rows are
									// stored.
									lv1.setSelection(lv1.getAdapter().getCount()-1);
									
								} catch (JSONException e) 
										{}
							}		
						}
							else
							{
								if (mysign.webresult.equals("Nonet"))
								{
									Toast.makeText(context, "Internet Connection Not Available ! \n Can not Send Request !", Toast.LENGTH_SHORT).show();
									progressDialog.dismiss(); 
									return;
								} else if (mysign.webresult.equals("Error"))
								{
									progressDialog.dismiss(); 
									Toast.makeText(getApplication(), "Message not Sent ! Please Try Again After Some Time !", Toast.LENGTH_SHORT).show();
									return;
								} else if (mysign.webresult.equals("NO"))
								{
									progressDialog.dismiss(); 
									Toast.makeText(getApplication(), "Message not Sent ! Please Try Again After Some Time !", Toast.LENGTH_SHORT).show();
									return;
								} else
								{
									progressDialog.dismiss(); 
									// Any other reply is the message's number, used when storing the
									// message locally; a reply that is no number means it was not stored.
									try {
										mcno =Integer.parseInt(mysign.webresult);
									} catch (NumberFormatException e) {
										Toast.makeText(getApplication(), "Message not Sent ! Please Try Again After Some Time !", Toast.LENGTH_SHORT).show();
										return;
									}
									Toast.makeText(getApplication(), "Message Sent Successfully !", Toast.LENGTH_SHORT).show();
									// The message is stored under mcno as parsed from the reply,
									// which may differ from the number that was sent.
									mydb.insertnotice(mesg,uname,mcno,s_code);
									image_details.clear();
									image_details.addAll(mydb.getAllnotice(uname,s_code));
									((MessageAdapter)lv1.getAdapter()).notifyDataSetChanged();
									lv1.setSelection(lv1.getAdapter().getCount()-1);
								}	
							}			
						}
					};	
					
				 // Only asks for answers when mydb.cnoctr for this user and school is above zero;
				 // otherwise no request is made, no dialog appears and reqType keeps its default
				 // of 0.
				 if (mydb.cnoctr(uname,s_code) > 0)
					{
						cno = mydb.mincno(uname,s_code);
						String data = "";
						try
							{
								data = URLEncoder.encode("regno", "UTF-8") + "=" + URLEncoder.encode(uname, "UTF-8");
								data += "&" + URLEncoder.encode("cno", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(cno), "UTF-8");
							} catch (Exception e) {}

							reqType =0;				
							mysign = new SigninActivity(this, 1,"https://"+ s_code +".school-portal.example/get_answer.php",data);
							mysign.execute("aaa","bbb");

							progressDialog = new ProgressDialog(this,R.style.MyTheme);
							progressDialog.setIndeterminate(true);
							progressDialog.setMessage("Please Wait..."); 
							progressDialog.show();
					}		 		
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

    public void sendMessage(View v) 
		{
			InputMethodManager inputManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			// Only the exact empty string is refused; a message made of spaces is sent.
			mesg = mess.getText().toString();
			if(mesg.equals(""))
				Toast.makeText(getApplication(), "Empty Message is not Allowed", Toast.LENGTH_SHORT).show();
			else
			{
				reqType =1;
				// Proposed number: 1 when no messages are listed, else one more than mydb.maxcno;
				// with a stored maximum of 4 the request carries cno 5.
				mcno =1;
				if ( image_details.size() > 0)
					{
					mcno = mydb.maxcno(uname,s_code);
					mcno =mcno+1;
					}
				String data ="";
				try 
					{
					data = URLEncoder.encode("regno", "UTF-8")	+ "=" + URLEncoder.encode(uname, "UTF-8");
					data += "&" + URLEncoder.encode("cno", "UTF-8") 		+ "=" + URLEncoder.encode(String.valueOf(mcno), "UTF-8");
					data += "&" + URLEncoder.encode("msg", "UTF-8") 	+ "=" + URLEncoder.encode(mesg, "UTF-8");
					} catch (Exception e) {}
						
					mysign = new SigninActivity(this, 1,"https://"+ s_code +".school-portal.example/put_message.php",data);
					mysign.execute("aaa", "bbb");
									
					progressDialog = new ProgressDialog(this,R.style.MyTheme);
					progressDialog.setIndeterminate(true);
					progressDialog.setMessage("Please Wait..."); 
					progressDialog.show();
					// The input box is cleared as soon as the request starts, before any reply,
					// while mesg keeps the text for storing.
					mess.setText("");			
			}			
			
		}
}
