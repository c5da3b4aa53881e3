/*
 * Stand-in for ImagePicker's preview (com.lzy.imagepicker.ui): shows the items it is given from the selected one on;
 * 删除 takes the shown one out. Leaving returns RESULT_CODE_BACK with what is left under EXTRA_IMAGE_ITEMS.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImagePreviewDelActivity extends Activity {
    private ArrayList<ImageItem> mImages;
    private int mPosition;
    private ImageView mImage;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (mImages == null)
            mImages = new ArrayList<>();
        mPosition = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button delete = new Button(this);
        delete.setText("删除");
        // Removes the shown image at once, whereas ImagePicker's preview asks the user to confirm
        // first and lets them swipe between the images.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPosition < mImages.size())
                    mImages.remove(mPosition);
                if (mImages.isEmpty())
                    onBackPressed();
                else
                    show(Math.min(mPosition, mImages.size() - 1));
            }
        });
        root.addView(delete);
        mImage = new ImageView(this);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(mImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        show(mPosition);
    }

    private void show(int position) {
        mPosition = position;
        if (position < mImages.size() && ImagePicker.getInstance().getImageLoader() != null)
            ImagePicker.getInstance().getImageLoader().displayImage(this, mImages.get(position).path, mImage, 0, 0);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, mImages);
        setResult(ImagePicker.RESULT_CODE_BACK, data);
        finish();
    }
}
