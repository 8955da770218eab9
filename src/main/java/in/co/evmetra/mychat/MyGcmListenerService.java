/*
 * Saves each received push notice in the local database under the school code from preferences,
 * which is the same code Push_Notc uses to list notices.
 */
package in.co.evmetra.mychat;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GcmListenerService;

// Stores each push notice for Push_Notc
public class MyGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String s_code = PreferenceManager.getDefaultSharedPreferences(this).getString("SCODE", "");
        new DBHelper(this).insertNotif(data.getString("message"), data.getString("title"),
                data.getString("subtitle"), data.getString("tickerText"), s_code);
    }
}
