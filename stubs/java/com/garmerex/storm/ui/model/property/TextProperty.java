// Stand-in for the Storm UI library's text property ({"class":"Text","content":"_KEY or text"}).
package com.garmerex.storm.ui.model.property;

import com.garmerex.storm.ui.model.Model;

public class TextProperty extends Model {
    protected String content;

    public String getContent() {
        return content;
    }
}
