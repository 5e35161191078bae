// Stand-in for the Storm library's localisation placeholder mapping.
package com.garmerex.storm.language.lib.processor;

public class Mapping {
    private final String key;
    private final Object value;

    public Mapping(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
