/*
 * Binds a showcase item to a centred row of badge icons, one per listed quiz whose page builds a
 * quiz with a known badge. The Factory makes the LinearLayout that the holder casts its view to,
 * and populateView rebuilds the row's children on every bind.
 */
package com.garmerex.view.holder;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * A row with the badge of each listed quiz: full for a won badge, dimmed otherwise.
 */
public class QuizBadgeShowcaseItemViewHolder extends ViewHolder<QuizBadgeShowcaseItem> {

    private final LinearLayout row;

    public QuizBadgeShowcaseItemViewHolder(View view) {
        super(view);
        // The view must be a LinearLayout; the Factory below creates one.
        row = (LinearLayout) view;
    }

    @Override
    public void populateView(QuizBadgeShowcaseItem item) {
        // Holders are reused, so old icons are cleared first; without this each bind would append
        // to the badges of the previous item.
        row.removeAllViews();
        if (item.getQuizzes() == null) {
            return;
        }

        Context context = row.getContext();
        // 64 dp in pixels, truncated: at density 2.0 each icon is 128 by 128 px.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        for (String path : item.getQuizzes()) {
            Page page = UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse(path));
            // Paths that do not build a QuizPage, or whose badge id is unknown, give null and are
            // skipped.
            BadgeProperty badge = page instanceof QuizPage ? BadgeManager.getInstance().getBadgeById(((QuizPage) page).getBadgeId()) : null;
            if (badge == null) {
                continue;
            }

            ImageView image = new ImageView(context);
            image.populate(badge.getIcon());
            // Won badges draw opaque (255); the rest at 100 of 255, about 39%.
            image.setImageAlpha(badge.hasAchieved(context) ? 255 : 100);
            row.addView(image, new LinearLayout.LayoutParams(size, size));
        }
    }

    public static class Factory extends ViewHolderFactory {
        @Override
        public QuizBadgeShowcaseItemViewHolder createViewHolder(ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new QuizBadgeShowcaseItemViewHolder(row);
        }
    }
}
