/*
 * Checks that picking a sort option on the search screen updates the label, stores the matching
 * SORT_BY value and runs the search again for the current query. Both options are chosen in turn,
 * and the search log must show one search per choice, in order.
 */
package com.naver.plug.ui.search.articles;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.ui.search.SortMenus;

import org.cocos2dx.lua.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortMenuListenerTest {

    @Test
    public void aChoiceSetsTheLabelStoresTheOrderAndSearchesAgain() {
        SearchFragment fragment = new SearchFragment();
        TextView label = SortMenus.show(fragment);
        // Set after show, so every search the choices start uses "dragon".
        fragment.query = "dragon";

        // Position 0 is Recent and position 1 is Accuracy.
        assertEquals(List.of("Recent", "Accuracy"), SortMenus.tap(label));
        SortMenus.choose(1);
        assertEquals("Accuracy", label.getText().toString());
        assertEquals(ArticlesAdapter.SORT_BY.ACC, fragment.sortBy);

        SortMenus.tap(label);
        SortMenus.choose(0);
        assertEquals("Recent", label.getText().toString());
        assertEquals(ArticlesAdapter.SORT_BY.NEWEST, fragment.sortBy);
        // One entry per choice, in the form "query by ORDER"; showing the screen adds none.
        assertEquals(List.of("dragon by ACC", "dragon by NEWEST"), Game.log("SearchFragment", "search "));
    }
}
