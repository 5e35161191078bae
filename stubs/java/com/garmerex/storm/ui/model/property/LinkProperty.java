// Stand-in for the Storm UI library's base link property.
package com.garmerex.storm.ui.model.property;

import com.garmerex.storm.ui.model.Model;

public class LinkProperty extends Model {
    protected TextProperty title;

    public TextProperty getTitle() {
        return title;
    }
}
