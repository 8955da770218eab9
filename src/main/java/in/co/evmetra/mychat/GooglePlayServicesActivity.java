/*
 * Starts RegistrationIntentService to register for push notices, then finishes at once without
 * showing a screen.
 */
package in.co.evmetra.mychat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// Registers the student for push notices, then closes
public class GooglePlayServicesActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, RegistrationIntentService.class));
        finish();
    }
}
