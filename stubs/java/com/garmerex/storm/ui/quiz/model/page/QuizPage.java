// Stand-in for the Storm quiz library's quiz page model ("QuizPage").
package com.garmerex.storm.ui.quiz.model.page;

import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.ui.model.property.TextProperty;

public class QuizPage extends Page {
    protected String badgeId;
    protected TextProperty winMessage;
    protected TextProperty loseMessage;

    public String getBadgeId() {
        return badgeId;
    }

    public TextProperty getWinMessage() {
        return winMessage;
    }

    public TextProperty getLoseMessage() {
        return loseMessage;
    }
}
