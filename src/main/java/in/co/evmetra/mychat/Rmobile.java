/*
 * Keeps the app's messaging token in a private preferences file named by SHARD_PREF. The
 * constructor reads the stored token and the SSERVER value. When the token is empty, it starts a
 * background AsyncTask that asks InstanceID for a new token and writes it back to that file. The
 * constructor returns before that task finishes, so the token field stays empty for this instance,
 * and a fetched value is seen only by the next construction.
 */
package in.co.evmetra.mychat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class Rmobile {
    public static final String USERNAME = "UNAME";

    public static final String SENDER_ID = "YOUR_SENDER_ID";
    public static final String SHARD_PREF = "com.example.gcmclient_preferences";
    public static final String GCM_TOKEN = "gcmtoken";
    public static final String SSERVER = "sserver";
    private Context mContext;
    public String savetoserver ="";
    public String token ;
    public Rmobile(Context context, int check) {
        mContext = context;
        SharedPreferences appPrefs = mContext.getSharedPreferences(SHARD_PREF,
                Context.MODE_PRIVATE);
        savetoserver = appPrefs.getString(SSERVER,"");
        token = appPrefs.getString(GCM_TOKEN,"");
        if(token.isEmpty()) {
            try {
                getGCMToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void getGCMToken() {
        new AsyncTask<Void, Void , Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    InstanceID instanceID = InstanceID.getInstance(mContext);
                    String token = instanceID.getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE,null);
                    // Only a non-empty result is written, so after a failed fetch the stored token
                    // stays empty and the next construction tries again.
                    if(token != null && !token.isEmpty()){
                        SharedPreferences appPerfs = mContext.getSharedPreferences(SHARD_PREF,Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = appPerfs.edit();
                        prefsEditor.putString(GCM_TOKEN,token);
                        prefsEditor.apply();
                    }
                    Log.i("GCM","GCM token received");
                    if(token.isEmpty()) {
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The local token is scoped to the try block, so this line assigns the outer
                    // field instead.
                    token="error";
                }
                return null;
            }



        }.execute(null,null,null);

    }
}
