/*
 * Grid adapter for house search results. Each incoming SearchData is wrapped in a NeedModel, and
 * getItem returns that wrapper. getView reuses cells and fills title, address, price and the first
 * picture through the shared ImageLoader with a grey placeholder. setData replaces the cells and
 * addData appends, and both refresh the grid.
 */
package com.vallavel.nicezu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.model.SearchData;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of houses: picture, title, address and price.
 */
public class SearchListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * getItem returns these wrappers, so a click handler must read .data to reach the SearchData.
     */
    private List<NeedModel> mList = new ArrayList<NeedModel>();

    public SearchListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Later init calls on the singleton only log a warning, so whichever adapter initialises
        // first sets the configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_gray)
                .showImageForEmptyUri(R.drawable.placeholder_gray)
                .showImageOnFail(R.drawable.placeholder_gray)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** Replaces the cells; null leaves the grid empty. */
    public void setData(List<SearchData> datas) {
        mList.clear();
        addData(datas);
    }

    public void addData(List<SearchData> datas) {
        if (datas != null) {
            for (SearchData data : datas) {
                NeedModel need = new NeedModel();
                need.data = data;
                mList.add(need);
            }
        }
        // Notifies even for null, so setData(null) redraws an empty grid.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mainlist_common, parent, false);
        }
        SearchData data = mList.get(position).data;
        ((TextView) convertView.findViewById(R.id.title)).setText(data.title);
        ((TextView) convertView.findViewById(R.id.dis)).setText(data.addr);
        ((TextView) convertView.findViewById(R.id.price)).setText("￥" + data.price);
        ImageView image = (ImageView) convertView.findViewById(R.id.id_newsImg);
        // Only the first picture is shown. A missing or empty list gives null, which shows the
        // empty-address placeholder.
        String pic = data.pics != null && data.pics.size() > 0 ? data.pics.get(0).pic : null;
        imageLoader.displayImage(pic, image, options);
        return convertView;
    }

    /**
     * An inner, non-static class, so each instance also holds a reference to its adapter.
     */
    public class NeedModel {
        public SearchData data;
    }
}
