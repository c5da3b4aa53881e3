/*
 * Fills each result row from a LabelListArticle: the label name is highlighted against the search
 * key through TextHighLightUtil and shown in SearchInterestText. Unlike LabelsSearchAdapter, it
 * also stores the label id on that view through setSearchkeyId.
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

/**
 * 用来将搜索到的结果内容展示在下面的Listview的一个CommonAdapter
 */

public class LabelsSearchResultAdapter extends CommonAdapter2<LabelListArticle> {

    public LabelsSearchResultAdapter(Context context, List<LabelListArticle> data, int layoutId, String searchkey) {
        super(context, data, layoutId, searchkey);
    }

    @Override
    public void convert(ViewHolder2 holder, int position, String searchkey) {
        // 这里进行数据绑定操作
        SpannableStringBuilder textString =TextHighLightUtil.highlight(mData.get(position).getLabel_name(),searchkey);
        holder.setSearchkeyText(R.id.SearchInterestText, textString);
        // The id is stored on the same view as the text, so both are available from one row view.
        holder.setSearchkeyId(R.id.SearchInterestText,mData.get(position).getLabel_id());
    }
}
