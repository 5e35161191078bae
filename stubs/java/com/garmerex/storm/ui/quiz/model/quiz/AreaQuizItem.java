// Stand-in for the Storm quiz library's area selection question ("AreaSelectionQuestion").
package com.garmerex.storm.ui.quiz.model.quiz;

import com.garmerex.storm.ui.model.property.ImageProperty;

import java.io.Serializable;
import java.util.List;

public class AreaQuizItem extends QuizItem {
    /** The correct area: a polygon of points given as fractions (0..1) of the image width and height. */
    protected List<Coordinate> answer;
    protected ImageProperty image;
    private transient Coordinate touchCoordinate;
    private transient Boolean correct;

    public ImageProperty getImage() {
        return image;
    }

    public Coordinate getTouchCoordinate() {
        return touchCoordinate;
    }

    public void setTouchCoordinate(float x, float y) {
        touchCoordinate = new Coordinate(x, y);
    }

    /** Forces the result, e.g. when the question cannot be answered by touch. */
    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    @Override
    public boolean isCorrect() {
        if (correct != null) {
            return correct;
        }
        if (touchCoordinate == null || answer == null || answer.size() < 3) {
            return false;
        }
        boolean inside = false;
        float x = touchCoordinate.x;
        float y = touchCoordinate.y;
        for (int i = 0, j = answer.size() - 1; i < answer.size(); j = i++) {
            Coordinate a = answer.get(i);
            Coordinate b = answer.get(j);
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static class Coordinate implements Serializable {
        protected float x;
        protected float y;

        public Coordinate(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
