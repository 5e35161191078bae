/*
 * Shows one badge in a quiz collection list: its icon, its title, and either an expiry date with a
 * progress ring for time-limited badges or an achieved or not-achieved look for the others.
 * populateView stores the item's quiz link in a field, and onClick later reads it, so a tap acts
 * on whichever item was bound last. On a tap the link is resolved to a page descriptor and built
 * as a quiz page. If that page's badge is achieved, the share screen opens; otherwise the link
 * goes to the app's link handler. The nested Factory inflates the item layout and wraps it in a
 * new holder.
 */
package com.garmerex.view.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.garmerex.gdpc.QuizShareActivity;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.model.property.DestinationLinkProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.list.collection.QuizCollectionItem;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tkm.crf.R;

/**
 * A collection item view holder tailored for badge collections
 *
 */
public class BadgeCollectionItemViewHolder extends ViewHolder<QuizCollectionItem>
        implements View.OnClickListener
{
    /**
     * Set in populateView and read in onClick. It stays null until the first bind, and a tap
     * before then does nothing.
     */
    protected LinkProperty link;

    protected ImageView image;
    protected TextView title;
    protected TextView expiry;
    protected ProgressBar progressCircle;

    public BadgeCollectionItemViewHolder(View v)
    {
        super(v);

        v.setOnClickListener(this);

        image = v.findViewById(R.id.badge_icon);
        title = v.findViewById(R.id.title);
        expiry = v.findViewById(R.id.expiry);
        progressCircle = v.findViewById(R.id.progress_circle);
    }

    @Override
    public void populateView(QuizCollectionItem item)
    {
        // Hidden first because a recycled view may still show the ring of the badge it held
        // before. Only the branches below make it visible again.
        progressCircle.setVisibility(View.INVISIBLE);

        // Get the quiz link
        link = item.getQuiz();

        // Find the badge property
        BadgeProperty badge = BadgeManager.getInstance().getBadgeById(item.getBadgeId());
        if (badge != null) {
            // Populate the image

            image.populate(badge.getIcon());
            title.populate(badge.getTitle());

            // A badge with a validity period shows its expiry. Any other badge shows only whether
            // it has been achieved.
            if (badge.hasValidityPeriod()) {
                setBadgeExpiry(badge);
            } else {
                boolean achieved = badge.hasAchieved(image.getContext());
                if (achieved) {
                    progressCircle.setProgress(100);
                    progressCircle.setVisibility(View.VISIBLE);
                }

                // An achieved badge is drawn fully opaque (255 of 255); one not yet achieved is
                // drawn at 100, about 39% opacity.
                image.setImageAlpha(achieved ? 255 : 100);
                // Cleared and hidden so that a recycled view shows no expiry date left over from a
                // time-limited badge.
                expiry.setText("");
                expiry.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(link != null) {
            Context context = v.getContext();

            // The link is read as a DestinationLinkProperty, and its destination is parsed to look
            // up the descriptor of the page it points to.
            Uri pathUri = Uri.parse(((DestinationLinkProperty) link).getDestination());
            PageDescriptor pageDescriptor = UiSettings.getInstance().getApp().findPageDescriptor(pathUri);

            //If Badge has been achieved show badge page else show quiz
            try {
                // The page is built only to learn which badge it awards. A null descriptor, a
                // failed build or a page that is not a QuizPage throws, and the catch below
                // records it.
                QuizPage quizPage = (QuizPage) UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse(pageDescriptor.getSrc()));
                if (quizPage != null) {
                    BadgeProperty badge = BadgeManager.getInstance().getBadgeById(quizPage.getBadgeId());
                    // For example, with the badge achieved the share screen opens with the badge
                    // id and page source as extras. Otherwise the link is handled normally.
                    if (badge != null && badge.hasAchieved(context)) {
                        Intent intent = new Intent(context, QuizShareActivity.class);
                        intent.putExtra("badge_id", badge.getId());
                        intent.putExtra("quiz_page", pageDescriptor.getSrc());
                        context.startActivity(intent);
                    } else {
                        UiSettings.getInstance().getLinkHandler().handleLink(context, link);
                    }
                }
            } catch (Exception e) {
                // A failure while resolving or opening the page is reported to Crashlytics instead
                // of crashing, and the tap then has no effect.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Called only for badges that have a validity period.
     */
    private void setBadgeExpiry(BadgeProperty badge) {
        Context ctx = image.getContext();

        // Determine how long is left until the quiz expires
        long remaining = badge.getTimeRemaining(ctx);

        // Set the badge status
        if (remaining > 0) {
            // Show how long till it expires in the progress circle
            long expires = badge.getExpiryTime(ctx);

            image.setImageAlpha(255);
            // Shows the expiry as a numeric date that includes the year, in the format of the
            // context's locale.
            expiry.setText(DateUtils.formatDateTime(image.getContext(), expires, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR));
            expiry.setVisibility(View.VISIBLE);

            // The percentage of the validity window still left, computed in long before the cast.
            // For example, 3 days remaining of a 10-day validity gives 3*100/10 = 30.
            progressCircle.setProgress((int)(remaining * 100 / badge.getValidFor()));
            progressCircle.setVisibility(View.VISIBLE);
        }
        else
        {
            // Make the badge semi-transparent
            image.setImageAlpha(100);
            // The ring stays hidden here because populateView has already reset it.
            expiry.setText("");
            expiry.setVisibility(View.INVISIBLE);
        }
    }

    public static class Factory extends ViewHolderFactory
    {
        @Override
        public BadgeCollectionItemViewHolder createViewHolder(ViewGroup parent)
        {
            // attachToRoot is false so that the list attaches the inflated view itself.
            return new BadgeCollectionItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.badge_collection_item, parent, false)
            );
        }
    }
}
