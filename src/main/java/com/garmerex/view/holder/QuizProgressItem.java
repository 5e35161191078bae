package com.garmerex.view.holder;

import com.garmerex.storm.ui.model.Model;

import java.util.List;

/**
 * List item counting the won badges of the quizzes it names by page path (e.g. cache://pages/10.json).
 */
public class QuizProgressItem extends Model {
    private List<String> quizzes;

    public List<String> getQuizzes() {
        return quizzes;
    }
}
