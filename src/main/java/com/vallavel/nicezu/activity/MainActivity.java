/*
 * Main screen with four tab views and a content container. Each tab click builds a new fragment
 * for that tab, marks only the clicked tab as selected and replaces whatever the container held.
 */
package com.vallavel.nicezu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.vallavel.nicezu.R;
import com.vallavel.nicezu.fragment.MainHomeFragment;
import com.vallavel.nicezu.fragment.MineFragment;
import com.vallavel.nicezu.fragment.OrderFragment;
import com.vallavel.nicezu.fragment.SearchFragment;

/**
 * The launcher: four tabs, each showing its fragment.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The tab view ids; onClick uses them both to register listeners and to clear the other tabs'
     * selection.
     */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_search, R.id.tab_order, R.id.tab_mine};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        // After recreation the fragment manager restores the shown fragment itself, so home is
        // only chosen on the first launch.
        if (savedInstanceState == null) {
            onClick(findViewById(R.id.tab_home));
        }
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        // A fresh fragment is built each time; any id not listed below, tab_home included, gives
        // the home fragment.
        switch (v.getId()) {
            case R.id.tab_search:
                fragment = new SearchFragment();
                break;
            case R.id.tab_order:
                fragment = new OrderFragment();
                break;
            case R.id.tab_mine:
                fragment = new MineFragment();
                break;
            default:
                fragment = new MainHomeFragment();
                break;
        }
        for (int tab : TABS) {
            findViewById(tab).setSelected(tab == v.getId());
        }
        // replace removes the previous fragment, so a tab's state is not kept when switching away
        // and back.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }
}
