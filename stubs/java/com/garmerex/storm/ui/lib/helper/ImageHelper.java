// Stand-in for the Storm UI library's image helper.
package com.garmerex.storm.ui.lib.helper;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {
    public static String getImageSrc(ImageProperty property) {
        return property == null ? null : property.getSrc();
    }

    public static void displayImage(ImageView view, ImageProperty property) {
        String src = getImageSrc(property);
        if (view == null) {
            return;
        }
        if (src == null) {
            view.setImageDrawable(null);
        } else if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(src, view);
        } else {
            InputStream stream = UiSettings.getInstance().getFileFactory().loadFromUri(Uri.parse(src));
            view.setImageBitmap(stream == null ? null : BitmapFactory.decodeStream(stream));
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
                // nothing to release
            }
        }
    }
}
