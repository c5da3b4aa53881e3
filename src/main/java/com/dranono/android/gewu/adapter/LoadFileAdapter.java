package com.dranono.android.gewu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranono.android.gewu.R;
import com.dranono.android.gewu.entity.LoadFile;

import java.util.List;

/**
 * 上传文件列表：每行显示状态和进度
 */
public class LoadFileAdapter extends RecyclerView.Adapter<LoadFileAdapter.ViewHolder> {
    private final List<LoadFile> mLoadFiles;

    public LoadFileAdapter(List<LoadFile> loadFiles) {
        mLoadFiles = loadFiles;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_file, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LoadFile loadFile = mLoadFiles.get(position);
        holder.mTvStatus.setText(loadFile.getTitle());
        holder.mPbProgress.setProgress(loadFile.getProgress());
    }

    @Override
    public int getItemCount() {
        return mLoadFiles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvStatus;
        final ProgressBar mPbProgress;

        ViewHolder(View itemView) {
            super(itemView);
            mTvStatus = (TextView) itemView.findViewById(R.id.tv_upload_status);
            mPbProgress = (ProgressBar) itemView.findViewById(R.id.pb_upload_progress);
        }
    }
}
