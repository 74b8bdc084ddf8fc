package com.google.android.gms.common.api;

/** Stand-in for Google Play services (the services are not rebuilt): a failure and its status. */
public class ApiException extends Exception {
    private final int mStatusCode;

    /**
     * Takes a bare status code; the real exception wraps a Status.
     */
    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
