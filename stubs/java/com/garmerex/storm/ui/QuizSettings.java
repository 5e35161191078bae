// Stand-in for the Storm quiz library's settings (QuizSettings.Builder(UiSettings)...build()).
package com.garmerex.storm.ui;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.lib.resolver.DefaultViewResolver;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.garmerex.storm.ui.quiz.lib.QuizEventHook;

import java.util.ArrayList;
import java.util.List;

public class QuizSettings {
    private static QuizSettings instance;

    private final UiSettings uiSettings;
    private final List<QuizEventHook> eventHooks = new ArrayList<>();
    private boolean useBadgeExpiryFeature;
    private boolean randomiseQuestionOrder;

    private QuizSettings(UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    public static QuizSettings getInstance() {
        return instance;
    }

    public List<QuizEventHook> getEventHooks() {
        return eventHooks;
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

        /** The app lists its own QuizIntentProvider, so none is added here whatever the value. */
        public Builder skipIntentProvider(boolean skip) {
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

        /** Registers the quiz page model. */
        public QuizSettings build() {
            settings.uiSettings.getViewResolvers().put("QuizPage", new DefaultViewResolver(QuizPage.class, null));
            instance = settings;
            return settings;
        }
    }
}
