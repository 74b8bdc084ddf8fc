/*
 * Opens a two-option sort menu for keyword search results. Picking either option sets the given
 * TextView to that option's label and calls the fragment's search with its current query, passing
 * no sort value. The two options therefore differ only in the label they show.
 */
package com.naver.plug.ui.search.keyword;

import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.ClickListener;

import java.util.ArrayList;
import java.util.List;

class SortMenuListener extends ClickListener {

    final SearchSortFragment fragment;
    final TextView textView;

    SortMenuListener(SearchSortFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void onClicked(View view) {
        List<Pair<CharSequence, View.OnClickListener>> items = new ArrayList<>();
        // Both options only update the label and repeat the search with the current query.
        items.add(new Pair<CharSequence, View.OnClickListener>(fragment.menu.getString(R.string.search_recent),
                v -> {
                    textView.setText(fragment.menu.getString(R.string.search_recent));
                    fragment.search(fragment.query);
                }));
        items.add(new Pair<CharSequence, View.OnClickListener>(fragment.menu.getString(R.string.search_correct),
                v -> {
                    textView.setText(fragment.menu.getString(R.string.search_correct));
                    fragment.search(fragment.query);
                }));

        // The menu title is a fixed literal, while the item labels are resolved through the
        // fragment's menu.
        fragment.menu.showMenu("Sort", items);
    }
}
