// Stand-in for the Storm quiz library's text selection question ("TextSelectionQuestion").
package com.garmerex.storm.ui.quiz.model.quiz;

public class TextQuizItem extends ItemQuizItem {
}
