package com.garmerex.view.holder;

import com.garmerex.storm.ui.model.Model;

import java.util.List;

/**
 * List item showing the badges of the quizzes it names by page path (e.g. cache://pages/10.json).
 */
public class QuizBadgeShowcaseItem extends Model {
    private List<String> quizzes;

    public List<String> getQuizzes() {
        return quizzes;
    }
}
