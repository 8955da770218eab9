// Stand-in for the Google Cloud Messaging client, which no registry serves: the scope of a
// messaging token.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
