/*
 * Tests HaitiMap against the stub portal server. openMap builds the activity into a one-element
 * array so the test keeps the activity while getting back the MapView. tap centres the map on a
 * WGS84 point at scale 30000 and sends a down and up touch at the view's centre, so whatever lies
 * under that point is selected. The tests cover layer styling, callouts, the details and legend
 * screens, the fallback to a copy saved under "offlineMap" in the external cache when loading
 * fails, and loading that finishes after the screen is gone. Each test that swaps the "/sharing/"
 * handler puts a new PortalHandler back in finally, so later tests see the normal server.
 */
package com.garmerex.gdpc.haitimap;

import static com.tkm.crf.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.garmerex.stubs.server.PortalHandler;
import com.garmerex.stubs.server.ReplacementServer;
import com.tkm.crf.R;
import com.tkm.crf.TestSupport;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class HaitiMapTest {
    /**
     * Each call replaces holder[0], so the caller's array always points at the latest activity.
     */
    private static MapView openMap(HaitiMap[] holder) {
        holder[0] = Robolectric.buildActivity(HaitiMap.class).setup().get();
        return holder[0].findViewById(R.id.mapView);
    }

    private static void tap(MapView mapView, double lon, double lat) {
        // The map is moved under a fixed touch point, and 100 ms of looper time lets the new
        // viewpoint apply before the touch.
        mapView.setViewpoint(new Viewpoint(new Point(lon, lat, SpatialReferences.getWgs84()), 30000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        // Down at time 0 and up at 50 ms at the same spot makes a short tap; the 500 ms idle
        // afterwards lets the selection and callout finish.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void stylesLayersAndOpensCalloutDetailsAndLegend() throws Exception {
        TestSupport.installBundle();
        HaitiMap[] map = new HaitiMap[1];
        MapView mapView = openMap(map);
        File saved = new File(TestSupport.app().getExternalCacheDir(), "offlineMap");
        // Waits until at least one file is saved under "offlineMap", so the saved copy exists
        // before the checks go on.
        idleUntil(() -> saved.list() != null && saved.list().length > 0);
        assertEquals("Facility map", map[0].getTitle().toString());
        // the schools layer has no style of its own, so it is hidden and its school gets no callout
        tap(mapView, -72.34, 18.529);
        assertFalse(mapView.getCallout().isShowing());

        tap(mapView, -72.33, 18.524);
        View callout = mapView.getCallout().getContent();
        assertTrue(mapView.getCallout().isShowing());
        assertEquals("Hôpital de la Ruelle Vaillant", text(callout, R.id.facility_name));
        assertEquals("Lun-Ven 7h-19h", text(callout, R.id.facility_hours));
        // Clicking the callout starts the details screen, which is then built from that same
        // intent.
        callout.performClick();
        Intent intent = shadowOf(map[0]).getNextStartedActivity();
        HaitiMapFacilityDetails details = Robolectric.buildActivity(HaitiMapFacilityDetails.class, intent).setup().get();
        View root = details.getWindow().getDecorView();
        assertEquals("Hôpital de la Ruelle Vaillant", text(root, R.id.facility_name));
        assertEquals("Hôpital privé", text(root, R.id.facility_type));
        assertEquals("Lun-Ven 7h-19h", text(root, R.id.hours));
        assertEquals("Consultations, radiologie", text(root, R.id.services));
        // Services has a value and is shown, while the address and description sections are
        // hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.services_container).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.address_container).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.description_container).getVisibility());

        // an area without opening hours gets no callout, and the previous one is gone
        tap(mapView, -72.322, 18.522);
        assertFalse(mapView.getCallout().isShowing());

        // A RoboMenu filled through onCreatePanelMenu gives the options menu without a real action
        // bar, and onMenuItemSelected takes the same path as a tap on "Key".
        Menu menu = new RoboMenu(map[0]);
        map[0].onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals("Key", menu.findItem(R.id.map_legend).getTitle());
        map[0].onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.map_legend));
        HaitiMapLegend legend = Robolectric.buildActivity(HaitiMapLegend.class,
                shadowOf(map[0]).getNextStartedActivity()).setup().get();
        legend.findViewById(R.id.close_card).performClick();
        assertTrue(legend.isFinishing());
        // The home (up) item finishes the map screen.
        shadowOf(map[0]).clickMenuItem(android.R.id.home);
        assertTrue(map[0].isFinishing());
    }

    @Test
    public void failedLoadShowsSavedCopyElseStatusText() throws Exception {
        TestSupport.installBundle();
        HaitiMap[] map = new HaitiMap[1];
        File saved = new File(TestSupport.app().getExternalCacheDir(), "offlineMap");
        openMap(map);
        idleUntil(() -> saved.list() != null && saved.list().length > 0);

        ReplacementServer server = TestSupport.server();
        // Every "/sharing/" request now gets a 500 with no body, since -1 as length means no
        // response body.
        server.addHttpHandler("/sharing/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            MapView offline = openMap(map);
            // Polled because the saved copy loads asynchronously; its target scale is compared
            // with a delta of 0.
            idleUntil(() -> offline.getCurrentViewpoint() != null);
            assertEquals(39500, offline.getCurrentViewpoint().getTargetScale(), 0);
            tap(offline, -72.33, 18.524);
            assertTrue(offline.getCallout().isShowing());
            // When the saved copy is used, the status text stays hidden.
            assertEquals(View.GONE, map[0].findViewById(R.id.map_load_status).getVisibility());

            // The files are deleted first because File.delete does not remove a directory that
            // still has contents; with no saved copy, the status text must appear.
            for (File file : saved.listFiles()) file.delete();
            saved.delete();
            openMap(map);
            TextView status = map[0].findViewById(R.id.map_load_status);
            idleUntil(() -> status.getVisibility() == View.VISIBLE);
            assertEquals("No internet connection. The map cannot be shown.", status.getText().toString());
        } finally {
            // Restored in finally, so the normal handler comes back even when an assertion fails.
            server.addHttpHandler("/sharing/", new PortalHandler());
        }
    }

    @Test
    public void mapLoadingAfterTheScreenIsLeftDoesNotCrash() throws Exception {
        TestSupport.installBundle();
        ReplacementServer server = TestSupport.server();
        CountDownLatch left = new CountDownLatch(1);
        server.addHttpHandler("/sharing/", exchange -> {
            try {
                // The response is held for up to 20 seconds until the latch opens;
                // InterruptedException is wrapped as IOException, the exception type the handler
                // is allowed to throw.
                left.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            new PortalHandler().handle(exchange);
        });
        try {
            ActivityController<HaitiMap> screen = Robolectric.buildActivity(HaitiMap.class).setup();
            MapView mapView = screen.get().findViewById(R.id.mapView);
            // The screen is destroyed before the latch is released, so the map data arrives only
            // after the activity is gone.
            screen.pause().stop().destroy();
            left.countDown();
            // The test passes if the late load sets a viewpoint without throwing.
            idleUntil(() -> mapView.getCurrentViewpoint() != null);
        } finally {
            server.addHttpHandler("/sharing/", new PortalHandler());
        }
    }
}
