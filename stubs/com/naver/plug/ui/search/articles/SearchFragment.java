package com.naver.plug.ui.search.articles;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.ui.search.SearchMenu;

/**
 * Stand-in for the Naver Cafe article search screen (the Cafe SDK is not served): its sort label
 * opens the sort menu; search logs the query and order that it would send to the Cafe server.
 */
public class SearchFragment extends Fragment {
    SearchMenu menu;
    String query = "";
    ArticlesAdapter.SORT_BY sortBy = ArticlesAdapter.SORT_BY.NEWEST;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        menu = new SearchMenu(getActivity());
        TextView sortLabel = new TextView(getActivity());
        sortLabel.setText(menu.getString(R.string.search_recent));
        sortLabel.setOnClickListener(new SortMenuListener(this, sortLabel));
        return sortLabel;
    }

    void search(String query, ArticlesAdapter.SORT_BY sortBy) {
        Log.i("SearchFragment", "search " + query + " by " + sortBy);
    }
}
