package com.google.android.gms.tasks;

/** Stand-in for the Google Play services Task (the services are not rebuilt): its listener. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
