/*
 * Runs Google sign-in end to end through SDKHelper inside a Robolectric AppActivity and checks the
 * JSON each Lua callback gets. Each call uses a new callback number, so Game.lua("#n") returns
 * only the answers sent to that handle. The tests cover being signed out, a finished sign-in,
 * getting the account back after a restart, signing out, and a cancelled sign-in.
 */
package com.dorvolin.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorvolin.sdk.SDKHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseLoginHelperTest {
    /**
     * Matches the account put in the result intent in the first test.
     */
    private static final String SIGNED_IN = "{\"code\":0,\"id\":\"42\",\"email\":\"kim@example.com\",\"name\":\"Kim\"}";
    private static final String NOT_SIGNED_IN = "{\"code\":1,\"error_msg\":\"not signed in\"}";

    /** Signs in through the app and answers the sign-in activity as Google's would. */
    private static void signIn(ActivityController<AppActivity> game, int callback, int resultCode, Intent data) {
        SDKHelper.sign("", callback);
        ShadowActivity activity = shadowOf(game.get());
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        // Proves that sign started the login screen and not some other activity.
        assertEquals(SDKHelper.REQ_CODE_GOOGLE_LOGIN, started.requestCode);
        // Delivers the result to AppActivity.onActivityResult, which passes it to the login
        // helper.
        activity.receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void signsInChecksAndSignsOut() {
        ActivityController<AppActivity> game = Game.start();
        SDKHelper.checkSign("", 5);
        // List.of with one element also proves the callback was answered exactly once.
        assertEquals(List.of(NOT_SIGNED_IN), Game.lua("#5"));

        Intent result = new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, new GoogleSignInAccount("42", "kim@example.com", "Kim"));
        signIn(game, 6, Activity.RESULT_OK, result);
        assertEquals(List.of(SIGNED_IN), Game.lua("#6"));

        // The next start reads the last signed-in account.
        game.pause().stop().destroy();
        Game.start();
        SDKHelper.checkSign("", 7);
        assertEquals(List.of(SIGNED_IN), Game.lua("#7"));

        SDKHelper.signOut("", 8);
        // Sign-out answers code 0 with no error_msg, because answer adds that key only for a
        // nonzero code.
        assertEquals(List.of("{\"code\":0}"), Game.lua("#8"));
        SDKHelper.checkSign("", 9);
        assertEquals(List.of(NOT_SIGNED_IN), Game.lua("#9"));
    }

    @Test
    public void aCancelledSignInAnswersItsErrorCode() {
        ActivityController<AppActivity> game = Game.start();
        // A cancelled screen with null data gives a failed task, whose status code 12501 becomes
        // the answer code.
        signIn(game, 5, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("{\"code\":12501,\"error_msg\":\"sign in failed\"}"), Game.lua("#5"));
    }
}
