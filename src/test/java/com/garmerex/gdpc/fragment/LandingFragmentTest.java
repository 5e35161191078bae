/*
 * Checks the landing tab of MainTabbedActivity: an emergency card comes first, then a language
 * card, and each stays hidden once its preference flag is set. start rebuilds the activity and
 * idles; landing and topCard read the first item of the landing fragment's adapter. tap clicks the
 * first visible text in the window that matches exactly, and confirm presses a button on the
 * latest AlertDialog. Preferences last across start calls, so the second half removes both flags
 * to bring the cards back.
 */
package com.garmerex.gdpc.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.garmerex.gdpc.MainTabbedActivity;
import com.garmerex.gdpc.SettingsActivity;
import com.garmerex.storm.ui.model.Model;
import com.garmerex.view.Card;
import com.garmerex.view.holder.CardViewHolder;
import com.tkm.crf.R;
import com.tkm.crf.TestSupport;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LandingFragmentTest {
    /**
     * Replaced by each start; every helper reads the activity from the latest launch.
     */
    private MainTabbedActivity activity;

    @Test
    public void emergencyCardThenLanguageCardWithTheirActions() throws Exception {
        var prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.installBundle());
        start();
        assertEquals("_EMERGENCY_TOOLTIP_TITLE", topCard());
        tap("Dismiss");
        assertTrue(prefs.getBoolean("emergency_card", false));
        assertEquals("_LANGUAGE_CARD_TITLE", topCard());
        View card = ((ViewGroup) landing().getView()).getChildAt(0);
        assertEquals(View.GONE, card.findViewById(R.id.action_icon).getVisibility());
        // The same holder rebound to a card without actions shows none of the last card's.
        var holder = (CardViewHolder) ((RecyclerView) card.getParent()).getChildViewHolder(card);
        // Binding an empty Card to the holder that just showed the language card checks that no
        // action or close view is left over; the real card is bound again so "Choose language" can
        // still be tapped.
        holder.populateView(new Card());
        assertEquals(View.GONE, card.findViewById(R.id.action).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.action_close).getVisibility());
        holder.populateView((Card) landing().getAdapter().getItem(0));
        tap("Choose language");
        var next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("edit_language", false));
        assertTrue(prefs.getBoolean("language_card", false));
        // Both flags are set, so the first adapter item is no longer a Card and topCard gives
        // null.
        assertNull(topCard());

        // The emergency card's action opens the third tab; declining the language card asks first.
        prefs.edit().remove("emergency_card").remove("language_card").commit();
        start();
        tap("Show me");
        Fragment tab = tabs().getChildFragmentManager().getFragments().get(0);
        assertEquals(CustomStormFragment.class, tab.getClass());
        assertEquals("cache://pages/4.json", tab.getArguments().getString("stormui.uri"));
        // Restarted because "Show me" left the landing tab.
        start();
        tap("No thanks");
        // Declining in the confirmation keeps the card: no flag is written and it is still on top,
        // while confirming below sets the flag.
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.contains("language_card"));
        assertEquals("_LANGUAGE_CARD_TITLE", topCard());
        tap("No thanks");
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("language_card", false));
        assertNull(topCard());
    }

    private void start() {
        activity = Robolectric.buildActivity(MainTabbedActivity.class).setup().get();
        idle();
    }

    private Fragment tabs() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    private LandingFragment landing() {
        return (LandingFragment) tabs().getChildFragmentManager().getFragments().get(0);
    }

    private String topCard() {
        Model top = landing().getAdapter().getItem(0);
        return top instanceof Card ? ((Card) top).getTitle() : null;
    }

    private void tap(String text) {
        View target = find(activity.getWindow().getDecorView(), text);
        // The label is the failure message, so a failing run names the missing text; performClick
        // returns false when the view has no click listener.
        assertTrue(text, target != null && target.performClick());
        idle();
    }

    private static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static void idle() {
        // Advancing 500 ms of looper time also runs delayed posts, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares with any CharSequence the view holds, styled or plain; hidden
        // subtrees are skipped and the first match, depth first, wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
