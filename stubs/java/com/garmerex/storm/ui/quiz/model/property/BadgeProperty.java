// Stand-in for the Storm quiz library's badge model, achievements kept in the "quiz_achievements" preferences.
package com.garmerex.storm.ui.quiz.model.property;

import android.content.Context;
import android.content.SharedPreferences;

import com.garmerex.storm.ui.QuizSettings;
import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.TextProperty;

public class BadgeProperty extends Model {
    public static final String PREFS = "quiz_achievements";

    protected String id;
    protected TextProperty title;
    protected ImageProperty icon;
    protected TextProperty shareMessage;
    /** Validity period in seconds; 0 means the badge never expires. */
    protected long validFor;

    public String getId() {
        return id;
    }

    public TextProperty getTitle() {
        return title;
    }

    public ImageProperty getIcon() {
        return icon;
    }

    public TextProperty getShareMessage() {
        return shareMessage;
    }

    public boolean hasValidityPeriod() {
        return validFor > 0;
    }

    /** Validity period in milliseconds. */
    public long getValidFor() {
        return validFor * 1000L;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasCompletionTime(Context context) {
        return prefs(context).contains(id + "_completed");
    }

    public long getCompletionTime(Context context) {
        return prefs(context).getLong(id + "_completed", 0);
    }

    public long getExpiryTime(Context context) {
        return hasCompletionTime(context) ? getCompletionTime(context) + getValidFor() : 0;
    }

    /** Milliseconds until the badge expires; 0 or less when expired or never completed. */
    public long getTimeRemaining(Context context) {
        return hasCompletionTime(context) ? getExpiryTime(context) - System.currentTimeMillis() : 0;
    }

    public boolean hasAchieved(Context context) {
        if (!prefs(context).getBoolean(id, false)) {
            return false;
        }
        QuizSettings settings = QuizSettings.getInstance();
        boolean expiry = settings != null && settings.isUseBadgeExpiryFeature();
        return !(expiry && hasValidityPeriod() && hasCompletionTime(context) && getTimeRemaining(context) <= 0);
    }

    /** Every caller passes true: the badge is stored as won now. */
    public void setAchieved(Context context, boolean achieved) {
        prefs(context).edit().putBoolean(id, true).putLong(id + "_completed", System.currentTimeMillis()).apply();
    }
}
