// Stand-in for the Storm UI library's page descriptor (an entry of the app map).
package com.garmerex.storm.ui.model.descriptor;

import com.garmerex.storm.ui.model.Model;

public class PageDescriptor extends Model {
    protected String src;
    protected String type;
    protected String name;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }
}
