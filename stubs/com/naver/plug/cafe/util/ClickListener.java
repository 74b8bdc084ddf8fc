package com.naver.plug.cafe.util;

import android.view.View;

/** Stand-in for the Naver Cafe SDK (not served): a click listener that hands the click on. */
public abstract class ClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        onClicked(view);
    }

    public abstract void onClicked(View view);
}
