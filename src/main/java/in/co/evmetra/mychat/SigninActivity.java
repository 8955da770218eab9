package in.co.evmetra.mychat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts form data to a page of the school's server in the background. webresult is "" until the
 * reply arrives, then the reply, "Nonet" without a network or "Error" when the request fails;
 * then the local broadcast in.co.evmetra.mychat.CUSTOM_INTENT tells the screen.
 */
public class SigninActivity extends AsyncTask<String, Void, String> {
    private Context context;
    private String link, data;
    public volatile String webresult = "";

    // flag: the kind of request; every caller posts (1)
    public SigninActivity(Context context, int flag, String link, String data) {
        this.context = context;
        this.link = link;
        this.data = data;
    }

    @Override
    protected String doInBackground(String... arg0) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        if (net == null || !net.isConnected()) {
            webresult = "Nonet";
            return webresult;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            wr.write(data);
            wr.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            webresult = sb.toString().trim();
        } catch (Exception e) {
            webresult = "Error";
        }
        return webresult;
    }

    @Override
    protected void onPostExecute(String result) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("in.co.evmetra.mychat.CUSTOM_INTENT"));
    }
}
