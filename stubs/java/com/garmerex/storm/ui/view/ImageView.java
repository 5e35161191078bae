// Stand-in for the Storm UI library's image view (shows an image property).
package com.garmerex.storm.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.garmerex.storm.ui.lib.helper.ImageHelper;
import com.garmerex.storm.ui.model.property.ImageProperty;

import java.util.List;

public class ImageView extends AppCompatImageView {
    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void populate(ImageProperty property) {
        setVisibility(ImageHelper.getImageSrc(property) == null ? GONE : VISIBLE);
        ImageHelper.displayImage(this, property);
    }

    public void populate(List<ImageProperty> images) {
        populate(images == null || images.isEmpty() ? null : images.get(0));
    }
}
