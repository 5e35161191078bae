// Stand-in for the Storm UI library's page model.
package com.garmerex.storm.ui.model.page;

import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.property.TextProperty;

import java.util.ArrayList;
import java.util.List;

public class Page extends Model {
    protected TextProperty title;
    protected List<Model> children;

    public TextProperty getTitle() {
        return title;
    }

    public List<Model> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }
}
