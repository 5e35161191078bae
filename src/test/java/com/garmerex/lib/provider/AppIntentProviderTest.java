/*
 * Exercises how the app turns page descriptors, list-item taps and link properties into intents,
 * fragments, drawables and toasts. The first test drives real activities. It taps views by their
 * visible text, then reads the next started activity from the Robolectric shadow and checks its
 * component, extras and flags, along with whether the browser toast appeared. The second test
 * calls AppIntentProvider directly on descriptors taken from the installed bundle or built by hand
 * with only src and type. The third checks NativeResolver's fixed name-to-drawable mapping and how
 * the shared link handler treats several LinkProperty kinds parsed with Gson.
 */
package com.garmerex.lib.provider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.garmerex.gdpc.*;
import com.garmerex.gdpc.fragment.*;
import com.garmerex.gdpc.haitimap.HaitiMap;
import com.garmerex.gdpc.haitimap.HaitiMapFragment;
import com.garmerex.lib.resolver.NativeResolver;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.model.page.TabbedPageCollection;
import com.garmerex.storm.ui.model.property.ExternalLinkProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.model.property.ShareLinkProperty;
import com.garmerex.storm.ui.model.property.UriLinkProperty;
import com.garmerex.view.holder.BadgeCollectionItemViewHolder;
import com.garmerex.view.holder.QuizProgressItemViewHolder;
import com.tkm.crf.R;
import com.tkm.crf.TestSupport;
import com.google.gson.Gson;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppIntentProviderTest {
    /**
     * Toast text expected whenever a link is handed to a browser.
     */
    private static final String BROWSER = "Opening link in browser";

    @Test
    @Config(qualifiers = "h1200dp")
    public void listItemsOpenTheirPagesAndLinksToastOnlyForBrowsers() throws Exception {
        TestSupport.installBundle();
        MainTabbedActivity main = Robolectric.buildActivity(MainTabbedActivity.class).setup().get();
        tap(main, "Emergency");
        opens(EmergencyCountryListActivity.class, opened(main, "Emergencies abroad"));
        opens(HaitiMap.class, opened(main, "Health facility map"));
        Intent language = opened(main, "Change language");
        opens(SettingsActivity.class, language);
        assertTrue(language.getBooleanExtra("edit_language", false));
        assertEquals(Intent.ACTION_DIAL, opened(main, "Call emergency services").getAction());
        // None of the Emergency tab items tapped above may show the browser toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        tap(main, "Prepare");
        assertEquals("https://www.example.org/first-aid", opened(main, "Visit our website").getDataString());
        // Toasts are not reset between taps, so this checks only that the newest toast is the
        // browser message.
        assertEquals(BROWSER, ShadowToast.getTextOfLatestToast());
        Intent learn = opened(main, "Test your knowledge");
        opens(ContentActivity.class, learn);
        // Masking keeps just the CLEAR_TOP bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, learn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, learn).setup().get();
        idle();
        // The first fragment is taken as the page, and adapter positions 0 and 1 must use the quiz
        // progress and badge collection holders.
        var page = content.getSupportFragmentManager().getFragments().get(0);
        assertSame(CustomStormFragment.class, page.getClass());
        RecyclerView list = (RecyclerView) page.getView();
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof QuizProgressItemViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof BadgeCollectionItemViewHolder);
        opens(QuizContentActivity.class, opened(content, "Quiz: Bleeding"));
    }

    @Test
    public void routesEachDescriptorKind() throws Exception {
        Context context = TestSupport.installBundle();
        AppIntentProvider provider = new AppIntentProvider();
        var app = UiSettings.getInstance().getApp();
        opens(MainTabbedActivity.class, provider.provideIntentForPageDescriptor(context, app.findPageDescriptor("home")));
        // A descriptor with an unrecognized type yields null rather than an intent.
        assertNull(provider.provideIntentForPageDescriptor(context, descriptor("cache://pages/x.json", "Unknown")));

        var tabs = ((TabbedPageCollection) UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse("cache://pages/1.json"))).getPages();
        assertSame(LandingFragment.class, fragment(tabs.get(0)).getFragment());
        assertSame(CustomStormFragment.class, fragment(tabs.get(1)).getFragment());
        assertSame(CustomStormFragment.class, fragment(app.findPageDescriptor("haiti_maps")).getFragment());
        // The descriptor found under haiti_maps gives CustomStormFragment, yet one built by hand
        // with this src and type Page gives HaitiMapFragment.
        assertSame(HaitiMapFragment.class, fragment(descriptor("cache://pages/haiti_maps.json", "Page")).getFragment());
        assertSame(CustomStormQuizWinFragment.class, fragment(descriptor("storm://pages/quiz_win", null)).getFragment());
        assertSame(CustomStormQuizLoseFragment.class, fragment(descriptor("storm://pages/quiz_lose", null)).getFragment());
        FragmentIntent settings = fragment(app.findPageDescriptor("language_switch"));
        assertSame(SettingsFragment.class, settings.getFragment());
        assertTrue(settings.getArguments().getBoolean("edit_language"));
        // quiz_1 has no fragment mapping, so the provider returns null.
        assertNull(fragment(app.findPageDescriptor("quiz_1")));
    }

    @Test
    public void nativeResolverGivesPinnedDrawablesAndLinkHandlerToastsBrowserLinks() throws Exception {
        Context context = TestSupport.installBundle();
        NativeResolver resolver = new NativeResolver(context);
        String[] names = {"learn", "prepare", "emergency", "test"};
        int[] ids = {R.drawable.ic_learn, R.drawable.ic_prep, R.drawable.ic_emergency, R.drawable.ic_tests};
        for (int i = 0; i < ids.length; i++) {
            Uri icon = Uri.parse("app://native/" + names[i]);
            assertEquals("drawable://" + ids[i], resolver.resolveUri(icon).toString());
            assertNotNull(UiSettings.getInstance().getFileFactory().loadFromUri(icon));
        }
        Uri other = Uri.parse("app://native/other");
        // An unmapped native name comes back as the same Uri object, and resolveFile gives null
        // for it.
        assertSame(other, resolver.resolveUri(other));
        assertNull(resolver.resolveFile(other));

        // Gson accepts the single-quoted JSON leniently; an empty destination must neither toast
        // nor start an activity.
        handle(context, UriLinkProperty.class, "{'destination':''}");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
        handle(context, ShareLinkProperty.class, "{'destination':'https://www.example.org/'}");
        assertEquals(BROWSER, ShadowToast.getTextOfLatestToast());
        // Reset so the following null check reflects only the external link call.
        ShadowToast.reset();
        // An external video link is handled without the browser toast.
        handle(context, ExternalLinkProperty.class, "{'destination':'https://www.youtube.com/watch?v=1'}");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static void handle(Context context, Class<? extends LinkProperty> type, String json) {
        UiSettings.getInstance().getLinkHandler().handleLink(context, new Gson().fromJson(json, type));
        // Lets posted work such as toasts run before the caller asserts.
        idle();
    }

    private static FragmentIntent fragment(PageDescriptor d) {
        return new AppIntentProvider().provideFragmentIntentForPageDescriptor(d);
    }

    private static PageDescriptor descriptor(String src, String type) {
        PageDescriptor d = new PageDescriptor();
        d.setSrc(src);
        d.setType(type);
        return d;
    }

    private static void opens(Class<?> activity, Intent intent) {
        // Throws NullPointerException when no activity was started, since intent is then null.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    private static Intent opened(android.app.Activity activity, String text) {
        tap(activity, text);
        // Returns null if the tap started nothing; getNextStartedActivity also removes the entry,
        // so later calls see only newer starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void tap(android.app.Activity activity, String text) {
        View target = clickable(activity.getWindow().getDecorView(), text);
        assertNotNull(text, target);
        target.performClick();
        idle();
    }

    private static void idle() {
        // Advances the main looper clock by 500 ms, running both immediate tasks and delayed tasks
        // due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Depth-first search for the first visible TextView whose text equals text exactly, returning
     * it or its nearest ancestor with a click listener. A hidden view hides its whole subtree. A
     * match with no clickable ancestor is skipped, and the search goes on.
     */
    private static View clickable(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null)
                if (c.hasOnClickListeners()) return c;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = clickable(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
