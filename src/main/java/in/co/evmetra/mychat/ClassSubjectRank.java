/*
 * Shows a student's subject rank as a web page. It reads the stored registration number and school
 * code from default shared preferences and puts up a spinner dialog. It then loads a page whose
 * host is chosen by the school code, and dismisses the dialog when the WebView reports the page
 * finished.
 */
package in.co.evmetra.mychat;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ClassSubjectRank extends ActionBarActivity
{
	/**
	 * Kept as a field so the anonymous WebViewClient below can dismiss it.
	 */
	private ProgressDialog progressDialog;

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytimetable);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		WebView browser = (WebView) findViewById(R.id.webView);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String uname = sharedPreferences.getString("UNAME", "");
		String s_name = sharedPreferences.getString("SNAME", "");
		String s_code = sharedPreferences.getString("SCODE", "");
		progressDialog = new ProgressDialog(this, R.style.MyTheme); 
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		
		  // Installing a WebViewClient also keeps link navigation inside this WebView instead of
		  // handing it to a browser app.
		  browser.setWebViewClient(new WebViewClient() {
		        @Override
		        public void onPageFinished(WebView view, String url) {
		            progressDialog.dismiss();
		        }
		    });
		  // Uri.encode percent-escapes the registration number, so a value like 'AB 12' is sent as
		  // 'AB%2012'; the school code goes into the host unescaped.
		  browser.loadUrl("https://"+s_code+".school-portal.example/get_studentsubjectrank.php?regno="+Uri.encode(uname));
		 
		
	}
}
