/*
 * Contract for saving a page's title and url as a favorite and checking it.
 */
package com.vallavel.nicezu.utils.favorite;

public interface FavoriteAble {

    public boolean addToFavorite(int page, String title, String url);

    public boolean isFavorite(String url);

    public void setStartFragmentInfo();
}
