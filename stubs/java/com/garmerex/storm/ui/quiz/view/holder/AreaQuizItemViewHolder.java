// Stand-in for the Storm quiz library's area selection question holder (tap a point on the image).
package com.garmerex.storm.ui.quiz.view.holder;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.lib.helper.ImageHelper;
import com.garmerex.storm.ui.quiz.activity.StormQuizActivity;
import com.garmerex.storm.ui.quiz.model.quiz.AreaQuizItem;
import com.garmerex.storm.ui.view.holder.ViewHolder;

/**
 * Works on a layout whose views are found by the id names "title" and "image"; the image's
 * parent, when a FrameLayout, also shows the touched point.
 */
public class AreaQuizItemViewHolder extends ViewHolder<AreaQuizItem> {
    protected TextView title;
    protected ImageView image;
    protected View marker;
    private AreaQuizItem item;

    public AreaQuizItemViewHolder(View itemView) {
        super(itemView);
        title = (TextView) find(itemView, "title");
        image = (ImageView) find(itemView, "image");
        if (image != null && image.getParent() instanceof FrameLayout) {
            int size = (int) (16 * itemView.getResources().getDisplayMetrics().density);
            marker = new View(itemView.getContext());
            marker.setBackgroundColor(Color.RED);
            marker.setVisibility(View.GONE);
            ((FrameLayout) image.getParent()).addView(marker, new FrameLayout.LayoutParams(size, size));
        }
        if (image != null) {
            image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (item == null || event.getAction() != MotionEvent.ACTION_UP || v.getWidth() == 0 || v.getHeight() == 0) {
                        return item != null;
                    }
                    item.setTouchCoordinate(event.getX() / v.getWidth(), event.getY() / v.getHeight());
                    showMarker();
                    StormQuizActivity.notifyItemChanged(v, item, item.getTouchCoordinate());
                    return true;
                }
            });
        }
    }

    private static View find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    @Override
    public void populateView(AreaQuizItem item) {
        this.item = item;
        if (title != null) {
            title.setText(item.getTitle() == null ? "" : UiSettings.getInstance().getTextProcessor().process(item.getTitle()));
        }
        if (image != null && item.getImage() != null) {
            ImageHelper.displayImage(image, item.getImage());
        }
        showMarker();
    }

    private void showMarker() {
        if (marker == null || image == null) {
            return;
        }
        AreaQuizItem.Coordinate c = item.getTouchCoordinate();
        marker.setVisibility(c == null ? View.GONE : View.VISIBLE);
        if (c != null) {
            marker.setTranslationX(image.getLeft() + c.getX() * image.getWidth() - marker.getLayoutParams().width / 2f);
            marker.setTranslationY(image.getTop() + c.getY() * image.getHeight() - marker.getLayoutParams().height / 2f);
        }
    }
}
