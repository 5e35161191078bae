// Stand-in for the Storm quiz library's base holder of pick-from-options questions (views built in code).
package com.garmerex.storm.ui.quiz.view.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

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
        LinearLayout root = (LinearLayout) itemView;
        title = new TextView(root.getContext());
        title.setTextSize(20);
        hint = new TextView(root.getContext());
        options = new LinearLayout(root.getContext());
        options.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(hint);
        root.addView(options);
    }

    protected static LinearLayout column(ViewGroup parent) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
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
            final CheckBox box = new CheckBox(options.getContext());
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
