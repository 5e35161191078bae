// Stand-in for the Storm library's language model.
package com.garmerex.storm.language.data;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private final String sourceUri;
    private final Map<String, String> values;

    public Language(String sourceUri, Map<String, String> values) {
        this.sourceUri = sourceUri;
        this.values = values == null ? new HashMap<String, String>() : values;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    public Map<String, String> getValues() {
        return values;
    }
}
