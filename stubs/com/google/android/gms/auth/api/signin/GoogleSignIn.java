package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In (sign-in is not rebuilt). Whoever finishes the sign-in activity
 * answers it: a result holding an account under EXTRA_ACCOUNT signs that account in and makes it
 * the last signed-in account, kept in the preferences of the app that made the client; any other
 * result is a cancelled sign-in.
 */
public class GoogleSignIn {
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static final int SIGN_IN_CANCELLED = 12501;
    private static Context sContext;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        sContext = activity.getApplicationContext();
        return new GoogleSignInClient(sContext);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        accounts(sContext).edit().putString("id", account.getId()).putString("email", account.getEmail())
                .putString("name", account.getDisplayName()).apply();
        return Task.forResult(account);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences accounts = accounts(context);
        if (!accounts.contains("id")) {
            return null;
        }
        return new GoogleSignInAccount(accounts.getString("id", null), accounts.getString("email", null),
                accounts.getString("name", null));
    }

    static SharedPreferences accounts(Context context) {
        return context.getSharedPreferences("google-sign-in-stand-in", Context.MODE_PRIVATE);
    }
}
