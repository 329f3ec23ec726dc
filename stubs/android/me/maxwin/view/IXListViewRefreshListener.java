/*
 * Stand-in for the XListView library (not served by any registry): a small working replacement.
 */
package me.maxwin.view;

public interface IXListViewRefreshListener {
    public void onRefresh();
}
