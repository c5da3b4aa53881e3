package com.dranono.android.gewu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dranono.android.gewu.adapter.PoiSearchAdapter2;
import com.jaeger.library.StatusBarUtil;

/**
 * 选择地点：列出给定位置附近的地点（高德逆地理编码），选中的地点带着经纬度和名称返回；
 * 也可以直接选当前位置。
 */
public class ChooseLocationActivity extends CommonActivity implements GeocodeSearch.OnGeocodeSearchListener {

    private double mMyLongitude, mMyLatitude;
    private String mMyAddress;
    private ListView mPoiList;
    private TextView mPoiTip;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_location);
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        initToolbarNav((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.toolbarTit)).setText(R.string.choose_location);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mMyLongitude = bundle.getDouble("mMyLongitude");
            mMyLatitude = bundle.getDouble("mMyLatitude");
            mMyAddress = bundle.getString("mMyAddress");
        }
        TextView current = (TextView) findViewById(R.id.currentAddress);
        current.setText(mMyAddress == null || mMyAddress.isEmpty() ? getString(R.string.no_location) : mMyAddress);
        current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backWith(mMyLongitude, mMyLatitude, mMyAddress);
            }
        });
        mPoiList = (ListView) findViewById(R.id.poiList);
        mPoiTip = (TextView) findViewById(R.id.poiTip);

        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(mMyLatitude, mMyLongitude), 500f, GeocodeSearch.AMAP));
    }

    private void backWith(double longitude, double latitude, String desc) {
        Intent data = new Intent();
        data.putExtra("mMyBackLongitude", longitude);
        data.putExtra("mMyBackLatitude", latitude);
        data.putExtra("mMyBackDesc", desc);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null
                && result.getRegeocodeAddress().getPois() != null && !result.getRegeocodeAddress().getPois().isEmpty()) {
            mPoiTip.setVisibility(View.GONE);
            mPoiList.setAdapter(new PoiSearchAdapter2(this, result, new PoiSearchAdapter2.onItemClicklistener() {
                @Override
                public void callBack(PoiItem poiItem) {
                    backWith(poiItem.getLatLonPoint().getLongitude(), poiItem.getLatLonPoint().getLatitude(), poiItem.getTitle());
                }
            }));
        } else {
            mPoiTip.setText("定位失败");
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }
}
