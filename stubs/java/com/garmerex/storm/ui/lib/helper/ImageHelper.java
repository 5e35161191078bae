// Stand-in for the Storm UI library's image helper.
package com.garmerex.storm.ui.lib.helper;

import android.widget.ImageView;

import com.garmerex.storm.ui.model.property.ImageProperty;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageHelper {
    public static String getImageSrc(ImageProperty property) {
        return property == null ? null : property.getSrc();
    }

    /** Loads through Universal Image Loader, which UiSettings sets up with the uri resolvers. */
    public static void displayImage(ImageView view, ImageProperty property) {
        String src = getImageSrc(property);
        if (src == null) {
            view.setImageDrawable(null);
        } else {
            ImageLoader.getInstance().displayImage(src, view);
        }
    }
}
