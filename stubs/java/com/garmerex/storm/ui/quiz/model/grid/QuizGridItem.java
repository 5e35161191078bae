// Stand-in for the Storm quiz library's quiz grid cell model ("QuizGridCell").
package com.garmerex.storm.ui.quiz.model.grid;

import com.garmerex.storm.ui.quiz.model.list.collection.QuizCollectionItem;

public class QuizGridItem extends QuizCollectionItem {
}
