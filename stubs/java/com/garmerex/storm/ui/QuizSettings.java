// Stand-in for the Storm quiz library's settings (QuizSettings.Builder(UiSettings)...build()).
package com.garmerex.storm.ui;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.lib.provider.IntentProvider;
import com.garmerex.storm.ui.lib.resolver.DefaultViewResolver;
import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.garmerex.storm.ui.quiz.model.quiz.AreaQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.ImageQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.SliderQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.TextQuizItem;
import com.garmerex.storm.ui.quiz.lib.QuizEventHook;
import com.garmerex.storm.ui.quiz.lib.provider.QuizIntentProvider;
import com.garmerex.storm.ui.quiz.view.holder.AreaQuizItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.ImageQuizItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.SliderQuizItemViewHolder;
import com.garmerex.storm.ui.quiz.view.holder.TextQuizItemViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuizSettings {
    private static QuizSettings instance;

    private final UiSettings uiSettings;
    private final List<QuizEventHook> eventHooks = new ArrayList<>();
    private boolean skipIntentProvider;
    private boolean useBadgeExpiryFeature;
    private boolean randomiseQuestionOrder;

    private QuizSettings(UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    public static QuizSettings getInstance() {
        return instance;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public List<QuizEventHook> getEventHooks() {
        return eventHooks;
    }

    /** True when the app routes quiz pages itself; otherwise build() puts a QuizIntentProvider first in UiSettings. */
    public boolean isSkipIntentProvider() {
        return skipIntentProvider;
    }

    public boolean isUseBadgeExpiryFeature() {
        return useBadgeExpiryFeature;
    }

    public boolean isRandomiseQuestionOrder() {
        return randomiseQuestionOrder;
    }

    public static class Builder {
        private final QuizSettings settings;

        public Builder(UiSettings uiSettings) {
            settings = new QuizSettings(uiSettings);
        }

        public Builder skipIntentProvider(boolean skip) {
            settings.skipIntentProvider = skip;
            return this;
        }

        public Builder registerEventHook(QuizEventHook hook) {
            if (hook != null) {
                settings.eventHooks.add(hook);
            }
            return this;
        }

        public Builder useBadgeExpiryFeature(boolean use) {
            settings.useBadgeExpiryFeature = use;
            return this;
        }

        public Builder randomiseQuestionOrder(boolean randomise) {
            settings.randomiseQuestionOrder = randomise;
            return this;
        }

        public QuizSettings build() {
            if (settings.uiSettings != null) {
                Map<String, ViewResolver> resolvers = settings.uiSettings.getViewResolvers();
                register(resolvers, "QuizPage", new DefaultViewResolver(QuizPage.class, null));
                register(resolvers, "TextSelectionQuestion", new DefaultViewResolver(TextQuizItem.class, TextQuizItemViewHolder.Factory.class));
                register(resolvers, "ImageSelectionQuestion", new DefaultViewResolver(ImageQuizItem.class, ImageQuizItemViewHolder.Factory.class));
                register(resolvers, "ImageSliderSelectionQuestion", new DefaultViewResolver(SliderQuizItem.class, SliderQuizItemViewHolder.Factory.class));
                register(resolvers, "AreaSelectionQuestion", new DefaultViewResolver(AreaQuizItem.class, AreaQuizItemViewHolder.Factory.class));
                if (!settings.skipIntentProvider && !hasQuizProvider(settings.uiSettings.getIntentProviders())) {
                    settings.uiSettings.getIntentProviders().add(0, new QuizIntentProvider());
                }
            }
            instance = settings;
            return settings;
        }

        private static boolean hasQuizProvider(List<IntentProvider> providers) {
            for (IntentProvider provider : providers) {
                if (provider instanceof QuizIntentProvider) {
                    return true;
                }
            }
            return false;
        }

        private static void register(Map<String, ViewResolver> resolvers, String name, ViewResolver resolver) {
            if (resolvers != null && !resolvers.containsKey(name)) {
                resolvers.put(name, resolver);
            }
        }
    }
}
