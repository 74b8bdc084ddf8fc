/*
 * Connects the game's Lua side to Google Sign-In and keeps the account found last in mAccount,
 * which every method reads or writes. initSDK must run first, because every other method uses the
 * activity or the client it sets up. onStart loads the account kept from an earlier run. signIn
 * opens the sign-in screen and stores the callback, and onActivityResult answers that callback
 * when the screen returns. checkSign answers at once from the cached account, and signOut clears
 * the account when its task completes.
 */
package com.dorvolin.login;

import android.content.Intent;

import com.dorvolin.sdk.SDKHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google sign-in for Lua. Answers go through SDKHelper.runOnGL: {"code":0,"id","email","name"}
 * for an account, or {"code":..,"error_msg":..} when there is none.
 */
public class BaseLoginHelper {
    /**
     * Used only by checkSign; answer ignores this code whenever an account is cached.
     */
    private static final int CODE_NOT_SIGNED_IN = 1;

    private Cocos2dxActivity mActivity;
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount mAccount;
    /** The Lua callback waiting for the sign-in result; -1 when nobody waits. */
    private int mSignInCallback = -1;

    public void initSDK(Cocos2dxActivity activity) {
        mActivity = activity;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, options);
    }

    public void onStart() {
        // Reads the account on every start, so checkSign after a restart answers the earlier
        // sign-in without a new one; null when nobody is signed in.
        mAccount = GoogleSignIn.getLastSignedInAccount(mActivity);
    }

    public void signIn(String paramInfo, int callback) {
        // Only one waiting callback is kept; a second signIn before the result replaces the first,
        // which then never gets an answer.
        mSignInCallback = callback;
        mActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), SDKHelper.REQ_CODE_GOOGLE_LOGIN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity forwards every result here, so results for other request codes, such as
        // store screens, are left alone.
        if (requestCode != SDKHelper.REQ_CODE_GOOGLE_LOGIN) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            mAccount = task.getResult();
            answer(mSignInCallback, mAccount, 0, "");
        } else {
            // The failure's status code becomes the answer's code; a cancelled sign-in with no
            // data answers {"code":12501,"error_msg":"sign in failed"} in the tests.
            answer(mSignInCallback, null, ((ApiException) task.getException()).getStatusCode(), "sign in failed");
        }
        // Cleared after answering, so a later result does not reach a callback that was already
        // answered.
        mSignInCallback = -1;
    }

    public void checkSign(String paramInfo, int callback) {
        // With a cached account, answer sends code 0 and the account fields; without one it sends
        // {"code":1,"error_msg":"not signed in"}.
        answer(callback, mAccount, CODE_NOT_SIGNED_IN, "not signed in");
    }

    public void signOut(String paramInfo, final int callback) {
        // The listener does not check the task, so the account is cleared and code 0 is sent even
        // if sign-out failed.
        mGoogleSignInClient.signOut().addOnCompleteListener(task -> {
            mAccount = null;
            answer(callback, null, 0, "");
        });
    }

    /** Sends the account with code 0, or, without one, the given code and message. */
    private void answer(int callback, GoogleSignInAccount account, int code, String errorMsg) {
        JSONObject obj = new JSONObject();
        try {
            if (account != null) {
                obj.put("code", 0);
                obj.put("id", account.getId());
                obj.put("email", account.getEmail());
                obj.put("name", account.getDisplayName());
            } else {
                obj.put("code", code);
                // Code 0 with no account, as after signOut, sends only {"code":0}.
                if (code != 0) {
                    obj.put("error_msg", errorMsg);
                }
            }
        } catch (JSONException e) {
            // The error is only printed; the partly filled object is still sent.
            e.printStackTrace();
        }
        SDKHelper.runOnGL(callback, obj.toString());
    }
}
