/*
 * Shows a server-rendered page for the signed-in student in a WebView, choosing the script and
 * screen title from intent extras. The default shared preferences supply the registration number,
 * student name and school code. A progress dialog stays up until the WebView client reports that
 * the page has finished.
 */
package in.co.evmetra.mychat;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class feedetails extends ActionBarActivity {
    private ProgressDialog progressDialog;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytimetable);
        final ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        WebView browser=(WebView)findViewById(R.id.webView);
        String phpfile="",title="";
        Bundle b = getIntent().getExtras();
        // Without extras, phpfile and title stay empty, so the request targets the host root and
        // the title shows only the student name in parentheses.
        if (b != null) {
            phpfile= (String) b.get("phpfile");
            title=(String)b.get("title");
        }
        SharedPreferences mypref = PreferenceManager.getDefaultSharedPreferences(this);
        String uname = mypref.getString("UNAME", "");
        String sname = mypref.getString("SNAME", "");
        // The student name from preferences goes in parentheses after the title passed by the
        // caller.
        setTitle(title + " (" + sname +")");
        String s_code = mypref.getString("SCODE", "");

        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        browser.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
            }
        });

        // Uri.encode escapes the registration number for the query string, so "A 12" becomes
        // "A%2012"; the phpfile value is appended exactly as given.
        browser.loadUrl("https://"+s_code+".schoolportal.example/"+phpfile+"?regno="+Uri.encode(uname));
    }
}
