/*
 * Test helper that shows a search Fragment in a bare Robolectric activity, taps its sort label and
 * picks from the alert dialog that opens, as a user would. show must come first; tap and choose
 * both act on the dialog shown last, so each choose must follow the tap that opened its menu.
 */
package com.naver.plug.ui.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Shows a search screen and works its sort menu as a user would. */
public final class SortMenus {

    /** Shows the screen in an activity and returns its sort label. */
    public static TextView show(Fragment screen) {
        // setup() takes the activity through create, start and resume, so the fragment's view is
        // built when it is added.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow adds the fragment at once, so its view exists when this returns.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        // The fragment's root view must be its sort label TextView, or this cast fails.
        return (TextView) screen.getView();
    }

    /** Taps the label and returns the menu's items in order. */
    public static List<String> tap(TextView label) {
        label.performClick();
        // Reads the dialog that the click just opened.
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            // Each item's toString gives the text shown in the menu.
            texts.add(items.getItem(i).toString());
        }
        return texts;
    }

    /** Chooses the item at that position in the menu shown last. */
    public static void choose(int position) {
        // Runs the dialog's item listener for that position, as a tap would.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
    }
}
