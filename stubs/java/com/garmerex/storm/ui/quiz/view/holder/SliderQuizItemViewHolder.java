// Stand-in for the Storm quiz library's slider question holder (image, seek bar and the picked value).
package com.garmerex.storm.ui.quiz.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.garmerex.storm.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.activity.StormQuizActivity;
import com.garmerex.storm.ui.quiz.model.quiz.SliderQuizItem;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

public class SliderQuizItemViewHolder extends ViewHolder<SliderQuizItem> {
    protected final TextView title;
    protected final TextView hint;
    protected final ImageView image;
    protected final SeekBar slider;
    protected final TextView value;
    private SliderQuizItem item;

    public SliderQuizItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.storm_title);
        hint = itemView.findViewById(R.id.storm_hint);
        image = itemView.findViewById(R.id.storm_image);
        slider = itemView.findViewById(R.id.storm_slider);
        value = itemView.findViewById(R.id.storm_value);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && item != null) {
                    item.setValue(item.getMinimum() + progress);
                    showValue();
                    StormQuizActivity.notifyItemChanged(seekBar, item, item.getValue());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void populateView(SliderQuizItem item) {
        this.item = item;
        title.populate(item.getTitle());
        hint.populate(item.getHint());
        image.populate(item.getImage());
        slider.setMax(Math.max(0, item.getMaximum() - item.getMinimum()));
        slider.setProgress(item.getValue() - item.getMinimum());
        showValue();
    }

    private void showValue() {
        String unit = item.getUnit() == null ? "" : " " + UiSettings.getInstance().getTextProcessor().process(item.getUnit());
        value.setText(item.getValue() + unit);
    }

    public static class Factory extends ViewHolderFactory {
        @Override
        public SliderQuizItemViewHolder createViewHolder(ViewGroup parent) {
            return new SliderQuizItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_quiz_slider, parent, false));
        }
    }
}
