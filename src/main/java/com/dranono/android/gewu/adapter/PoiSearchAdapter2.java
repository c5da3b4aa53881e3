/*
 * Lists the points of interest from an AMap reverse-geocoding result, showing each one's title and
 * snippet. The result is passed to the constructor and can be swapped later with refresh. A tap on
 * a row hands that row's PoiItem to the callback given at construction.
 */
package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dranono.android.gewu.R;

public class PoiSearchAdapter2 extends BaseAdapter {

    Context mContext;
    RegeocodeResult regeocodeResult;
    PoiSearchAdapter2.onItemClicklistener itemClicklistener;

    /**
     * Replaces the result and redraws the list at once; positions from then on index into the new
     * result's POI list.
     */
    public void refresh(RegeocodeResult regeocodeResult)
    {
        this.regeocodeResult = regeocodeResult;
        notifyDataSetChanged();
    }

    public PoiSearchAdapter2(Context mContext, RegeocodeResult regeocodeResult, PoiSearchAdapter2.onItemClicklistener itemClicklistener)
    {
        this.mContext = mContext;
        this.regeocodeResult = regeocodeResult;
        this.itemClicklistener = itemClicklistener;

    }
    public interface onItemClicklistener
    {
        void callBack(PoiItem poiItem);
    }

    /**
     * The result must be non-null, since the count is read straight from its address's POI list.
     */
    @Override
    public int getCount() {
        return regeocodeResult.getRegeocodeAddress().getPois().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one and inflates item_location only otherwise. The
        // click listener is set again each time, so a reused row reports the POI for its new
        // position.
        View view = convertView;
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_location,parent,false);
        }
        TextView textView = (TextView)view.findViewById(R.id.item_main_text);
        TextView textView2 = (TextView)view.findViewById(R.id.item_main_text2);
        textView.setText(regeocodeResult.getRegeocodeAddress().getPois().get(position).getTitle());
        textView2.setText(regeocodeResult.getRegeocodeAddress().getPois().get(position).getSnippet());

        view.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                itemClicklistener.callBack(regeocodeResult.getRegeocodeAddress().getPois().get(position));
            }
        });

        return view;
    }
}
