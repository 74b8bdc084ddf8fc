/*
 * Checks that choosing an entry from a sort menu sets the label's text to that entry and reruns
 * the search with the fragment's query. The search is read back from what the fragment logged
 * under its tag.
 */
package com.naver.plug.ui.search.keyword;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.naver.plug.ui.search.SortMenus;

import org.cocos2dx.lua.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortMenuListenerTest {

    @Test
    public void aChoiceSetsTheLabelAndSearchesAgain() {
        SearchSortFragment fragment = new SearchSortFragment();
        TextView label = SortMenus.show(fragment);
        // The query is set before the choice because the search that the choice starts is expected
        // to carry it.
        fragment.query = "dragon";

        assertEquals(List.of("Recent", "Accuracy"), SortMenus.tap(label));
        // Index 1 is the second listed entry, so the label should read Accuracy.
        SortMenus.choose(1);
        assertEquals("Accuracy", label.getText().toString());
        assertEquals(List.of("dragon"), Game.log("SearchSortFragment", "search "));
    }
}
