/*
 * Stand-in for Google Cloud Messaging's client (play-services-gcm), which no registry serves: only
 * the members the app calls. register() makes this install's registration token itself and keeps
 * it, instead of asking Google's servers for one.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    /** The message type of a data message; GCM leaves message_type out of those. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** The same token for every call of this install, made on the first one. */
    public String register(String... senderIds) throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).commit();
            }
            return token;
        }
    }

    /** The intent's message_type extra, or MESSAGE_TYPE_MESSAGE where GCM left none. */
    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String tipo = intent.getStringExtra("message_type");
        return tipo != null ? tipo : MESSAGE_TYPE_MESSAGE;
    }
}
