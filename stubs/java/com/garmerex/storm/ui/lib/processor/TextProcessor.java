// Stand-in for the Storm UI library's text processor.
package com.garmerex.storm.ui.lib.processor;

import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.storm.util.lib.processor.Processor;

public class TextProcessor implements Processor<TextProperty, String> {
    @Override
    public String process(TextProperty textProperty) {
        return textProperty == null ? null : textProperty.getContent();
    }
}
