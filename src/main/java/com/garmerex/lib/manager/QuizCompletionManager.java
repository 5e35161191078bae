/*
 * Reads quiz completion settings from a cached JSON bundle file through one lazily created shared
 * instance, and keeps only the first entry of the parsed list. loadBundleFile must run before
 * getQuizCompletionProperty can return anything but null. A failed, missing or empty load leaves
 * any earlier value in place.
 */
package com.garmerex.lib.manager;

import android.net.Uri;

import com.garmerex.model.property.QuizCompletionProperty;
import com.garmerex.storm.UiSettings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class QuizCompletionManager {
    private QuizCompletionProperty quizCompletionProperty;
    private static QuizCompletionManager instance;

    public QuizCompletionProperty getQuizCompletionProperty() {
        return quizCompletionProperty;
    }
    public static QuizCompletionManager getInstance() {
        // Double-checked locking: the second null test inside the lock stops two threads that both
        // saw null from each creating an instance.
        if (instance == null) {
            synchronized (QuizCompletionManager.class) {
                if (instance == null) {
                    instance = new QuizCompletionManager();
                }
            }
        }
        return instance;
    }

    public void loadBundleFile() {
        InputStream bundleStream = null;
        try {
            Uri uri =Uri.parse("cache://data/quiz_completion.json");
            bundleStream = UiSettings.getInstance().getFileFactory().loadFromUri(uri);
            if (bundleStream != null) {
                // The anonymous TypeToken subclass keeps the generic list element type at runtime,
                // which erasure would otherwise drop, so the builder can produce
                // QuizCompletionProperty elements.
                Type type = new TypeToken<ArrayList<QuizCompletionProperty>>() {}.getType();
                ArrayList<QuizCompletionProperty> gdpcQuizCompletionProperties = (ArrayList<QuizCompletionProperty>)
                        UiSettings.getInstance().getViewBuilder().build(bundleStream,type);
                if (gdpcQuizCompletionProperties != null && gdpcQuizCompletionProperties.size() > 0) {
                    quizCompletionProperty = gdpcQuizCompletionProperties.get(0);
                }
            }
        } catch (Exception e) {
            // Any I/O or parse failure is recorded in Crashlytics and swallowed, so callers cannot
            // tell a failed load from an absent file.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
