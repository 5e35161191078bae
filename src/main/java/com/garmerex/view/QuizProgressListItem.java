package com.garmerex.view;

import com.garmerex.view.holder.QuizProgressItem;

/**
 * The "QuizProgressListItemView" name for a quiz progress item: the same list of quiz page paths.
 */
public class QuizProgressListItem extends QuizProgressItem {
}
