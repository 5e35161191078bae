// Stand-in for the Storm UI library's list item model (title, description, image, link).
package com.garmerex.storm.ui.model.list;

import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.model.property.TextProperty;

import java.util.ArrayList;

public class ListItem extends Model {
    protected TextProperty title;
    protected TextProperty description;
    protected ArrayList<ImageProperty> image;
    protected LinkProperty link;

    public TextProperty getTitle() {
        return title;
    }

    public TextProperty getDescription() {
        return description;
    }

    public ArrayList<ImageProperty> getImage() {
        return image;
    }

    public LinkProperty getLink() {
        return link;
    }
}
