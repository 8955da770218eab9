/*
 * Shows class test results for the selected student by loading a server page into a WebView, with
 * a spinner dialog covering the wait. The student number and school code come from the default
 * preferences, where addStudent stores them when a listed student is tapped.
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

public class TestResults extends ActionBarActivity {
    private ProgressDialog progressDialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean retval = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }
        return retval;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytimetable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final WebView browser = (WebView) findViewById(R.id.webView);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String uname = sharedPreferences.getString("UNAME","");
        String sname = sharedPreferences.getString("SNAME","");
        String s_code = sharedPreferences.getString("SCODE","");
        // Shown before loading starts; the client below dismisses it once the page finishes, so
        // the dialog and the load belong together.
        progressDialog = new ProgressDialog(TestResults.this,
                R.style.MyTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
            }
        });
        browser.loadUrl("https://" + s_code + ".schoolserver.example/get_classtestresult.php?regno=" + Uri.encode(uname));
    }
}
