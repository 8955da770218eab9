/*
 * Shows the signed-in student's profile: fields cached in the local database are refreshed from
 * the server, up to three photos are downloaded into image views, and the remaining fields are
 * listed. onCreate reads the cached rows through DBHelper, then starts a SigninActivity request
 * with the username as rno. The receiver, active only between onResume and onPause, parses
 * mysign.webresult, writes each record back through updateContact and reloads the list.
 * DownloadImageTask fetches each non-empty photo path off the main thread and sets the bitmap when
 * done.
 */
package in.co.evmetra.mychat;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class profile extends ActionBarActivity {
	
	private DBHelper mydb;
	/**
	 * Holds the cached profile rows from getAllCotacts1. Its last three entries are photo paths
	 * until the receiver strips them before display.
	 */
	private ArrayList  array_list;
	String s_code;
	private String uname;
	private SigninActivity mysign;
	private ProgressDialog progressDialog;
	private BroadcastReceiver receiver;
	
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
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
        receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Dismissed first so every outcome clears the authenticating dialog.
				progressDialog.dismiss();
				if (mysign.webresult.equals("Nonet")) {
					Toast.makeText(context,
						"Internet Connection Not Available ! \n Can not Show Profile !",
						Toast.LENGTH_SHORT).show();
				} else {
					if (!mysign.webresult.equals("Error")) {
						if (!mysign.webresult.equals("NO")) {
							try {
								JSONObject jsonObj = new JSONObject(mysign.webresult);
								JSONArray peoples = jsonObj.getJSONArray("result");
								for (int i = 0; i < peoples.length(); i++) {
									JSONObject c = peoples.getJSONObject(i);
									// A server record is applied only when the local list, read in
									// onCreate or left by an earlier record, is not empty.
									// Otherwise nothing is stored or shown.
									if(array_list.size()>0) {
									mydb.updateContact(uname,c.getString("name"),
												c.getString("fname"),c.getString("mname"),
												c.getString("gender"),
												c.getString("sclass"),c.getString("ssection"),
												c.getString("sdob"),c.getString("contact1"),
												c.getString("contact2"),c.getString("addr"),
												c.getString("photop"),c.getString("fphotop"),
												c.getString("mphotop"),s_code);
									
									// Reloading after the update makes the list and photo paths
									// reflect the values just written.
									array_list = mydb.getAllCotacts1(uname,s_code);
									// the last three entries are the student, father and mother photo paths
									if(!array_list.get(array_list.size()-3).equals("")) {
						            // Photo paths are appended after the school-code host. Empty
						            // paths are skipped and leave that image view untouched.
						            new DownloadImageTask((ImageView) findViewById(R.id.imageView))
						              .execute("https://"+s_code+".schoolhost.example/"+array_list.get(array_list.size()-3));
									}
						            if(!array_list.get(array_list.size()-2).equals("")) {
										new DownloadImageTask((ImageView) findViewById(R.id.imageView1))
										.execute("https://"+s_code+".schoolhost.example/"+array_list.get(array_list.size()-2));
						            }
						            if(!array_list.get(array_list.size()-1).equals("")) {
										new DownloadImageTask((ImageView) findViewById(R.id.imageView2))
	 									.execute("https://"+s_code+".schoolhost.example/"+array_list.get(array_list.size()-1));
						            }
									// The three removals drop the photo paths. With 14 entries,
									// for example, 11 text rows remain for the list.
									array_list.remove(array_list.size()-1);
									array_list.remove(array_list.size()-1);
									array_list.remove(array_list.size()-1);
									ListView lv1 = (ListView) findViewById(R.id.pro_list);
									ArrayAdapter myadapter = new ArrayAdapter(context,R.layout.list_layout_1, array_list);
									lv1.setAdapter(myadapter);
									}
								}
							} catch (JSONException e) {
							}
						} else {
							// A NO reply is reported as a failed sign-in, using the application
							// context.
							Toast.makeText(profile.this.getApplication(), "Username and password doesn't match",Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(profile.this.getApplication(), "Connection Error !",Toast.LENGTH_SHORT).show();
					}
				}
			}
		};        
        mydb = new DBHelper(this);
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);        
	    uname = prefs.getString("UNAME","");
	    String sname = prefs.getString("SNAME","");
	    s_code = prefs.getString("SCODE","");
	    this.setTitle(this.getTitle() + " ("+sname+")");        
	    // Read before the request so the receiver can tell whether cached rows already exist.
	    array_list = mydb.getAllCotacts1(uname,s_code);	    
        String data = "";
		try {
			// The body is rno=username, form-encoded. On an encoding failure the request goes out
			// with an empty body.
			data = URLEncoder.encode("rno", "UTF-8") + "="
					+ URLEncoder.encode(uname, "UTF-8");
		} catch (Exception e) {
		}
		mysign=new SigninActivity(profile.this, 1, "https://"+s_code+".schoolhost.example/app_get_profile.php", data);
		// Unlike the other screens, the username and school code are passed as the task arguments.
		mysign.execute(uname, s_code);
		progressDialog = new ProgressDialog(profile.this, R.style.MyTheme);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Please Wait while Authenticating ...");
		progressDialog.show(); 	    
	   }
    /**
     * Loads one image into one ImageView. An instance is created per photo and executed once with
     * a single URL.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                // Reads the stream directly from the URL and decodes it with BitmapFactory, which
                // returns null if the data is not a decodable image.
                InputStream in1 = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in1);
                in1.close();
            } catch (Exception e) {
                // Any failure, network or decode, is logged and leaves the result null.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread. A null result clears the view's image.
            bmImage.setImageBitmap(result);
        }
      }
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so replies arriving while paused are not handled
		// by this screen.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("in.co.evmetra.mychat.CUSTOM_INTENT"));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onPause();
	}
}
