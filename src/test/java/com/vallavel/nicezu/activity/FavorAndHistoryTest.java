/*
 * Tests the favourites and history lists, which both load houses by the ids saved in App. shown
 * reads the grid's house ids and sorts them, so the checks do not depend on the order in which
 * replies arrive. Each test saves the ids, opens the screen by its title and waits for the grid to
 * match.
 */
package com.vallavel.nicezu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.vallavel.nicezu.App;
import com.vallavel.nicezu.Net;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.adapter.SearchListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavorAndHistoryTest {

    static FavorAndHistoryHouseListActivity open(String title) {
        Net.start();
        return Robolectric.buildActivity(FavorAndHistoryHouseListActivity.class, new Intent().putExtra("title", title))
                .setup().get();
    }

    static List<Integer> shown(FavorAndHistoryHouseListActivity activity) {
        List<Integer> hids = new ArrayList<>();
        android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView)
                activity.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            hids.add(((SearchListAdapter.NeedModel) grid.getAdapter().getItem(i)).data.hid);
        }
        Collections.sort(hids);
        return hids;
    }

    @Test
    public void favouritesAreLoadedAndHistoryClears() {
        // Ids are stored as strings, and houses 6 and 9 must both be loaded.
        App.storeFavor(new HashSet<>(List.of("6", "9")));
        FavorAndHistoryHouseListActivity favor = open("我的收藏");
        Net.until(() -> shown(favor).equals(List.of(6, 9)));
        // The clear-history button is hidden on the favourites screen.
        assertEquals(View.GONE, favor.findViewById(R.id.clear_his).getVisibility());

        App.storeHistory(new HashSet<>(List.of("1")));
        FavorAndHistoryHouseListActivity history = open("浏览记录");
        Net.until(() -> shown(history).equals(List.of(1)));
        // Clearing must empty both the grid and the stored history set.
        history.findViewById(R.id.clear_his).performClick();
        Net.until(() -> shown(history).isEmpty());
        assertTrue(App.getHistorySP().isEmpty());
    }

    @Test
    public void aHouseTheServerNoLongerHasIsLeftOut() {
        // Of the three saved ids only house 6 exists, so the other two are left out rather than
        // shown.
        App.storeFavor(new HashSet<>(List.of("999", "6", "1000")));
        FavorAndHistoryHouseListActivity favor = open("我的收藏");
        // The test waits for any item and then checks the exact list, which shows the unknown ids
        // never appear.
        Net.until(() -> !shown(favor).isEmpty());
        assertEquals(List.of(6), shown(favor));
    }
}
