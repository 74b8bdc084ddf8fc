/*
 * Lets the user pick the sort order for article search results. A click opens a two-option menu.
 * Choosing recent or accuracy sets the given TextView to that label, stores the matching order in
 * the fragment's sortBy field and reruns the fragment's search with its current query.
 */
package com.naver.plug.ui.search.articles;

import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.util.ClickListener;

import java.util.ArrayList;
import java.util.List;

class SortMenuListener extends ClickListener {

    final SearchFragment fragment;
    final TextView textView;

    SortMenuListener(SearchFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void onClicked(View view) {
        // The list order is the order the options appear in the menu; each pair holds the label
        // shown and the action run when it is chosen.
        List<Pair<CharSequence, View.OnClickListener>> items = new ArrayList<>();
        items.add(new Pair<CharSequence, View.OnClickListener>(fragment.menu.getString(R.string.search_recent),
                v -> {
                    textView.setText(fragment.menu.getString(R.string.search_recent));
                    // sortBy is written to the fragment before the search, so the chosen order
                    // stays on the fragment as well as being passed to this search.
                    fragment.sortBy = ArticlesAdapter.SORT_BY.NEWEST;
                    fragment.search(fragment.query, fragment.sortBy);
                }));
        items.add(new Pair<CharSequence, View.OnClickListener>(fragment.menu.getString(R.string.search_correct),
                v -> {
                    textView.setText(fragment.menu.getString(R.string.search_correct));
                    fragment.sortBy = ArticlesAdapter.SORT_BY.ACC;
                    fragment.search(fragment.query, fragment.sortBy);
                }));

        fragment.menu.showMenu("Sort", items);
    }
}
