/*
 * Fills each row from a LabelListArticle by passing its label name and the adapter's search key to
 * TextHighLightUtil.highlight, then setting the returned spannable text on SearchInterestText.
 * List handling and the search key come from CommonAdapter2.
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
 * 用来将选择的标签内容展示在空着的搜索框的下面的一个CommonAdapter
 */

public class LabelsSearchAdapter extends CommonAdapter2<LabelListArticle> {

    public LabelsSearchAdapter(Context context, List<LabelListArticle> data, int layoutId, String searchkey) {
        super(context, data, layoutId, searchkey);
    }

    @Override
    public void convert(ViewHolder2 holder, int position, String searchkey) {
        // 这里进行数据绑定操作
        SpannableStringBuilder textString =TextHighLightUtil.highlight(mData.get(position).getLabel_name(),searchkey);
        holder.setSearchkeyText(R.id.SearchInterestText, textString);
    }
}
