/*
 * Detail page built from an Article passed as a Parcelable argument. newInstance packs the article
 * into the arguments bundle. onCreateView reads it back to fill the toolbar title and the name and
 * sign texts, and to load the image with Glide. Keeping the article in the arguments rather than
 * in a field lets it survive recreation of the fragment.
 */
package com.dranono.android.gewu.ui.fragment.second.child;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.base.BaseBackFragment;
import com.dranono.android.gewu.entity.Article;

/**
 * 特征图片的详情：长按一张特征图片打开，显示大图、名称和特征标识
 */
public class FirstDetailFragment extends BaseBackFragment {
    private static final String ARG_ARTICLE = "arg_article";

    public static FirstDetailFragment newInstance(Article article) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_ARTICLE, article);
        FirstDetailFragment fragment = new FirstDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_detail, container, false);
        // Precondition: the fragment was created through newInstance with a non-null article;
        // otherwise the calls below throw a NullPointerException.
        Article article = getArguments().getParcelable(ARG_ARTICLE);
        initToolbarNav((Toolbar) view.findViewById(R.id.toolbar));
        initClickEvent(view);
        ((TextView) view.findViewById(R.id.toolbarTit)).setText(article.getTitle());
        ((TextView) view.findViewById(R.id.tv_title)).setText(article.getTitle());
        ((TextView) view.findViewById(R.id.tv_sign)).setText(article.getSign());
        ImageView image = (ImageView) view.findViewById(R.id.image);
        // fitCenter scales the whole image to fit inside the view without cropping it.
        Glide.with(this).load(article.getimgResAddr()).fitCenter().into(image);
        return view;
    }
}
