/*
 * Builds the home-screen list from a MainObject by flattening it into NeedModel rows: one carousel
 * row for the top entries, one row of city entrances, then one row per data item. Each NeedModel
 * fills exactly one of its fields, and getItemViewType reads which one to pick the top, city or
 * common layout, so a recycled view reaches the builder that set its tag. setData rebuilds all
 * rows from a fresh object, while addData appends only data rows for further pages. Images load
 * through the shared ImageLoader with placeholder options, and taps open a web page, a city's
 * house list or a house's details.
 */
package com.vallavel.nicezu.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.vallavel.nicezu.App;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.activity.CityHouseListActivity;
import com.vallavel.nicezu.activity.HouseDetailsActivity;
import com.vallavel.nicezu.model.MainObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class MainListAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "MainListAdapter";
    private MainObject mMainObject = new MainObject();
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private boolean onlyNeedOneTopView = false;
    private List<NeedModel> mList = new ArrayList<NeedModel>();
    private static final int ITEM_TOP = 0;
    private static final int ITEM_CITY = 1;
    private static final int ITEM_COMMON = 2;
    /**
     * Reported as the view type count; getItemViewType only returns 0 to 2, which lies inside this
     * range as the platform requires.
     */
    private static final int ITEM_COUNT = 5;

    public MainListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The singleton loader is initialised with a default configuration each time an adapter is
        // constructed.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // Every load, empty URI and failure shows the same gray placeholder, and results are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_gray) // resource or
                // drawable
                .showImageForEmptyUri(R.drawable.placeholder_gray) // resource or
                        // drawable
                .showImageOnFail(R.drawable.placeholder_gray) // resource or
                        // drawable
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(300)).build();

    }

    public void setTop() {

    }

    /**
     * Replaces all rows, and mList is cleared first so a refresh never keeps rows from an earlier
     * object. The three lists must be non-null, since their sizes are read directly.
     */
    public void setData(MainObject mainObject) {
        mMainObject = mainObject;
        mList.clear();

        List<MainObject.Top> aTopList = mainObject.top;
        List<MainObject.City> aCityList = mainObject.city;
        List<MainObject.Data> aDataList = mainObject.data;

        // Row order is fixed: top, city, then data. For example, 3 top entries, 4 cities and 10
        // data items give 12 rows, with the carousel at 0, the cities at 1 and the data at 2 to
        // 11; with no top entries the city row moves to 0.
        if (aTopList.size() != 0) {
            NeedModel needTopModel = new NeedModel();
            needTopModel.top = aTopList;
            mList.add(needTopModel);
        }

        if (aCityList.size() != 0) {
            NeedModel needCityModel = new NeedModel();
            needCityModel.city = aCityList;
            mList.add(needCityModel);
        }

        if (aDataList.size() != 0) {
            List<NeedModel> dataList = new ArrayList<NeedModel>();
            for (MainObject.Data data : aDataList) {
                NeedModel needData = new NeedModel();
                needData.data = data;
                dataList.add(needData);
            }
            mList.addAll(dataList);
        }

        notifyDataSetChanged();
    }

    /**
     * Appends one row per data item after the existing rows and ignores the object's top and city
     * lists, so paging never adds another carousel or city row; 12 rows plus a page of 10 items
     * gives 22.
     */
    public void addData(MainObject mainObject) {
        List<NeedModel> dataList = new ArrayList<NeedModel>();
        for (MainObject.Data data : mainObject.data) {
            NeedModel needData = new NeedModel();
            needData.data = data;
            dataList.add(needData);
        }

        mList.addAll(dataList);
        notifyDataSetChanged();
        Logger.e("" + mList.size());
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
    public int getViewTypeCount() {
        return ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        NeedModel base = (NeedModel) getItem(position);
        int type = 0;
        // Checks run in the order top, city, data, and a row whose lists are null or empty falls
        // to ITEM_COMMON. Rows from setData and addData set only one field, so each gets its own
        // type.
        if (base.top != null && base.top.size() != 0) { // 如果top含有项目
            type = ITEM_TOP;
        } else if (base.city != null && base.city.size() != 0) { // 如果city含有项目
            type = ITEM_CITY;
        } else { // 数据列表
            type = ITEM_COMMON;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A type outside the three cases would return convertView unchanged, but the three cases
        // cover every value getItemViewType returns.
        switch (getItemViewType(position)) {
            case ITEM_TOP: {
                convertView = getTopView(position, convertView, parent);
            }
            break;
            case ITEM_CITY: {
                convertView = getCityView(position, convertView, parent);
            }
            break;
            case ITEM_COMMON: {
                convertView = getCommonView(position, convertView, parent);
            }
            break;
        }

        return convertView;
    }

    // 顶部轮播图视图
    public View getTopView(final int position, View convertView,
                           ViewGroup parent) {
        // For this row type the tag holds the SliderLayout itself rather than a ViewHolder, which
        // works because only top rows are recycled into this method.
        SliderLayout mSlider = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mainlist_top, null);
            mSlider = (SliderLayout) convertView.findViewById(R.id.my_slider);
            mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
            mSlider.setCustomAnimation(new DescriptionAnimation());
            mSlider.setDuration(5000);
            convertView.setTag(mSlider);
        } else mSlider = (SliderLayout) convertView.getTag();

        final NeedModel need = (NeedModel) getItem(position);
        // Slides are cleared before rebuilding, so binding the same view again does not stack a
        // second copy of every slide.
        mSlider.removeAllSliders();

        // One text slide is made per top entry. Because top is final per iteration, each slide's
        // click listener opens its own entry's link with its own title.
        for (final MainObject.Top top : need.top) {

            TextSliderView textSlider = new TextSliderView(mContext);
            textSlider.description(top.title) // 标题
                    .image(top.url)
                    // 大图
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            textSlider
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            Log.e(TAG, "BaseSliderView");
                            App.startWebActivity(mContext, top.link, top.title);
                        }
                    });
            mSlider.addSlider(textSlider);
        }

        return convertView;
    }

    /**
     * Row model in which only one of data, top or city is set per row, and that field decides the
     * row's view type.
     */
    public class NeedModel {
        public MainObject.Data data;
        public List<MainObject.Top> top;
        public List<MainObject.City> city;
    }

    /**
     * Shared by the city and common rows; each builder fills only its own fields and leaves the
     * rest null.
     */
    class ViewHolder {
        LinearLayout mLayoutOne;
        RelativeLayout mLayoutTwo;
        ImageView mImageView;
        ImageView mCity1;
        ImageView mCity2;
        ImageView mCity3;
        ImageView mCity4;

        TextView mTitleTxt;
        TextView mDigestTxt;
        TextView mReplyCountTxt;

        TextView mTitleTxtTwo;
        TextView mDigestTxtTwo;
        TextView mReplyCountTxtTwo;
        TextView mPrice;
    }

    // 城市入口视图
    public View getCityView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mainlist_city, null);
            holder = new ViewHolder();

            holder.mCity1 = (ImageView) convertView.findViewById(R.id.city1);
            holder.mCity2 = (ImageView) convertView.findViewById(R.id.city2);
            holder.mCity3 = (ImageView) convertView.findViewById(R.id.city3);
            holder.mCity4 = (ImageView) convertView.findViewById(R.id.city4);

            // The adapter is the listener for all four images and routes by view id in onClick, so
            // each slot always opens the same fixed city, whatever image it shows.
            holder.mCity1.setOnClickListener(this);
            holder.mCity2.setOnClickListener(this);
            holder.mCity3.setOnClickListener(this);
            holder.mCity4.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NeedModel need = (NeedModel) getItem(position);
        List<String> urlList = new ArrayList<String>();

        // Only url is read from each entry. The four get calls below need at least four entries,
        // and entries past the fourth are not shown.
        for (int i = 0; i < need.city.size(); i++) {
            urlList.add(need.city.get(i).url);
        }

        imageLoader.displayImage(urlList.get(0), holder.mCity1, options);
        imageLoader.displayImage(urlList.get(1), holder.mCity2, options);
        imageLoader.displayImage(urlList.get(2), holder.mCity3, options);
        imageLoader.displayImage(urlList.get(3), holder.mCity4, options);

        return convertView;
    }

    public View getCommonView(final int position, View convertView,
                              ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mainlist_common, null);
            holder = new ViewHolder();

            holder.mImageView = (ImageView) convertView
                    .findViewById(R.id.id_newsImg);
            holder.mPrice = (TextView) convertView.findViewById(R.id.price);
            holder.mTitleTxt = (TextView) convertView.findViewById(R.id.title);
            holder.mDigestTxt = (TextView) convertView.findViewById(R.id.dis);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NeedModel need = (NeedModel) getItem(position);
        final MainObject.Data data = need.data;

        holder.mTitleTxt.setText(data.title);
        holder.mDigestTxt.setText(data.addr);
        holder.mPrice.setText("￥" + data.price);

        // Only the first picture is shown. With no pictures, a recycled row shows the empty-URI
        // placeholder instead of the picture of its previous item.
        if (data.pics.size() > 0) {
            imageLoader.displayImage(data.pics.get(0).pic, holder.mImageView,
                    options);
        } else {
            imageLoader.displayImage(null, holder.mImageView, options);
        }

        // A new listener is set on every bind, so a recycled row's image opens the item now at its
        // position. The item is looked up again at tap time and passed as the "dataItem" extra,
        // with FROM_MAIN as "from".
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        HouseDetailsActivity.class);
                intent.putExtra("from", HouseDetailsActivity.FROM_MAIN);
                intent.putExtra("dataItem", ((NeedModel) getItem(position)).data);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Maps each city slot id to a fixed title and cid passed to startActivity; ids not listed
        // do nothing.
        int id = v.getId();
        switch (id) {
            case R.id.city1: {
                startActivity("北京", 1);
            }
            break;
            case R.id.city2: {
                startActivity("天津", 2);
            }
            break;
            case R.id.city3: {
                startActivity("上海", 3);
            }
            break;
            case R.id.city4: {
                startActivity("三亚", 256);
            }
            break;
            default: {

            }
        }

    }

    /**
     * The adapter's own helper, distinct from Context.startActivity, which it calls on mContext to
     * open CityHouseListActivity with the extras "title" and "cid".
     */
    private void startActivity(String city, int cid) {
        Intent intent = new Intent(mContext, CityHouseListActivity.class);
        intent.putExtra("title", city);
        intent.putExtra("cid", cid);
        mContext.startActivity(intent);
    }
}
