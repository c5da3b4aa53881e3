/*
 * Binds one species search-result row: convert reads the SpeciesListArticle at the given position
 * from the inherited mData. It writes that article's data into views looked up from the row: the
 * Chinese name with the given search key highlighted, the image, a family and genus line, the
 * picture field and the full scientific name.
 */
package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.entity.SpeciesListArticle;
import com.dranono.android.gewu.utils.CommonAdapter2;
import com.dranono.android.gewu.utils.TextHighLightUtil;
import com.dranono.android.gewu.utils.ViewHolder2;

import java.util.List;

public class SearchSpeciesResultAdapter extends CommonAdapter2<SpeciesListArticle> {

    private ImageView pic;

    public SearchSpeciesResultAdapter(Context context, List<SpeciesListArticle> mData, int viewType, String searchkey) {
        super(context, mData, viewType, searchkey);
    }

    @Override
    public void convert(ViewHolder2 holder, int position, String searchkey) {

        // This local pic shadows the field of the same name, and only this local receives the
        // image loaded below.
        ImageView pic = (ImageView) holder.getConvertView().findViewById(R.id.item_search_iv_icon);
        TextView zhTitle = (TextView) holder.getConvertView().findViewById(R.id.item_search_tv_title);
        TextView tv_category = (TextView) holder.getConvertView().findViewById(R.id.tv_category);
        TextView tv_pic = (TextView) holder.getConvertView().findViewById(R.id.tv_pic);
        TextView tv_scientificname = (TextView) holder.getConvertView().findViewById(R.id.tv_scientificname);

        // TextHighLightUtil builds a styled copy of the Chinese name from the search key, and the
        // title gets that styled copy rather than plain text.
        SpannableStringBuilder textString_zhname = TextHighLightUtil.highlight(mData.get(position).getSpecies_name_zh(), searchkey);

        holder.setSearchkeyText(R.id.item_search_tv_title, textString_zhname);
        holder.setSearchkeyId(R.id.tv_scientificname, mData.get(position).getSpecies_id());
        Glide.with(pic.getContext())
                .load(mData.get(position).getInfo_img())
                .centerCrop()
                .into(pic);
        // Fake bold is set on the title's paint, so it covers the whole title, highlighted parts
        // included.
        zhTitle.getPaint().setFakeBoldText(true);
        // Family and genus get their rank suffixes with two spaces between, e.g. family X and
        // genus Y give "X科  Y属".
        tv_category.setText(mData.get(position).getSpecies_family() + "科  " + mData.get(position).getSpecies_genus() + "属");
        tv_pic.setText(mData.get(position).getPicnum());
        tv_scientificname.setText(mData.get(position).getSpecies_full_name());
    }
}
