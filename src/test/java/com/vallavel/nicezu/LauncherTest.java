/*
 * Robolectric test that the launcher intent opens MainActivity showing the home fragment. It also
 * checks that each tab, clicked in turn, puts its fragment in R.id.content and becomes selected.
 */
package com.vallavel.nicezu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.vallavel.nicezu.activity.MainActivity;
import com.vallavel.nicezu.fragment.MainHomeFragment;
import com.vallavel.nicezu.fragment.MineFragment;
import com.vallavel.nicezu.fragment.OrderFragment;
import com.vallavel.nicezu.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsEachTabsFragment() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.vallavel.nicezu");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(shown(activity) instanceof MainHomeFragment);
        // Home comes last, so the loop also checks going back to the first tab; tabs[i] pairs with
        // fragments[i].
        int[] tabs = {R.id.tab_search, R.id.tab_order, R.id.tab_mine, R.id.tab_home};
        Class<?>[] fragments = {SearchFragment.class, OrderFragment.class, MineFragment.class, MainHomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Fragment transactions are posted to the main looper, so it must run before the shown
            // fragment changes.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(fragments[i], shown(activity).getClass());
            assertTrue(activity.findViewById(tabs[i]).isSelected());
        }
    }

    private static Fragment shown(FragmentActivity activity) {
        // Whatever fragment currently occupies R.id.content.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
