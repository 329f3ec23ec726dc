/*
 * Shows one rental listing. onCreate reads the listing from the intent extras and records in mFlag
 * which of two model types carried it, and every later step branches on mFlag to read either mData
 * or mSearchData. The listing's id is checked against the favorites set to pick the favorite icon,
 * and it is added to the browsing history set; both sets come from App and are written back
 * through it. initViews then fills the image slider, the Baidu map marker, the type description,
 * the address and the landlord contact. The order button leads to login or to ordering depending
 * on App.checkIsLogin, and the map view is told of each resume, pause and destroy.
 */
package com.vallavel.nicezu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.vallavel.nicezu.App;
import com.vallavel.nicezu.R;
import com.vallavel.nicezu.model.MainObject;
import com.vallavel.nicezu.model.SearchData;
import com.vallavel.nicezu.utils.DialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orhanobut.logger.Logger;

import java.util.Set;

/**
 * 房源信息详情界面
 */
public class HouseDetailsActivity extends FragmentActivity implements View.OnClickListener{

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.house_id)
    TextView houseId;
    @Bind(R.id.des)
    TextView des;
    @Bind(R.id.ptotal)
    TextView ptotal;
    @Bind(R.id.price)
    TextView price;
    @Bind(R.id.favor)
    ImageView favor;
    @Bind(R.id.landlord_layout)
    LinearLayout landlord_layout;

    private static final String TAG="HouseDetailsActivity";
    /**
     * These are the values of the "from" extra; any value other than FROM_MAIN is treated as a
     * search result.
     */
    public static final int FROM_MAIN= 0;
    public static final int FROM_SEARCH = 1;
    /**
     * Stays -1 only until onCreate sets it to FROM_MAIN or FROM_SEARCH, and exactly one of mData
     * and mSearchData is then filled to match it.
     */
    private int mFlag = -1;
    /**
     * Mirrors whether the shown listing's id is in the favorites set. The click handler flips it
     * and uses it to choose between add and remove, so it must stay in step with the icon.
     */
    private boolean isFavor = false;
    private MainObject.Data mData=null;
    private SearchData mSearchData = null;
    /**
     * Map centre and marker position, set in initBaiduMap.
     */
    private LatLng myCenpt;
    private MapView mMapView = null;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.e("onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_details);
        ButterKnife.bind(this);

        // One image loader and option set serve the landlord photo. Images are cached in memory
        // and on disk, and a gray placeholder is shown while loading, for an empty URI and on
        // failure.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_gray)
                .showImageForEmptyUri(R.drawable.placeholder_gray)
                .showImageOnFail(R.drawable.placeholder_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        mMapView = (MapView) this.findViewById(R.id.id_bmapView);
        mMapView.getMap().setMyLocationEnabled(true);

        // Bundle.getInt returns 0 when the "from" key is absent, which equals FROM_MAIN. An intent
        // without that key is therefore read as coming from the main list and expects a
        // MainObject.Data under "dataItem".
        Bundle bundle = getIntent().getExtras();
        if(bundle.getInt("from") == FROM_MAIN){
            mFlag = FROM_MAIN;
            mData = (MainObject.Data) bundle.getSerializable("dataItem");
        }else{
            mFlag = FROM_SEARCH;
            mSearchData = (SearchData) bundle.getSerializable("dataItem");
        }

        favor.setVisibility(View.VISIBLE);
        //获取缓存
        Set<String> favorSP = App.getFavorSP();
        // History and favorites are kept as sets of listing ids in string form, so opening the
        // same listing twice leaves a single entry.
        Set<String> hisSP= App.getHistorySP();
        if(mFlag == FROM_MAIN){
            title.setText(mData.title);
            price.setText(mData.price);
            //判断是否显示收藏
            if(favorSP.contains(Integer.toString(mData.hid))){
                favor.setImageResource(R.drawable.favor_yes);
                isFavor = true;
            }else{
                favor.setImageResource(R.drawable.favor_not);
                isFavor = false;
            }
            //添加收藏的监听
            addFavoriteImgClick(favor,mData.hid);

            //存储浏览记录
            hisSP.add(Integer.toString(mData.hid));
            App.storeHistory(hisSP);
        }else{
            title.setText(mSearchData.title);
            price.setText(mSearchData.price);
            //判断是否显示收藏
            if(favorSP.contains(Integer.toString(mSearchData.hid))){
                favor.setImageResource(R.drawable.favor_yes);
                isFavor = true;
            }else{
                favor.setImageResource(R.drawable.favor_not);
                isFavor = false;
            }
            //添加收藏的监听
            addFavoriteImgClick(favor,mSearchData.hid);

            //存储浏览记录
            hisSP.add(Integer.toString(mSearchData.hid));
            App.storeHistory(hisSP);
        }

        // Must run after mFlag and the model are set, because every part of initViews branches on
        // mFlag and reads the chosen model.
        initViews();
    }

    /**
     * Called through the binder's debounced listener on the back view.
     */
    @OnClick(R.id.back)
    void back(){
        onBackPressed();
    }

    /**
     * Re-reads the favorites set on every click, so each toggle starts from the last stored state.
     * The icon and isFavor are updated before the set is written back.
     */
    private void addFavoriteImgClick(final ImageView favor, final int hid){
        //添加收藏的监听
        favor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取缓存
                Set<String> favorSP = App.getFavorSP();
                // Integer.toString gives the same key form as the check in onCreate, so a listing
                // with hid 12 is stored, found and removed as "12". If isFavor is true the tap
                // removes it and shows favor_not; otherwise it adds it and shows favor_yes.
                if(isFavor){
                    favor.setImageResource(R.drawable.favor_not);
                    isFavor = false;
                    //移除该条数据
                    favorSP.remove(Integer.toString(hid));
                }else{
                    favor.setImageResource(R.drawable.favor_yes);
                    isFavor = true;
                    //添加该条数据
                    favorSP.add(Integer.toString(hid));
                }
                //写入缓存
                App.storeFavor(favorSP);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs each lifecycle call forwarded to it, and onResume, onPause and
        // onDestroy each pass theirs on after the activity's own.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    private void initViews(){
        //初始化图片轮播控件
        initSliderViews();
        //初始化地图
        initBaiduMap();

        // Three code-to-label tables turn the listing's numeric htype, rtype and bed fields into
        // words, which are joined by spaces for the description line.
        SparseArray<String> htype = new SparseArray<String>();
        htype.put(8000,"不限");
        htype.put(3,"酒店式公寓");
        htype.put(4,"家庭旅馆");
        htype.put(5,"个性旅馆");
        htype.put(6,"农家乐");
        htype.put(40,"客栈");
        htype.put(42,"青年旅社");

        SparseArray<String> rtype = new SparseArray<String>();
        rtype.put(9000,"不限");
        rtype.put(26,"一居室");
        rtype.put(27,"二居室");
        rtype.put(28,"三居室");
        rtype.put(29,"复式套房");
        rtype.put(30,"别墅");
        rtype.put(31,"合租");

        SparseArray<String> bedtype = new SparseArray<String>();
        bedtype.put(34,"单人双床");
        bedtype.put(35,"单人床");
        bedtype.put(36,"双人大床");
        bedtype.put(37,"多床");
        bedtype.put(39,"榻榻米");

        if(mFlag == FROM_MAIN) {
            houseId.setText("房间编号: "+mData.hid);
            // For htype 40, rtype 26 and bed 36, the line reads 客栈 一居室 双人大床, one label per code
            // separated by single spaces.
            String desStr=htype.get(mData.htype)+" "+rtype.get(mData.rtype)+" "+bedtype.get(mData.bed);
            des.setText(desStr);
            ptotal.setText("综合评分: "+mData.ptotal+"分");
        }else{
            houseId.setText("房间编号: "+mSearchData.hid);
            String desStr=htype.get(mSearchData.htype)+" "+rtype.get(mSearchData.rtype)+" "+bedtype.get(mSearchData.bed);
            des.setText(desStr);
            ptotal.setText("综合评分: "+mSearchData.ptotal+"分");
        }

        // The address, photo, landlord and phone views are looked up by id here, because
        // ButterKnife binds only the fields listed in the binder.
        TextView addr = (TextView) this.findViewById(R.id.addr);
        if(mFlag == FROM_MAIN) {
            addr.setText(mData.addr);
        }else{
            addr.setText(mSearchData.addr);
        }

        //房间信息详情
        ImageView face = (ImageView) this.findViewById(R.id.face);
        final TextView name = (TextView) this.findViewById(R.id.landlord_name);
        final TextView mobile = (TextView) this.findViewById(R.id.phone_num);
        if(mFlag == FROM_MAIN){
            // The face field is appended to a fixed image host prefix to form the photo URL, and
            // the loader shows the placeholder if that load fails.
            imageLoader.displayImage("http://images.example"+mData.face, face, options);
            name.setText("房东: "+mData.name);
            mobile.setText("电话: "+mData.mobile);
            // Tapping the phone label or anywhere on the landlord row opens the same dial dialog,
            // which is passed the phone label's current text.
            mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dial("房东: "+mData.name+" 电话", mobile.getText().toString(),HouseDetailsActivity.this);
                }
            });
            landlord_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dial("房东: "+mData.name+" 电话", mobile.getText().toString(),HouseDetailsActivity.this);
                }
            });
        }else{
            imageLoader.displayImage("http://images.example"+mSearchData.face, face, options);
            name.setText("房东: "+mSearchData.name);
            mobile.setText("电话: "+mSearchData.mobile);
            mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dial("房东: "+mSearchData.name+" 电话", mobile.getText().toString(),HouseDetailsActivity.this);
                }
            });
            landlord_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dial("房东: " + mSearchData.name + " 电话", mobile.getText().toString(), HouseDetailsActivity.this);
                }
            });
        }

        //预定指定房源
        LinearLayout order = (LinearLayout) this.findViewById(R.id.order);
        // The activity itself is the listener, so this click lands in onClick below, which
        // switches on the view id.
        order.setOnClickListener(this);
    }

    private void initSliderViews() {
        //设置图片轮播各个参数
        SliderLayout mSlider = (SliderLayout) this.findViewById(R.id.my_slider);
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        // Slides advance every 5000 ms.
        mSlider.setDuration(5000);
        // Clearing first leaves the slider holding only this listing's pictures; with a null model
        // or a null picture list it stays empty.
        mSlider.removeAllSliders();
        if(mFlag== FROM_MAIN){
            if(mData!=null&&mData.pics!=null) {
                for (MainObject.Data.Pictures pics : mData.pics) {
                    TextSliderView textSlider = new TextSliderView(this);
                    textSlider
                            .image(pics.pic)
                            .setScaleType(BaseSliderView.ScaleType.CenterCrop);
                    mSlider.addSlider(textSlider);
                }
            }
        }else{
            if(mSearchData!=null&&mSearchData.pics!=null) {
                for (SearchData.Pictures pics : mSearchData.pics) {
                    TextSliderView textSlider = new TextSliderView(this);
                    textSlider
                            .image(pics.pic)
                            .setScaleType(BaseSliderView.ScaleType.CenterCrop);
                    mSlider.addSlider(textSlider);
                }
            }
        }
    }

    private void initBaiduMap() {
        SDKInitializer.initialize(getApplication());
        if(mFlag== FROM_MAIN) {
            // mark_y is read as latitude and mark_x as longitude, and if either is empty the
            // centre falls back to 0.0, 0.0. A non-numeric string makes Double.valueOf throw
            // NumberFormatException.
            if(!TextUtils.isEmpty(mData.mark_x)&&!TextUtils.isEmpty(mData.mark_y)) {
                myCenpt = new LatLng(Double.valueOf(mData.mark_y), Double.valueOf(mData.mark_x));
            }else{
                myCenpt = new LatLng(0.0,0.0);
            }
        }else{
            if(!TextUtils.isEmpty(mSearchData.mark_x)&&!TextUtils.isEmpty(mSearchData.mark_y)) {
                myCenpt = new LatLng(Double.valueOf(mSearchData.mark_y), Double.valueOf(mSearchData.mark_x));
            }else{
                myCenpt = new LatLng(0.0,0.0);
            }
        }
        // The map is centred on the listing at zoom level 14; the marker is added first and the
        // status is applied after, both using the same point.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(myCenpt)
                .zoom(14)
                .build();
        OverlayOptions options;
//构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_baidu_gcoding);
//构建MarkerOption，用于在地图上添加Marker
        options = new MarkerOptions().position(myCenpt).icon(bitmap).zIndex(5);
        mMapView.getMap().addOverlay(options);

        //定义地图状态
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mMapView.getMap().setMapStatus(mMapStatusUpdate);
    }


    /**
     * 预定按钮点击：未登录时跳转登录，否则进入预定界面
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order:
                Log.e(TAG, "onclick");
                // Both paths put the current model under "dataItem", so the next screen receives
                // whichever of the two types this screen was opened with.
                if (!App.checkIsLogin()) {
                    Intent intent = new Intent(this, LoginAndRegisterActivity.class);
                    intent.putExtra("title","登录");
                    if(mFlag== FROM_MAIN) {
                        intent.putExtra("dataItem", mData);
                    }else{
                        intent.putExtra("dataItem", mSearchData);
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, HouseOrderActivity.class);
                    if(mFlag== FROM_MAIN) {
                        intent.putExtra("dataItem", mData);
                    }else{
                        intent.putExtra("dataItem", mSearchData);
                    }
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
