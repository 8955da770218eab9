package in.co.evmetra.mychat;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.net.URLEncoder;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};
    private String rresult;
    private String s_code;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String uname = sharedPreferences.getString("UNAME","");
        String token = sharedPreferences.getString("TAG","");
        s_code = sharedPreferences.getString("SCODE","");
        try {
            // Initially this call goes out to the network to retrieve the token, subsequent calls
            // are local.
            // R.string.gcm_defaultSenderId (the Sender ID) is typically derived from google-services.json.
            if(token.isEmpty()) {
                InstanceID instanceID = InstanceID.getInstance(this);
                token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            }
            sharedPreferences.edit().putString("TAG",token).apply();

            Log.i(TAG, "GCM Registration Token obtained");

            sendRegistrationToServer(token,uname);

            // You should store a boolean that indicates whether the generated token has been
            // sent to your server. If the boolean is false, send the token to your server,
            // otherwise your server should have already received the token.
            sharedPreferences.edit().putBoolean("sentTokenToServer", rresult.equals("Server Success")).apply();
            sharedPreferences.edit().putString("Token",rresult).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // If an exception happens while fetching the new token or updating our registration data
            // on a third-party server, this ensures that we'll attempt the update at a later time.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Notify UI that registration has completed, so the progress indicator can be hidden.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token , String uname) {
        String data = "";
        try {
            data = URLEncoder.encode("rno", "UTF-8") + "="
                    + URLEncoder.encode(uname, "UTF-8");
            data += "&" + URLEncoder.encode("gtoken", "UTF-8") + "="
                    + URLEncoder.encode(token, "UTF-8");
        } catch (Exception e) {}
        SigninActivity mysign = new SigninActivity(this,1,"https://"+s_code+".schoolserver.example/cloudtoken.php",data);
        mysign.execute(uname, token);
        // Block until the request has produced a result
        while(mysign.webresult.equals("")) {}
        DBHelper mydb = new DBHelper(this);

        if(mysign.webresult.equals("OK")) {
            rresult = "Server Success";
            mydb.setregstatus(uname, s_code);
        } else {
            rresult = "Server Not Success";
        }
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
