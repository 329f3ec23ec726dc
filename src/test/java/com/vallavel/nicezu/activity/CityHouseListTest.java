package com.vallavel.nicezu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.vallavel.nicezu.Net;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.adapter.SearchListAdapter;
import com.vallavel.nicezu.model.SearchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityHouseListTest {

    static CityHouseListActivity open(Intent intent) {
        Net.start();
        CityHouseListActivity activity = Robolectric.buildActivity(CityHouseListActivity.class, intent).setup().get();
        GridView grid = grid(activity);
        Net.until(() -> grid.getAdapter().getCount() > 0 && !((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid)).isRefreshing());
        return activity;
    }

    static GridView grid(CityHouseListActivity activity) {
        return ((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
    }

    static List<Integer> hids(CityHouseListActivity activity) {
        List<Integer> hids = new ArrayList<>();
        GridView grid = grid(activity);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            hids.add(((SearchListAdapter.NeedModel) grid.getAdapter().getItem(i)).data.hid);
        }
        return hids;
    }

    static void waitFor(CityHouseListActivity activity, List<Integer> expected) {
        Net.until(() -> hids(activity).equals(expected));
    }

    @Test
    public void cityPagesFiltersAndOpening() throws Exception {
        Intent intent = new Intent().putExtra("title", "三亚").putExtra("cid", 256);
        CityHouseListActivity activity = open(intent);
        waitFor(activity, List.of(6, 7, 8, 13));
        assertEquals("三亚", activity.title.getText().toString());

        PullToRefreshGridView pull = activity.findViewById(R.id.pull_refresh_grid);
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<GridView>) listener.get(pull)).onPullUpToRefresh(pull);
        waitFor(activity, List.of(6, 7, 8, 13, 14, 15));

        activity.tv3.performClick();
        ListView prices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(5, prices.getAdapter().getCount());
        prices.performItemClick(prices.getAdapter().getView(4, null, prices), 4, 4);
        waitFor(activity, List.of(6, 7, 15));

        Net.until(() -> activity.pwOptions != null);
        activity.tv2.performClick();
        activity.pwOptions.setSelectOptions(0, 0, 1);
        ((ViewGroup) activity.pwOptions.getContentView()).getChildAt(1).performClick();
        waitFor(activity, List.of());
        assertEquals("北京", activity.title.getText().toString());

        activity.tv3.performClick();
        prices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        prices.performItemClick(prices.getAdapter().getView(0, null, prices), 0, 0);
        waitFor(activity, List.of(1));

        grid(activity).performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("from", -1));
        assertEquals(1, ((SearchData) next.getSerializableExtra("dataItem")).hid);
    }

    static ListView find(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
