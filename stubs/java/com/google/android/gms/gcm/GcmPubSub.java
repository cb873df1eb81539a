/*
 * Stand-in for play-services-gcm's topic subscriptions, which no registry serves: it keeps the
 * topics each token subscribes to, with no Google server behind it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public class GcmPubSub {

    private static GcmPubSub instance;
    private final Set<String> suscripciones = new LinkedHashSet<>();

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public synchronized void subscribe(String token, String topic, Bundle extras) throws IOException {
        suscripciones.add(token + " " + topic);
    }
}
