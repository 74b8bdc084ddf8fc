package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging (the service is not rebuilt): one token made for this
 * install, and the topics it is subscribed to. A topic name outside the allowed characters fails.
 */
public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    /**
     * A new token is made each time the class loads, whereas the real token persists across app
     * starts until it is deleted or rotated.
     */
    private final String mToken = UUID.randomUUID().toString();
    private final Set<String> mTopics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public Task<String> getToken() {
        return Task.forResult(mToken);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return changeTopic(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return changeTopic(topic, false);
    }

    private Task<Void> changeTopic(String topic, boolean subscribe) {
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            return Task.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        if (subscribe) {
            mTopics.add(topic);
        } else {
            mTopics.remove(topic);
        }
        Log.i(TAG, "topics " + mTopics);
        return Task.forResult(null);
    }
}
