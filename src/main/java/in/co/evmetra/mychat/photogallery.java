/*
 * Lists a school's photo galleries and, when one is tapped, fetches that gallery's image names and
 * opens showGallery with them. Each network call goes through a new SigninActivity stored in
 * mysign while a progress dialog covers the wait. One shared receiver then reads mysign.webresult.
 * The istat flag tells it which reply it is reading: 0 for the gallery list requested in onCreate,
 * 1 for the photo list requested by an item tap. The receiver only reacts while registered,
 * between onResume and onPause.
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

public class photogallery extends ActionBarActivity {
	private String uname;
	private SigninActivity mysign;
	private ProgressDialog progressDialog;
	private BroadcastReceiver receiver;
	/**
	 * Grows by three entries per gallery: the name, a created-date and photo-count line, and the
	 * picture value. This is the data handed to galAdapter.
	 */
	private ArrayList<String> results = new ArrayList<String>();
	/**
	 * Holds one gallery number per gallery, in the order the galleries were added to results. A
	 * tapped row's position is used directly as an index here, so rows must line up one to one
	 * with galleries.
	 */
	private ArrayList<String> gno = new ArrayList<String>();
	/**
	 * Holds the image names of the gallery last opened. It is cleared before each parse so a
	 * second tap does not append to the first list.
	 */
	private ArrayList<String> imageURLs = new ArrayList<String>();
	private String s_code;
	/**
	 * Is 0 while the gallery list is awaited and 1 once a gallery has been tapped. It is set
	 * before each request starts.
	 */
	private int istat=0;
	

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      // The action bar's up arrow closes this screen.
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
		setContentView(R.layout.contacts_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);  
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);        
	    uname = prefs.getString("UNAME","");
	    s_code = prefs.getString("SCODE","");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Dismissed before any branch, so every reply, failures included, removes the
				// waiting dialog.
				progressDialog.dismiss();
				// The literal replies Nonet, Error and NO are checked before parsing, so only
				// other replies reach the JSON parser.
				if (mysign.webresult.equals("Nonet")) {
					Toast.makeText(context,"Internet Connection Not Available ! \n Can not Fetch Data !",Toast.LENGTH_SHORT).show();
				} else {
					if(istat==0) {
						if (!mysign.webresult.equals("Error")) {
							if (!mysign.webresult.equals("NO")) {
								try {
								JSONObject jsonObj = new JSONObject(mysign.webresult);
								JSONArray peoples = jsonObj.getJSONArray("result");
								for (int i = 0; i < peoples.length(); i++) {
									JSONObject c = peoples.getJSONObject(i);
									results.add(c.getString("name"));
									// For example, an entry with count 12 yields Created on :
									// followed by gdate, a line break, then Photos : 12.
									results.add("Created on : " + c.getString("gdate") + "\nPhotos : "+c.getString("count"));
									results.add(c.getString("picture"));
									gno.add(c.getString("gno"));
								}
							} catch (JSONException e) {
								}							
							} else {
								Toast.makeText(context, "No Data Available !",	Toast.LENGTH_SHORT).show();
							}
					} else {
						Toast.makeText(context, "Error Connecting Server !",Toast.LENGTH_SHORT).show();
					}
					// The list is rebuilt on every gallery-list reply, even after an error toast,
					// from whatever results holds.
					ListView lv1 = (ListView) findViewById(R.id.matelist);
					galAdapter myadapter = new galAdapter(context, results);
					lv1.setAdapter(myadapter);
					// Scrolls to the last row the adapter reports.
					lv1.setSelection(myadapter.getCount() - 1);
					lv1.setOnItemClickListener(new OnItemClickListener() {
			    		@Override
						public void onItemClick(AdapterView<?> parent, View view,
			    	        int position, long id) {
			    			// Must be set before the request so the receiver treats the next reply
			    			// as a photo list rather than a gallery list.
			    			istat=1;
			    			String data="";
			    			try {
			    				// The body is form-encoded as gno=value. If encoding throws, data
			    				// stays empty and the request is still sent.
			    				data = URLEncoder.encode("gno", "UTF-8") + "="
			    						+ URLEncoder.encode(gno.get(position), "UTF-8");
			    			} catch (Exception e) {
			    			}
			    			// Replacing mysign makes the receiver read this request's result
			    			// instead of the gallery list's.
			    			mysign = new SigninActivity(photogallery.this, 1, "https://"+s_code+".schoolhost.example/get_photo.php", data);
			    			mysign.execute("aaa", "bbb");
			    			progressDialog = new ProgressDialog(photogallery.this, R.style.MyTheme);
			    			progressDialog.setIndeterminate(true);
			    			progressDialog.setMessage("Please Wait...");
			    			progressDialog.show();
			    		}
			    	});
				} else {
					if (!mysign.webresult.equals("Error")) {
						if (!mysign.webresult.equals("NO")) {
							try {
								imageURLs.clear();
								JSONObject jsonObj = new JSONObject(mysign.webresult);
								JSONArray peoples = jsonObj.getJSONArray("result");
								for (int i = 0; i < peoples.length(); i++) {
									JSONObject c = peoples.getJSONObject(i);
									imageURLs.add(c.getString("name"));
								}
								 // The collected names go to showGallery under the key list.
								 Intent in1 = new Intent(photogallery.this,
					                       showGallery.class).putStringArrayListExtra("list", imageURLs);
								 	startActivity(in1);
							} catch (JSONException e) {
							}
						} else {
							Toast.makeText(context, "No Data Available !",	Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "Error Connecting Server !",Toast.LENGTH_SHORT).show();
					}
				}
				}
			}
		};
		// Reset so the first reply is parsed as the gallery list.
		istat=0;
		String data="";
		// The server host is chosen by the school code read from preferences. This request sends
		// no body.
		mysign=new SigninActivity(photogallery.this, 1, "https://"+s_code+".schoolhost.example/get_gallery.php", data);
		mysign.execute("aaa", "bbb");
		progressDialog = new ProgressDialog(photogallery.this, R.style.MyTheme);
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
}
