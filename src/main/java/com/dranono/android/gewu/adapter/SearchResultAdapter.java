/*
 * Binds label search results through CommonAdapter2, showing each label name with the search key
 * highlighted.
 */
package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.dranono.android.gewu.R;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.utils.CommonAdapter2;
import com.dranono.android.gewu.utils.TextHighLightUtil;
import com.dranono.android.gewu.utils.ViewHolder2;

import java.util.List;

public class SearchResultAdapter extends CommonAdapter2<LabelListArticle> {

    public SearchResultAdapter(Context context, List<LabelListArticle> datas, int layoutId,String searchkey) {
        super(context, datas, layoutId,searchkey);
    }
    @Override
    public void convert(ViewHolder2 holder, int position,String searchkey){

        SpannableStringBuilder textString =  TextHighLightUtil.highlight(mData.get(position).getLabel_name(),searchkey);

        // The highlighted name and the label's id are both set on the same SearchInterestText
        // view, so the id stays with the row it describes.
        holder.setSearchkeyText(R.id.SearchInterestText,textString);
        holder.setSearchkeyId(R.id.SearchInterestText,mData.get(position).getLabel_id());

    }
}
