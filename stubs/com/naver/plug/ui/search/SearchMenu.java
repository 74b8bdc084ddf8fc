package com.naver.plug.ui.search;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import androidx.core.util.Pair;

import java.util.List;

/**
 * Stand-in for the Naver Cafe SDK (not served): the menu that the search screens hold. showMenu
 * lists the items in a dialog under the title; a choice runs that item's listener.
 */
public class SearchMenu {
    private final Context mContext;

    public SearchMenu(Context context) {
        mContext = context;
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    public void showMenu(CharSequence title, final List<Pair<CharSequence, View.OnClickListener>> items) {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).first;
        }
        new AlertDialog.Builder(mContext).setTitle(title)
                .setItems(labels, (dialog, which) -> items.get(which).second.onClick(((AlertDialog) dialog).getListView()))
                .show();
    }
}
