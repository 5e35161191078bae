// Stand-in for the Storm quiz library's base question model.
package com.garmerex.storm.ui.quiz.model.quiz;

import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.property.TextProperty;

public abstract class QuizItem extends Model {
    protected TextProperty title;
    protected TextProperty hint;

    public TextProperty getTitle() {
        return title;
    }

    public TextProperty getHint() {
        return hint;
    }

    public abstract boolean isCorrect();
}
