package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt): no GL view, and the
 * main looper plays the GL thread.
 */
public class Cocos2dxActivity extends Activity {

    /**
     * The runnable is posted to the main thread here, unlike Cocos2d-x, which queues it on its GL
     * view's render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
