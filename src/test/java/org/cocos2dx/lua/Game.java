/*
 * Drives AppActivity through Robolectric and reads its effects back from the log. start can first
 * register the ONE store service package with the package manager; it then builds and sets up the
 * activity and drains the main looper, so that posted work such as SDK callbacks has already run.
 * lua and log drain the looper again and then filter ShadowLog by tag and message prefix, so
 * callers assert only after all due work has finished.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.onestore.iap.api.PurchaseClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the game as Android does and reads what reached Lua and the engine. */
public final class Game {

    /** An application under another package name than the manifest's. */
    public static class OtherPackage extends Application {
        @Override
        public String getPackageName() {
            return "com.nani.ego.gp";
        }
    }

    /** Launches AppActivity with the ONE store service installed, and runs what it posted. */
    public static ActivityController<AppActivity> start() {
        // The service is installed first so that the package manager already lists it when setup
        // creates and resumes the activity.
        installOneStoreService();
        return startWithoutOneStore();
    }

    public static void installOneStoreService() {
        PackageInfo service = new PackageInfo();
        service.packageName = PurchaseClient.SERVICE_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(service);
    }

    public static ActivityController<AppActivity> startWithoutOneStore() {
        // setup takes the activity through create, start, post-create, resume and visible, in that
        // order.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Runs whatever setup posted to the main looper before the caller asserts anything.
        idle();
        return controller;
    }

    public static void idle() {
        // Runs every task already due on the main looper, including tasks that those tasks post;
        // delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What reached the Lua function handle ("#7") or global function ("queryPurchaseCallback"). */
    public static List<String> lua(String target) {
        // The bridge logs each call as the target, a colon and a space, then the value. For
        // example, "queryPurchaseCallback: {...}" gives "{...}".
        return log("Cocos2dxLuaJavaBridge", target + ": ");
    }

    /** The messages that a tag logged, from the prefix on, less the prefix. */
    public static List<String> log(String tag, String prefix) {
        // Drains the looper first so that messages logged by posted callbacks are included.
        idle();
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches only at the start of a message. For example, with the prefix "search ", the
            // message "search dragon" gives "dragon", and messages without the prefix are skipped.
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        // In logging order; the list is empty when the tag logged nothing that matches.
        return found;
    }
}
