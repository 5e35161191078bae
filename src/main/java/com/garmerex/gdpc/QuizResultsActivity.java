package com.garmerex.gdpc;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.QuizSettings;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.quiz.lib.QuizEventHook;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.tkm.crf.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows the result of a finished quiz. It is won when every answer is correct. The quiz event hooks
 * are told, then the fragment the intent providers give for the storm quiz_win or quiz_lose page
 * is shown with the quiz page's uri as its "stormui.uri" argument.
 */
public class QuizResultsActivity extends AppCompatActivity
{
	public static final String EXTRA_RESULTS = "storm_quiz.results";
	public static final String EXTRA_PAGE = "storm_quiz.page";
	public static final String EXTRA_URI = "stormui.uri";
	public static final String SRC_WIN = "storm://pages/quiz_win";
	public static final String SRC_LOSE = "storm://pages/quiz_lose";

	@Override
	protected void attachBaseContext(Context newBase)
	{
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_holder);

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		QuizPage page = (QuizPage)getIntent().getSerializableExtra(EXTRA_PAGE);
		boolean[] results = getIntent().getBooleanArrayExtra(EXTRA_RESULTS);
		boolean won = isWon(results);

		if (page != null && page.getTitle() != null)
		{
			setTitle(UiSettings.getInstance().getTextProcessor().process(page.getTitle()));
		}

		// Only on the first creation, so a recreated screen neither reports nor adds the fragment twice
		if (savedInstanceState == null)
		{
			notifyHooks(page, won, results == null ? new boolean[0] : results);
			showResult(won);
		}
	}

	/**
	 * A quiz is won when it has at least one answer and all of them are correct.
	 */
	private static boolean isWon(boolean[] results)
	{
		if (results == null || results.length == 0)
		{
			return false;
		}

		for (boolean result : results)
		{
			if (!result)
			{
				return false;
			}
		}

		return true;
	}

	private void notifyHooks(QuizPage page, boolean won, boolean[] results)
	{
		if (QuizSettings.getInstance() == null)
		{
			return;
		}

		for (QuizEventHook hook : QuizSettings.getInstance().getEventHooks())
		{
			if (won)
			{
				hook.onQuizWon(this, page);
			}
			else
			{
				hook.onQuizLost(this, page, results);
			}
		}
	}

	private void showResult(boolean won)
	{
		PageDescriptor descriptor = new PageDescriptor();
		descriptor.setSrc(won ? SRC_WIN : SRC_LOSE);
		FragmentIntent fragmentIntent = UiSettings.getInstance().getIntentFactory().getFragmentIntentForPageDescriptor(descriptor);

		if (fragmentIntent == null)
		{
			finish();
			return;
		}

		Bundle arguments = fragmentIntent.getArguments() == null ? new Bundle() : new Bundle(fragmentIntent.getArguments());
		String uri = getIntent().getStringExtra(EXTRA_URI);
		if (uri != null)
		{
			arguments.putString(EXTRA_URI, uri);
		}

		Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentIntent.getFragment().getName());
		fragment.setArguments(arguments);
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.fragment_holder, fragment)
			.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
