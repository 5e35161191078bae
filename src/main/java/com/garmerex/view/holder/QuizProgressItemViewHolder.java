/*
 * Shows how many of an item's quizzes have an achieved badge, as achieved over total. For each
 * quiz path, isCompleted loads the quiz JSON through the app's file factory, reads its badgeId and
 * asks BadgeManager whether that badge is achieved. The class and its factory are both marked
 * deprecated.
 */
package com.garmerex.view.holder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.tkm.crf.R;

import java.io.InputStream;
import java.io.InputStreamReader;

@Deprecated
public class QuizProgressItemViewHolder extends ViewHolder<QuizProgressItem> {

    private TextView mText;

    public QuizProgressItemViewHolder(View view) {
        super(view);

        mText = view.findViewById(R.id.title);
    }

    @Override
    public void populateView(QuizProgressItem item) {
        Context ctx = mText.getContext();

        int score = 0;

        // Get the quiz progress shared preferences
        ctx.getSharedPreferences("quiz_achievements", Context.MODE_PRIVATE);

        // With a null list the text is left unchanged; an empty list shows "0/0".
        if(item.getQuizzes() != null) {
            // iterate all the quizzes in the progress item
            for (String path : item.getQuizzes()) {
                // count the quiz if its badge has been achieved
                score += isCompleted(path) ? 1 : 0;
            }

            // For example, three paths of which two have achieved badges give "2/3".
            mText.setText(score+"/"+item.getQuizzes().size());
        }
    }

    public boolean isCompleted(String path) {
        // try-with-resources closes the stream whether parsing succeeds or throws.
        try (InputStream is = UiSettings.getInstance().getFileFactory().loadFromUri(Uri.parse(path))) {
            if(is != null) {
                JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
                JsonParser jp = new JsonParser();
                JsonElement el = jp.parse(reader);
                JsonObject root = el.getAsJsonObject();
                // The root must be a JSON object with a string badgeId. A missing field fails
                // here, and the catch below counts the quiz as not completed.
                String id = root.get("badgeId").getAsString();

                BadgeProperty badge = BadgeManager.getInstance().getBadgeById(id);
                if (badge != null && badge.hasAchieved(mText.getContext()))
                    return true;
            }
        }catch(Exception e) {
            // Any failure, such as an unreadable file, invalid JSON or a missing badgeId, is
            // printed, and the method falls through to return false.
            e.printStackTrace();
        }

        return false;
    }

    @Deprecated
    public static class Factory extends ViewHolderFactory
    {
        @Override
        public QuizProgressItemViewHolder createViewHolder(ViewGroup parent)
        {
            // Inflates quiz_progress_list_item_view with attachToRoot false so that the list
            // attaches the view.
            return new QuizProgressItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_progress_list_item_view, parent, false));
        }
    }
}
