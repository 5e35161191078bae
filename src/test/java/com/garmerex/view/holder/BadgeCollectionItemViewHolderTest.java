/*
 * Drives the badge collection page of the installed sample bundle through its view holders and
 * checks how achieving and then expiring a badge changes the cells. The helper show builds a fresh
 * holder for each model, so showing a model again after a state change picks up the new state. The
 * test achieves badge "2" and checks the counter, icons, expiry date and progress. It then follows
 * the cell clicks to the share and quiz screens and checks the share screen and its send intent.
 * Last, it backdates the completion past the validity period and checks that the cell behaves as
 * an unachieved one again.
 */
package com.garmerex.view.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.garmerex.gdpc.QuizContentActivity;
import com.garmerex.gdpc.QuizShareActivity;
import com.garmerex.gdpc.fragment.CustomStormQuizWinFragmentTest;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.tkm.crf.R;
import com.tkm.crf.TestSupport;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BadgeCollectionItemViewHolderTest {
    @SuppressWarnings("unchecked")
    static View show(FrameLayout parent, Model item) throws Exception {
        // Looks up the view resolver registered for the model's class name and instantiates its
        // holder factory reflectively, so the factory needs an accessible no-argument constructor.
        ViewHolder<Model> holder = UiSettings.getInstance().getViewResolvers().get(item.getClassName())
                .getViewHolderFactoryClass().newInstance().createViewHolder(parent);
        holder.populateView(item);
        return holder.itemView;
    }

    static String date(Context c, long time) {
        // Expected dates are built with the same DateUtils flags rather than written out, so they
        // match whatever locale the test runs in.
        return DateUtils.formatDateTime(c, time, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    @Test
    public void cellsOpenShareOrQuizAndProgressCounts() throws Exception {
        TestSupport.installBundle();
        CustomStormQuizWinFragmentTest.forgetFileProviderRoots();
        QuizShareActivity host = Robolectric.buildActivity(QuizShareActivity.class).setup().get();
        // Built with no badge extras, the share screen shows this toast; here it only serves as
        // the context for the cells and as the activity whose started intents are read.
        assertEquals("The badge could not be loaded", ShadowToast.getTextOfLatestToast());
        FrameLayout parent = new FrameLayout(host);
        List<Model> learn = UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse("cache://pages/3.json")).getChildren();
        BadgeProperty burns = BadgeManager.getInstance().getBadgeById("2");
        burns.setAchieved(host, true);

        // With badge "2" achieved the counter reads 1/2; once that badge has expired further down,
        // it reads 0/2.
        assertEquals("1/2", ((TextView) show(parent, learn.get(0)).findViewById(R.id.title)).getText().toString());
        View bleeding = show(parent, learn.get(1));
        // The unachieved badge is drawn at alpha 100 and hides its expiry label.
        assertEquals(100, ((ImageView) bleeding.findViewById(R.id.badge_icon)).getImageAlpha());
        assertEquals(View.INVISIBLE, bleeding.findViewById(R.id.expiry).getVisibility());
        View won = show(parent, learn.get(2));
        assertEquals(date(host, burns.getExpiryTime(host)), ((TextView) won.findViewById(R.id.expiry)).getText().toString());
        // Progress is compared as doubles with a tolerance of 1, so 98 to 100 pass for a badge
        // achieved moments ago.
        assertEquals(99, ((ProgressBar) won.findViewById(R.id.progress_circle)).getProgress(), 1);

        won.performClick();
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals(QuizShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("2", share.getStringExtra("badge_id"));
        assertEquals("cache://pages/11.json", share.getStringExtra("quiz_page"));
        bleeding.performClick();
        Intent quiz = shadowOf(host).getNextStartedActivity();
        assertEquals(QuizContentActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("cache://pages/10.json", quiz.getStringExtra("stormui.uri"));

        // Starting the share screen with the very intent the cell sent checks that those extras
        // are enough to show the badge.
        QuizShareActivity screen = Robolectric.buildActivity(QuizShareActivity.class, share).setup().get();
        assertEquals("Quiz: Burns", screen.getTitle().toString());
        assertEquals("Well done! You know how to treat a burn.", ((TextView) screen.findViewById(R.id.badge_win)).getText().toString());
        assertEquals(date(host, burns.getExpiryTime(host)), ((TextView) screen.findViewById(R.id.expires_date)).getText().toString());
        shadowOf(screen).clickMenuItem(R.id.share);
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals("I earned the Burns badge in the First Aid app!", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.tkm.crf.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // The stored time is now minus validFor minus 1000 ms, so the completion is older than the
        // validity period by one second.
        long past = System.currentTimeMillis() - burns.getValidFor() - 1000;
        // commit() writes synchronously, so the next show already reads the backdated time under
        // the badge id's "_completed" key.
        host.getSharedPreferences("quiz_achievements", Context.MODE_PRIVATE).edit().putLong("2_completed", past).commit();
        // A new view is built because show creates a new holder on each call.
        won = show(parent, learn.get(2));
        assertEquals(100, ((ImageView) won.findViewById(R.id.badge_icon)).getImageAlpha());
        assertEquals("0/2", ((TextView) show(parent, learn.get(0)).findViewById(R.id.title)).getText().toString());
        // The expired badge's cell now opens the quiz instead of the share screen.
        won.performClick();
        assertEquals(QuizContentActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
