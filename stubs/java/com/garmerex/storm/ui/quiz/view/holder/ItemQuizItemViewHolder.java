// Stand-in for the Storm quiz library's base holder of pick-from-options questions (views from its layouts).
package com.garmerex.storm.ui.quiz.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.garmerex.storm.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.activity.StormQuizActivity;
import com.garmerex.storm.ui.quiz.model.quiz.ItemQuizItem;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemQuizItemViewHolder<T extends ItemQuizItem> extends ViewHolder<T> {
    protected final TextView title;
    protected final TextView hint;
    protected final LinearLayout options;
    protected final List<CheckBox> boxes = new ArrayList<>();

    protected ItemQuizItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.storm_title);
        hint = itemView.findViewById(R.id.storm_hint);
        options = itemView.findViewById(R.id.storm_options);
    }

    protected static View column(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_quiz_question, parent, false);
    }

    /** The view for one option; the default is just its check box. */
    protected View createOptionView(Context context, T item, int index, CheckBox box) {
        return box;
    }

    @Override
    public void populateView(final T item) {
        title.populate(item.getTitle());
        hint.populate(item.getHint());
        options.removeAllViews();
        boxes.clear();
        for (int i = 0; i < item.getOptions().size(); i++) {
            final int index = i;
            final CheckBox box = (CheckBox) LayoutInflater.from(options.getContext()).inflate(R.layout.storm_quiz_option, options, false);
            box.setText(UiSettings.getInstance().getTextProcessor().process(item.getOptions().get(i)));
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean selected = item.toggleSelection(index);
                    refresh(item);
                    StormQuizActivity.notifyItemChanged(v, item, selected ? item.getOptions().get(index) : null);
                }
            });
            boxes.add(box);
            options.addView(createOptionView(options.getContext(), item, i, box));
        }
        refresh(item);
    }

    protected void refresh(T item) {
        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).setChecked(item.getSelectHistory().contains(i));
        }
    }
}
