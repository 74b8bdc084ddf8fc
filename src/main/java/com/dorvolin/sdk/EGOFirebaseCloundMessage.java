/*
 * Gets the Firebase messaging token and subscribes to or unsubscribes from topics for Lua. Each
 * call answers its callback once the Firebase task completes. initSDK must run first to fetch the
 * instance that both calls use. Success answers are built in answer and failures in error, so
 * every reply has a numeric code.
 */
package com.dorvolin.sdk;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firebase Cloud Messaging for Lua. Answers go through SDKHelper.runOnGL as {"code":0,...} or
 * {"code":1,"error_msg":...}.
 */
public class EGOFirebaseCloundMessage {
    private FirebaseMessaging mFirebaseMessaging = null;

    public void initSDK(Cocos2dxActivity activity) {
        mFirebaseMessaging = FirebaseMessaging.getInstance();
    }

    /** Answers {"code":0,"token":token}. */
    public void getToken(String params, final int callback) {
        // The token is sent under the key "token" once the task completes.
        mFirebaseMessaging.getToken().addOnCompleteListener(task -> answer(callback, task, "token", task.getResult()));
    }

    /**
     * params is {"topic":name,"status":1} to subscribe or {"topic":name,"status":0} to unsubscribe;
     * answers {"code":0,"topic":name}.
     */
    public void changeSubscriptionStatus(String params, final int callback) {
        try {
            JSONObject jsonParam = new JSONObject(params);
            final String topic = jsonParam.getString("topic");
            // Any status other than 1, not just 0, unsubscribes.
            Task<Void> task = jsonParam.getInt("status") == 1
                    ? mFirebaseMessaging.subscribeToTopic(topic)
                    : mFirebaseMessaging.unsubscribeFromTopic(topic);
            // Held as a final local, so the answer repeats the topic name the caller asked for.
            task.addOnCompleteListener(t -> answer(callback, t, "topic", topic));
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing "topic" or "status", or params that are not JSON, answer code 1 at once,
            // and no Firebase task is started.
            SDKHelper.runOnGL(callback, error(e));
        }
    }

    private void answer(int callback, Task<?> task, String key, String value) {
        // Failed tasks answer with the exception's message; for an invalid name such as "no news!"
        // that message comes from Firebase.
        if (!task.isSuccessful()) {
            SDKHelper.runOnGL(callback, error(task.getException()));
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", 0);
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKHelper.runOnGL(callback, obj.toString());
    }

    private String error(Exception e) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", 1);
            // String.valueOf turns a null message into the text "null", so error_msg is always
            // present.
            obj.put("error_msg", String.valueOf(e.getMessage()));
        } catch (JSONException ignored) {
        }
        return obj.toString();
    }
}
