/*
 * Renders a list of Coupon beans into rows of the item_mine_coupons layout, reusing recycled rows
 * through a ViewHolder stored as the view's tag. The list comes in through setData, and the caller
 * then redraws with notifyDataSetChanged. Each row maps the coupon's status, way and deadline
 * codes to fixed display text.
 */
package com.vallavel.nicezu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vallavel.nicezu.R;
import com.vallavel.nicezu.model.Coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private Context aContext;
    private LayoutInflater aInflater;
    private List<Coupon> mList = new ArrayList<Coupon>();

    public CouponAdapter(Context context) {
        aContext = context;
        aInflater = LayoutInflater.from(aContext);
    }

    /**
     * Keeps the passed list itself rather than a copy and sends no notification; the activity
     * calls notifyDataSetChanged right after.
     */
    public void setData(List<Coupon> list) {
        mList = list;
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
        ViewHolder holder;
        // A new row is inflated and bound once; later calls reuse the holder from the tag, so the
        // view lookups are not repeated.
        if (convertView == null) {
            convertView = aInflater.inflate(R.layout.item_mine_coupons, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Coupon bean = (Coupon) getItem(position);

        holder.price.setText(bean.sums);
        // Only "0" counts as unused; any other status code shows the used text.
        holder.status.setText(bean.status.equals("0") ? "未使用" : "已使用");
        // A way outside the three cases sets nothing, so the field keeps the text it last showed.
        switch (bean.way) { // 方式
            case "reg": { // 注册赠送
                holder.from.setText("注册赠送");
            }
            break;
            case "order": { // 满额赠送
                holder.from.setText("满额赠送");
            }
            break;
            case "system": { // 系统赠送
                holder.from.setText("系统赠送");
            }
            break;
        }

        holder.minPrice.setText("最小使用金额: " + bean.minprice);
        holder.num.setText(bean.sn);
        // Only a deadline of "0" shows the long-term text; any other value shows the short-term
        // text.
        holder.date.setText(bean.deadline.equals("0") ? "长期有效" : "短期有效");

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.price)
        TextView price;
        @Bind(R.id.status)
        TextView status;
        @Bind(R.id.from)
        TextView from;
        @Bind(R.id.min_price)
        TextView minPrice;
        @Bind(R.id.num)
        TextView num;
        @Bind(R.id.date)
        TextView date;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
