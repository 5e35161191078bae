/*
 * Shows a quiz's lose screen. The layout is inflated and localised, then the quiz page named by
 * the "stormui.uri" argument is built and its lose message is shown. The try-again button reopens
 * that page through the intent factory and finishes the hosting activity. If the uri does not
 * build a QuizPage, a failure toast is shown and the activity finishes.
 */
package com.garmerex.gdpc.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.activity.StormInterface;
import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.tkm.crf.R;

/**
 * Quiz-lose screen. It shows the page's lose message and a button that starts the quiz again.
 */
public class CustomStormQuizLoseFragment extends Fragment implements StormInterface {
    /**
     * Set by loadPage; it stays null until then, or when the uri gives a page that is not a quiz.
     */
    protected QuizPage page;

    private TextView loseMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResource(), container, false);
        LocalisationHelper.localise(root);

        loseMessage = root.findViewById(R.id.lose_message);
        root.findViewById(R.id.try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgain();
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The page is loaded only once the view exists, because loadPage writes into loseMessage.
        if (getArguments() != null && getArguments().getString("stormui.uri") != null)
            loadPage(getArguments().getString("stormui.uri"));
    }

    /**
     * Opens the quiz again through the intent providers. CLEAR_TOP replaces the finished quiz
     * below this screen with a fresh one.
     */
    private void tryAgain() {
        // Without a built page there is no quiz to restart, so only the activity closes.
        if (page != null) {
            String uri = getArguments().getString("stormui.uri");
            Intent intent = UiSettings.getInstance().getIntentFactory().getIntentForPageUri(getActivity(), Uri.parse(uri));
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        // Runs whether or not a quiz was reopened, so the button always leaves this screen.
        getActivity().finish();
    }

    /*------------------------------*
     * StormInterface Implementation
     *------------------------------*/

    @Override
    public void loadPage(String uri) {
        Page built = UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse(uri));
        // A page of any other type is treated as a load failure below.
        page = built instanceof QuizPage ? (QuizPage) built : null;

        if (page != null) {
            if (page.getLoseMessage() != null)
                loseMessage.setText(UiSettings.getInstance().getTextProcessor().process(page.getLoseMessage()));
        }
        else
            onLoadFail();
    }

    @Override
    public void onLoadFail() {
        Toast.makeText(getActivity(), LocalisationHelper.localise("_FAILED_LOAD_PAGE"), Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @Override
    public int getLayoutResource() { return R.layout.quiz_lose_view; }
}
