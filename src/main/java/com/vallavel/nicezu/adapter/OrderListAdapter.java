/*
 * List adapter that shows one row per Order. setDatas replaces and addDatas appends, and both
 * refresh the list. getView reuses row views and binds text and the picture to each row on every
 * call. Images come from the shared ImageLoader with a grey placeholder while loading, for an
 * empty address and on failure, and are cached in memory and on disk.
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
import com.vallavel.nicezu.model.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per order: picture, house, sn, total and status.
 */
public class OrderListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<Order> mList = new ArrayList<Order>();

    public OrderListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton. Once it has been initialised, a later init call
        // only logs a warning, so the first configuration stays in use.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_gray)
                .showImageForEmptyUri(R.drawable.placeholder_gray)
                .showImageOnFail(R.drawable.placeholder_gray)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** Replaces the rows; null leaves the list empty. */
    public void setDatas(List<Order> datas) {
        mList.clear();
        addDatas(datas);
    }

    public void addDatas(List<Order> datas) {
        if (datas != null) {
            mList.addAll(datas);
        }
        // Notifies even for null, so setDatas(null) redraws an empty list.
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
            convertView = mInflater.inflate(R.layout.item_order, parent, false);
        }
        Order order = mList.get(position);
        ((TextView) convertView.findViewById(R.id.order_title)).setText(order.subject);
        ((TextView) convertView.findViewById(R.id.order_id)).setText("订单编号: " + order.sn);
        ((TextView) convertView.findViewById(R.id.total_price)).setText("￥" + order.total);
        ((TextView) convertView.findViewById(R.id.order_status)).setText(statusLabel(order.status));
        // The picture is bound on every call so a recycled row shows the loading placeholder
        // rather than the previous order's image.
        imageLoader.displayImage(order.pic, (ImageView) convertView.findViewById(R.id.image), options);
        return convertView;
    }

    private static String statusLabel(String status) {
        // Switching on a null String would throw, so null is mapped to "". It then falls to the
        // default case and returns null, which setText shows as empty.
        switch (status == null ? "" : status) {
            case "WAIT_BUYER_PAY":
                return "尚未付款";
            case "TRADE_SUCCESS":
                return "支付成功";
            case "TRADE_FINISHED":
                return "交易成功";
            case "TRADE_CLOSED":
                return "交易关闭";
            default:
                // Status codes not listed above are shown as they arrive.
                return status;
        }
    }
}
