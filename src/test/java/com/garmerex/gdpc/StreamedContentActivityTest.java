/*
 * Robolectric tests for StreamedContentActivity, which is opened with a "stormui.uri" extra naming
 * a cached page and then fetches that page and its language file from the stub server. start
 * installs the bundle and builds the activity through its full setup, and shown polls until the
 * fragment holder has a StormFragment whose page has loaded. The server is shared through
 * TestSupport.server(), so its recorded requests are checked after loading, and a file published
 * to it changes what a retry receives.
 */
package com.garmerex.gdpc;

import static com.tkm.crf.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.garmerex.storm.ui.fragment.StormFragment;
import com.garmerex.storm.ui.model.list.ListItem;
import com.garmerex.stubs.server.ReplacementServer;
import com.tkm.crf.R;
import com.tkm.crf.TestSupport;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamedContentActivityTest {
    private static final String CDN = "cdn.example/bundles/000/live/unpacked/";
    private final ReplacementServer server = TestSupport.server();

    @Test
    public void downloadsPageAndLanguageAndShowsPage() throws Exception {
        StreamedContentActivity activity = start("cache://pages/30.json");
        StormFragment shown = shown(activity);
        // containsAll ignores order and any extra requests, so only the page and language fetches
        // are required.
        assertTrue(server.requests().containsAll(List.of("GET " + CDN + "pages/30.json", "GET " + CDN + "languages/gbr_en.json")));
        assertEquals("Welcome", activity.getTitle().toString());
        assertEquals("https://" + CDN + "content/welcome.png", ((ListItem) shown.getAdapter().getItem(0)).getImage().get(0).getSrc());
    }

    @Test
    public void showsRetryAfter404AndRetrySucceeds() throws Exception {
        StreamedContentActivity activity = start("cache://pages/news.json");
        View failed = activity.findViewById(R.id.failed_view);
        // Both conditions are polled together, so the progress check below runs only once the
        // first download attempt has failed and been counted.
        idleUntil(() -> failed.getVisibility() == View.VISIBLE && activity.downloadCount.get() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // Published before the click, so the retry gets a valid ListPage whose title key resolves
        // through the language file to "Emergencies abroad".
        server.publish("pages/news.json", "{\"class\":\"ListPage\",\"title\":{\"class\":\"Text\",\"content\":\"_EMERGENCIES_ABROAD_TITLE\"},\"children\":[]}");
        activity.findViewById(R.id.retry).performClick();
        shown(activity);
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals("Emergencies abroad", activity.getTitle().toString());
    }

    private static StreamedContentActivity start(String uri) throws Exception {
        TestSupport.installBundle();
        Intent intent = new Intent(TestSupport.app(), StreamedContentActivity.class).putExtra("stormui.uri", uri);
        // setup() drives create, start and resume, so loading has begun when the activity is
        // returned.
        return Robolectric.buildActivity(StreamedContentActivity.class, intent).setup().get();
    }

    /** The page fragment in the holder, once its page has loaded. */
    private static StormFragment shown(StreamedContentActivity activity) {
        // Polled because loading is asynchronous; the page check is needed because the fragment
        // can be in the holder before its page is set.
        idleUntil(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
            return fragment instanceof StormFragment && ((StormFragment) fragment).getPage() != null;
        });
        return (StormFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }
}
