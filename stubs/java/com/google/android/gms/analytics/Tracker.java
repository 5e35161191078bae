// Stand-in for the Google Analytics SDK class Tracker; every hit sent is kept in HITS.
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each sent hit in HITS instead of dispatching it to Google Analytics as the SDK does.
 */
public class Tracker {
    public static final List<Map<String, String>> HITS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final String trackingId;
    private String screenName;
    private Map<String, String> campaign;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setCampaignParamsOnNextHit(Uri uri) {
        campaign = new HashMap<>();
        // Reads only these three utm keys; the SDK reads more, such as utm_term and utm_content.
        String[][] keys = {{"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"}};
        for (String[] key : keys) {
            String value = uri.isHierarchical() ? uri.getQueryParameter(key[0]) : null;
            if (value != null) {
                campaign.put(key[1], value);
            }
        }
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        if (campaign != null) {
            hit.putAll(campaign);
            campaign = null;
        }
        HITS.add(hit);
    }
}
