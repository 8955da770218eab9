/*
 * Shows the student's exam marks as a web page served from the school's own subdomain, using the
 * UNAME and SCODE values that MainActivity saves at login. A progress dialog is shown before
 * loading and closed when a page finishes. Links ending in .pdf go to an external viewer, and
 * other links stay in this WebView.
 */
package in.co.evmetra.mychat;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ExamsResult extends ActionBarActivity {

    //Progress Dialog Object
    private ProgressDialog progressDialog;

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
	    boolean retVal = true; 
	    switch (item.getItemId()) { 
	        case android.R.id.home: 
	            finish(); 
	            retVal = true; 
	            break; 
	        default: 
	            retVal = super.onOptionsItemSelected(item); 
	            break; 
	    } 

	    return retVal; 
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytimetable);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		final WebView browser = (WebView) findViewById(R.id.webView);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this); 
		String uname = sharedPrefs.getString("UNAME", ""); 
		sharedPrefs.getString("SNAME", ""); 
		String s_code = sharedPrefs.getString("SCODE", ""); 
		
		//Progress Dialog
	    progressDialog = new ProgressDialog(this, R.style.MyTheme);
	    progressDialog.setIndeterminate(true);
	    progressDialog.setMessage("Please Wait...");
	    progressDialog.show();
		
        //WebView
		
		browser.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
            	progressDialog.dismiss();
            }
        
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Returning true below means the WebView never loads a link on its own. PDFs
                    // are handed to any app that views application/pdf, and if none is installed
                    // the tap does nothing.
                    if(url.endsWith(".pdf")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), "application/pdf");
                        try {
                            view.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            //user does not have a pdf viewer installed
                        }
                    }
                    else {
                        view.loadUrl(url);
                    }
                    return true;
                }
        });
		
		// The school code becomes the start of the host name and the regno is percent-encoded, so
		// a UNAME of "12 A" is sent as regno=12%20A.
		browser.loadUrl("https://"+s_code+".schoolhost.example/get_marks_in_app.php?regno="+Uri.encode(uname));
		
	}
}
