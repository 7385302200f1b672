/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (see README): the real one needs
 * Google Play services and Google's servers, which can't be had here. Only what the app calls.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** This install's registration token, made once and the same on each later call. */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
