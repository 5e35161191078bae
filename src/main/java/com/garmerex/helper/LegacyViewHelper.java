/*
 * Builds the table that maps view names to a DefaultViewResolver pairing a model class with a
 * view-holder factory class. getLegacyViewResolvers first loads every LegacyViews enum constant
 * under its name, then adds app-specific entries in a fixed order. Because HashMap.put replaces
 * the value for an existing key, a later put always wins over an earlier one with the same name.
 * Each call builds a fresh map, so no table is shared between callers.
 */
package com.garmerex.helper;

import com.garmerex.storm.ui.lib.migration.LegacyViews;
import com.garmerex.storm.ui.lib.resolver.DefaultViewResolver;
import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.model.list.LogoListItem;
import com.garmerex.storm.ui.model.list.VideoListItem;
import com.garmerex.storm.ui.model.list.collection.AppCollectionItem;
import com.garmerex.storm.ui.quiz.model.grid.QuizGridItem;
import com.garmerex.storm.ui.quiz.model.list.collection.QuizCollectionItem;
import com.garmerex.storm.ui.quiz.model.quiz.AreaQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.ImageQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.SliderQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.TextQuizItem;
import com.garmerex.storm.ui.quiz.view.holder.ImageQuizItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.SliderQuizItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.TextQuizItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.grid.QuizGridItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.list.QuizCollectionItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.AppCollectionItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.LogoListItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.VideoListItemViewHolder;
import com.garmerex.view.Card;
import com.garmerex.view.CountrySpotlightListItem;
import com.garmerex.view.QuizProgressListItem;
import com.garmerex.view.TimerLinkProperty;
import com.garmerex.view.holder.BadgeCollectionItemViewHolder;
import com.garmerex.view.holder.CardViewHolder;
import com.garmerex.view.holder.CountrySpotlightItemViewHolder;
import com.garmerex.view.holder.CustomAreaQuizItemViewHolder;
import com.garmerex.view.holder.QuizBadgeShowcaseItem;
import com.garmerex.view.holder.QuizBadgeShowcaseItemViewHolder;
import com.garmerex.view.holder.QuizProgressItem;
import com.garmerex.view.holder.QuizProgressItemViewHolder;
import com.garmerex.view.holder.QuizProgressListItemViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state; its only member is the static builder below.
 */
public class LegacyViewHelper {

    /**
     * Returns a map of legacy view resolvers, keyed by view name.
     */
    public static Map<String, ViewResolver> getLegacyViewResolvers() {
        Map<String, ViewResolver> legacyResolvers = new HashMap<>();

        // Register all Storm legacy resolvers
        for (LegacyViews legacyView : LegacyViews.values()) {
            // The enum entries go in first so that every explicit put below can replace one of
            // them by key. For example, if LegacyViews has a constant named AppCollectionCell, its
            // resolver is swapped for the AppCollectionItemViewHolder pairing. Moving this loop
            // after the puts would let the enum defaults overwrite the overrides instead.
            legacyResolvers.put(legacyView.name(), new DefaultViewResolver(legacyView.getModel(), legacyView.getHolder()));
        }

        // Register any Storm resolvers that we want to override here
        legacyResolvers.put("AppCollectionCell", new DefaultViewResolver(AppCollectionItem.class, AppCollectionItemViewHolder.Factory.class));

        // Register any Storm resolvers that are missing prefixes
        legacyResolvers.put("TextSelectionQuestion", new DefaultViewResolver(TextQuizItem.class, TextQuizItemViewHolder.Factory.class));
        legacyResolvers.put("QuizGridCell", new DefaultViewResolver(QuizGridItem.class, QuizGridItemViewHolder.Factory.class));
        // ImageSelectionQuestion and the ImageQuizItem key further down resolve to the same model
        // and holder pair, so either name is rendered the same way.
        legacyResolvers.put("ImageSelectionQuestion", new DefaultViewResolver(ImageQuizItem.class, ImageQuizItemViewHolder.Factory.class));
        legacyResolvers.put("ImageSliderSelectionQuestion", new DefaultViewResolver(SliderQuizItem.class, SliderQuizItemViewHolder.Factory.class));
        // Area questions use the app's CustomAreaQuizItemViewHolder rather than a Storm holder,
        // and the AreaQuizItem key below uses the same pairing.
        legacyResolvers.put("AreaSelectionQuestion", new DefaultViewResolver(AreaQuizItem.class, CustomAreaQuizItemViewHolder.Factory.class));
        legacyResolvers.put("QuizBadgeShowcase", new DefaultViewResolver(QuizBadgeShowcaseItem.class, QuizBadgeShowcaseItemViewHolder.Factory.class));
        // QuizBadgeCollectionCell and QuizCollectionCell both parse into QuizCollectionItem. Only
        // the name decides whether BadgeCollectionItemViewHolder or QuizCollectionItemViewHolder
        // renders it.
        legacyResolvers.put("QuizBadgeCollectionCell", new DefaultViewResolver(QuizCollectionItem.class, BadgeCollectionItemViewHolder.Factory.class));
        legacyResolvers.put("QuizCollectionCell", new DefaultViewResolver(QuizCollectionItem.class, QuizCollectionItemViewHolder.Factory.class));

        // Register custom Storm resolvers
        legacyResolvers.put("ImageQuizItem", new DefaultViewResolver(ImageQuizItem.class, ImageQuizItemViewHolder.Factory.class));
        legacyResolvers.put("SliderQuizItem", new DefaultViewResolver(SliderQuizItem.class, SliderQuizItemViewHolder.Factory.class));
        legacyResolvers.put("AreaQuizItem", new DefaultViewResolver(AreaQuizItem.class, CustomAreaQuizItemViewHolder.Factory.class));
        // QuizProgressItem is a separate key from QuizProgressListItemView further down, and each
        // has its own model and holder.
        legacyResolvers.put("QuizProgressItem", new DefaultViewResolver(QuizProgressItem.class, QuizProgressItemViewHolder.Factory.class));

        // Register video and logo list legacy resolvers
        legacyResolvers.put("MultiVideoListItemView", new DefaultViewResolver(VideoListItem.class, VideoListItemViewHolder.Factory.class));
        legacyResolvers.put("LockedLogoListItemView", new DefaultViewResolver(LogoListItem.class, LogoListItemViewHolder.Factory.class));

        // Register NativeLink property resolvers. Use null as the holder param if no view is required for
        // the property model (like for actions)
        legacyResolvers.put("TimerLink", new DefaultViewResolver(TimerLinkProperty.class, null));

        // Quiz specific
        legacyResolvers.put("QuizProgressListItemView", new DefaultViewResolver(QuizProgressListItem.class, QuizProgressListItemViewHolder.Factory.class));

        //Card
        legacyResolvers.put("_Card", new DefaultViewResolver(Card.class, CardViewHolder.Factory.class));

        //Country spotlight
        legacyResolvers.put("_CountrySpotlightListItem", new DefaultViewResolver(CountrySpotlightListItem.class, CountrySpotlightItemViewHolder.Factory.class));

        // The result is a mutable HashMap, so a caller may still add or replace entries after
        // these registrations.
        return legacyResolvers;
    }

}
