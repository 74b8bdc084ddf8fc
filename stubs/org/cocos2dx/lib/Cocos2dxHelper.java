package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine helper (the engine and its audio are not rebuilt): logs the
 * background music's state as it changes.
 */
public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    /**
     * Only logs here, while Cocos2d-x actually pauses and resumes its music player.
     */
    public static void pauseBackgroundMusic() {
        Log.i(TAG, "background music paused");
    }

    public static void resumeBackgroundMusic() {
        Log.i(TAG, "background music resumed");
    }
}
