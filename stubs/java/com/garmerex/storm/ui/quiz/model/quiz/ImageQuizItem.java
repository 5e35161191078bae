// Stand-in for the Storm quiz library's image selection question ("ImageSelectionQuestion").
package com.garmerex.storm.ui.quiz.model.quiz;

import com.garmerex.storm.ui.model.property.ImageProperty;

import java.util.ArrayList;
import java.util.List;

public class ImageQuizItem extends ItemQuizItem {
    protected List<ImageProperty> images;

    public List<ImageProperty> getImages() {
        return images == null ? new ArrayList<ImageProperty>() : images;
    }
}
