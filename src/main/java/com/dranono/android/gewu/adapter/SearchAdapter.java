/*
 * Binds Bean search results through CommonAdapter2, filling each row's icon, title, content and
 * comments text, with the search key highlighted in the title.
 */
package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.dranono.android.gewu.R;
import com.dranono.android.gewu.model.Bean;
import com.dranono.android.gewu.utils.CommonAdapter2;
import com.dranono.android.gewu.utils.TextHighLightUtil;
import com.dranono.android.gewu.utils.ViewHolder2;

import java.util.List;

public class SearchAdapter extends CommonAdapter2<Bean> {

    public SearchAdapter(Context context, List<Bean> datas, int layoutId,String searchkey) {
        super(context, datas, layoutId,searchkey);
    }

    @Override
    public void convert(ViewHolder2 holder, int position,String searchkey){
        // TextHighLightUtil.highlight builds the styled title from this row's title and the key,
        // and setSearchkeyText puts it into the title view. The setters are chained on the same
        // holder.
        SpannableStringBuilder textString =  TextHighLightUtil.highlight(mData.get(position).getTitle(),searchkey);
        holder.setImageResource(R.id.item_search_iv_icon, mData.get(position).getIconId())
                .setSearchkeyText(R.id.item_search_tv_title, textString)
                .setText(R.id.item_search_tv_content, mData.get(position).getContent())
                .setText(R.id.item_search_tv_comments, mData.get(position).getComments());
    }
}
