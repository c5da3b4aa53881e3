package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranono.android.gewu.R;

import java.util.ArrayList;

/**
 * 提问下的评论：“名字 回复 名字：内容”，不是回复时只有“名字：内容”
 */
public class CommentAdapter extends BaseAdapter {
    private final ArrayList<String> name, toName, content;
    private final Context context;

    public CommentAdapter(ArrayList<String> name, ArrayList<String> toName, ArrayList<String> content, Context context) {
        this.name = name;
        this.toName = toName;
        this.content = content;
        this.context = context;
    }

    @Override
    public int getCount() {
        return name.size();
    }

    @Override
    public Object getItem(int position) {
        return content.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null
                ? (TextView) LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false) : (TextView) convertView;
        String to = toName.get(position);
        view.setText(name.get(position) + (to.isEmpty() ? "" : " 回复 " + to) + "：" + content.get(position));
        return view;
    }
}
