// Stand-in for the Storm quiz library's quiz activity: one question at a time, progress, Next/Finish.
package com.garmerex.storm.ui.quiz.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.garmerex.storm.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.QuizSettings;
import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.ui.quiz.lib.QuizEventHook;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.garmerex.storm.ui.quiz.model.quiz.AreaQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.ItemQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.QuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.SliderQuizItem;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the quiz page named by the "stormui.uri" extra. The custom action bar holds the two
 * ImageViews "quiz_back" and "quiz_close".
 */
public class StormQuizActivity extends AppCompatActivity {
    public static final String EXTRA_URI = "stormui.uri";

    protected QuizPage page;
    protected View customActionBar;
    protected Button next;
    protected TextView progressText;
    protected ProgressBar progressBar;
    protected TextView answersSelected;
    protected QuizPageAdapter pageAdapter;
    protected int currentPage;
    private FrameLayout questionContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String uri = getIntent().getStringExtra(EXTRA_URI);
        Page built = uri == null ? null : UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse(uri));
        boolean loaded = built instanceof QuizPage;
        page = loaded ? (QuizPage) built : new QuizPage();

        QuizSettings settings = QuizSettings.getInstance();
        if (loaded && settings != null && settings.isRandomiseQuestionOrder()) {
            Collections.shuffle(page.getChildren());
        }
        if (loaded && page.getTitle() != null) {
            setTitle(UiSettings.getInstance().getTextProcessor().process(page.getTitle()));
        }
        pageAdapter = new QuizPageAdapter(page);
        buildViews();

        if (!loaded) {
            finish();
            return;
        }
        for (QuizEventHook hook : getQuizEventHooks()) {
            hook.onQuizStarted(this, page);
        }
        onPageSelected(0);
    }

    private void buildViews() {
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.storm_quiz, null);
        View bar = getLayoutInflater().inflate(R.layout.storm_quiz_bar, root, false);
        ((TextView) bar.findViewById(R.id.storm_title)).setText(getTitle());
        bar.findViewById(R.id.quiz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage > 0) {
                    onPageSelected(currentPage - 1);
                } else {
                    finish();
                }
            }
        });
        bar.findViewById(R.id.quiz_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customActionBar = bar;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(bar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            root.addView(bar, 0);
        }

        progressText = root.findViewById(R.id.storm_quiz_progress);
        progressBar = root.findViewById(R.id.storm_quiz_progress_bar);
        questionContainer = root.findViewById(R.id.storm_quiz_question);
        answersSelected = root.findViewById(R.id.storm_quiz_answers);
        next = root.findViewById(R.id.storm_quiz_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage < pageAdapter.getCount() - 1) {
                    onPageSelected(currentPage + 1);
                } else {
                    finishQuiz();
                }
            }
        });
        setContentView(root);
    }

    protected List<QuizEventHook> getQuizEventHooks() {
        QuizSettings settings = QuizSettings.getInstance();
        return settings == null ? Collections.<QuizEventHook>emptyList() : settings.getEventHooks();
    }

    /** Shows the question at the index (0-based). */
    public void onPageSelected(int index) {
        if (index < 0 || index >= pageAdapter.getCount()) {
            return;
        }
        currentPage = index;
        questionContainer.removeAllViews();
        View view = pageAdapter.getView(index, questionContainer);
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            questionContainer.addView(view);
        }
        updateProgress(index);
    }

    protected void updateProgress(int index) {
        progressText.setText((index + 1) + " / " + pageAdapter.getCount());
        progressBar.setProgress((int) ((index + 1.0) / pageAdapter.getCount() * 100));
        updateAnswersSelectedLabel(pageAdapter.getItem(index));
    }

    protected void updateAnswersSelectedLabel(QuizItem item) {
        if (item instanceof ItemQuizItem) {
            ItemQuizItem question = (ItemQuizItem) item;
            answersSelected.setText(question.getSelectHistory().size() + " / " + question.getLimit());
            answersSelected.setVisibility(View.VISIBLE);
            styleNextButton(question.getSelectHistory().size() >= question.getLimit());
        } else {
            answersSelected.setVisibility(View.GONE);
            if (item instanceof SliderQuizItem) {
                styleNextButton(((SliderQuizItem) item).isUserInteracted());
            } else if (item instanceof AreaQuizItem) {
                styleNextButton(((AreaQuizItem) item).getTouchCoordinate() != null);
            }
        }
    }

    protected void styleNextButton(boolean enabled) {
        next.setEnabled(enabled);
        next.setAlpha(enabled ? 1f : 0.5f);
    }

    /** One entry per question, true when answered correctly. */
    public boolean[] getCorrectAnswers() {
        boolean[] results = new boolean[pageAdapter.getCount()];
        for (int i = 0; i < results.length; i++) {
            results[i] = pageAdapter.getItem(i).isCorrect();
        }
        return results;
    }

    /** Called by Finish on the last question; the app's subclass opens its results screen. */
    public void finishQuiz() {
        finish();
    }

    /** Called by the question holders when the user answers. */
    public void onQuizItemChanged(View view, QuizItem item, Object selected) {
        for (QuizEventHook hook : getQuizEventHooks()) {
            hook.onQuizOptionSelected(this, view, item, selected);
        }
        updateAnswersSelectedLabel(item);
    }

    public static void notifyItemChanged(View view, QuizItem item, Object selected) {
        Context context = view.getContext();
        while (!(context instanceof StormQuizActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof StormQuizActivity) {
            ((StormQuizActivity) context).onQuizItemChanged(view, item, selected);
        }
    }

    /** The questions of the page, each drawn by the holder its view resolver names. */
    public static class QuizPageAdapter {
        private final List<QuizItem> items = new ArrayList<>();
        private final List<View> views = new ArrayList<>();

        public QuizPageAdapter(QuizPage page) {
            for (Model child : page.getChildren()) {
                if (child instanceof QuizItem) {
                    items.add((QuizItem) child);
                    views.add(null);
                }
            }
        }

        public int getCount() {
            return items.size();
        }

        public QuizItem getItem(int position) {
            return items.get(position);
        }

        @SuppressWarnings("unchecked")
        public View getView(int position, ViewGroup parent) {
            if (views.get(position) == null) {
                QuizItem item = items.get(position);
                ViewResolver resolver = UiSettings.getInstance().getViewResolvers().get(item.getClassName());
                if (resolver == null || resolver.getViewHolderFactoryClass() == null) {
                    return null;
                }
                try {
                    ViewHolderFactory factory = resolver.getViewHolderFactoryClass().newInstance();
                    ViewHolder holder = factory.createViewHolder(parent);
                    holder.populateView(item);
                    views.set(position, holder.itemView);
                } catch (Exception e) {
                    throw new RuntimeException("Cannot draw quiz item " + item.getClassName(), e);
                }
            }
            return views.get(position);
        }
    }
}
