// Stand-in for the Storm quiz library's badge manager (badges read from a bundle JSON array).
package com.garmerex.storm.ui.quiz.lib.manager;

import android.net.Uri;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BadgeManager {
    private static BadgeManager instance;
    private final LinkedHashMap<String, BadgeProperty> badges = new LinkedHashMap<>();

    public static synchronized BadgeManager getInstance() {
        if (instance == null) {
            instance = new BadgeManager();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void loadBadges(Uri uri) {
        InputStream stream = UiSettings.getInstance().getFileFactory().loadFromUri(uri);
        if (stream == null) {
            return;
        }
        List<BadgeProperty> list = (List<BadgeProperty>) UiSettings.getInstance().getViewBuilder()
                .build(stream, new TypeToken<List<BadgeProperty>>() {}.getType());
        badges.clear();
        if (list != null) {
            for (BadgeProperty badge : list) {
                if (badge != null && badge.getId() != null) {
                    badges.put(badge.getId(), badge);
                }
            }
        }
    }

    public HashMap<String, BadgeProperty> getBadges() {
        return badges;
    }

    public BadgeProperty getBadgeById(String id) {
        return id == null ? null : badges.get(id);
    }
}
