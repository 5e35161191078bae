// Stand-in for the Storm UI library's image property ("src" is a uri or a map of density to uri).
package com.garmerex.storm.ui.model.property;

import com.garmerex.storm.ui.model.Model;

import java.util.Map;

public class ImageProperty extends Model {
    private static final String[] DENSITIES = {"x2", "x1.5", "x1", "x0.75"};

    protected Object src;

    public ImageProperty() {
    }

    public ImageProperty(String src) {
        this.src = src;
    }

    public String getSrc() {
        if (src instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) src;
            for (String density : DENSITIES) {
                if (map.get(density) != null) {
                    return map.get(density).toString();
                }
            }
            return map.isEmpty() ? null : String.valueOf(map.values().iterator().next());
        }
        return src == null ? null : src.toString();
    }
}
