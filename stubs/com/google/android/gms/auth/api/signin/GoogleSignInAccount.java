package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

/**
 * Stand-in for Google Sign-In (sign-in is not rebuilt): a signed-in account, as the sign-in
 * activity hands it back under GoogleSignIn.EXTRA_ACCOUNT.
 */
public class GoogleSignInAccount implements Serializable {
    private final String mId;
    private final String mEmail;
    private final String mDisplayName;

    /**
     * Serializable with a public constructor; the real account is Parcelable and made by Play
     * services.
     */
    public GoogleSignInAccount(String id, String email, String displayName) {
        mId = id;
        mEmail = email;
        mDisplayName = displayName;
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
