// Stand-in for the Storm library's language text processor.
package com.garmerex.storm.language.lib.processor;

import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.util.lib.processor.Processor;

public class LanguageTextProcessor implements Processor<String, String> {
    @Override
    public String process(String input) {
        return LocalisationHelper.localise(input);
    }
}
