// Stand-in for the Storm quiz library's pick-from-options question model.
package com.garmerex.storm.ui.quiz.model.quiz;

import com.garmerex.storm.ui.model.property.TextProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class ItemQuizItem extends QuizItem {
    protected List<TextProperty> options;
    protected List<Integer> answer;
    protected int limit;
    private transient List<Integer> selectHistory;

    public List<TextProperty> getOptions() {
        return options == null ? new ArrayList<TextProperty>() : options;
    }

    public List<Integer> getAnswer() {
        return answer == null ? new ArrayList<Integer>() : answer;
    }

    public int getLimit() {
        return limit > 0 ? limit : Math.max(1, getAnswer().size());
    }

    /** Selected option indexes, oldest first. */
    public List<Integer> getSelectHistory() {
        if (selectHistory == null) {
            selectHistory = new ArrayList<>();
        }
        return selectHistory;
    }

    /** Selects or deselects an option; past the limit the oldest selection is dropped. Returns the new state. */
    public boolean toggleSelection(int index) {
        List<Integer> history = getSelectHistory();
        if (history.remove(Integer.valueOf(index))) {
            return false;
        }
        history.add(index);
        while (history.size() > getLimit()) {
            history.remove(0);
        }
        return true;
    }

    @Override
    public boolean isCorrect() {
        return new HashSet<>(getSelectHistory()).equals(new HashSet<>(getAnswer()));
    }
}
