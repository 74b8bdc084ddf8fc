package com.naver.plug.ui.search.keyword;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.ui.search.SearchMenu;

/**
 * Stand-in for the Naver Cafe keyword search screen (the Cafe SDK is not served): its sort label
 * opens the sort menu; search logs the query that it would send to the Cafe server.
 */
public class SearchSortFragment extends Fragment {
    SearchMenu menu;
    String query = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        menu = new SearchMenu(getActivity());
        TextView sortLabel = new TextView(getActivity());
        sortLabel.setText(menu.getString(R.string.search_recent));
        sortLabel.setOnClickListener(new SortMenuListener(this, sortLabel));
        return sortLabel;
    }

    void search(String query) {
        Log.i("SearchSortFragment", "search " + query);
    }
}
