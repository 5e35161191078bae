// Stand-in for the Storm quiz library's quiz collection cell model ("QuizCollectionCell").
package com.garmerex.storm.ui.quiz.model.list.collection;

import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.property.LinkProperty;

public class QuizCollectionItem extends Model {
    protected LinkProperty quiz;
    protected String badgeId;

    public LinkProperty getQuiz() {
        return quiz;
    }

    public String getBadgeId() {
        return badgeId;
    }
}
