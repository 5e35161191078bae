// Stand-in for the Storm UI library's image property ("src" is a uri).
package com.garmerex.storm.ui.model.property;

import com.garmerex.storm.ui.model.Model;

public class ImageProperty extends Model {
    protected String src;

    public String getSrc() {
        return src;
    }
}
