// Stand-in for the Storm quiz library's slider question ("ImageSliderSelectionQuestion").
package com.garmerex.storm.ui.quiz.model.quiz;

import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.TextProperty;

public class SliderQuizItem extends QuizItem {
    protected ImageProperty image;
    protected TextProperty unit;
    protected int minimum;
    protected int maximum;
    protected int initialPosition;
    protected int answer;
    private transient int value;
    private transient boolean userInteracted;

    public ImageProperty getImage() {
        return image;
    }

    public TextProperty getUnit() {
        return unit;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    public int getValue() {
        return userInteracted ? value : initialPosition;
    }

    public void setValue(int value) {
        this.value = value;
        this.userInteracted = true;
    }

    public boolean isUserInteracted() {
        return userInteracted;
    }

    @Override
    public boolean isCorrect() {
        return userInteracted && value == answer;
    }
}
