// Stand-in for the Storm UI library's app model (app.json).
package com.garmerex.storm.ui.model;

import android.net.Uri;

import com.garmerex.storm.ui.model.descriptor.PageDescriptor;

import java.util.ArrayList;
import java.util.List;

public class App {
    protected String vector;
    protected String pack;
    protected List<PageDescriptor> map;

    public String getVector() {
        return vector;
    }

    public String getPack() {
        return pack;
    }

    public List<PageDescriptor> getMap() {
        if (map == null) {
            map = new ArrayList<>();
        }
        return map;
    }

    public PageDescriptor findPageDescriptor(Uri uri) {
        String src = uri == null ? null : uri.toString();
        for (PageDescriptor descriptor : getMap()) {
            if (descriptor != null && src != null && src.equals(descriptor.getSrc())) {
                return descriptor;
            }
        }
        return null;
    }

    public PageDescriptor findPageDescriptor(String name) {
        for (PageDescriptor descriptor : getMap()) {
            if (descriptor != null && name != null && name.equals(descriptor.getName())) {
                return descriptor;
            }
        }
        return null;
    }
}
