/*
 * Tests FcmService in two ways. Token uploads must reach a replacement server as JSON with an app
 * id, the token, an idiom and, when a fine location fix is known, a GeoJSON point. Incoming
 * messages must become notifications whose tap intents depend on the message type and url. The
 * service is created anew for each test. The second test installs no bundle, and there neither
 * uploads nor notifications may happen.
 */
package com.garmerex.lib.service;

import static com.tkm.crf.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import com.garmerex.gdpc.StreamedContentActivity;
import com.garmerex.gdpc.fa.BootActivity;
import com.garmerex.stubs.server.ReplacementServer;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tkm.crf.TestSupport;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FcmServiceTest {
    private final ReplacementServer server = TestSupport.server();
    private final FcmService service = Robolectric.buildService(FcmService.class).create().get();

    @Test
    public void uploadsTokenAndTurnsMessagesIntoNotifications() throws Exception {
        TestSupport.installBundle();
        // Without location permission, the body holds only appId, token and idiom, in that field
        // order.
        assertEquals("{\"appId\":\"000\",\"token\":\"plain\",\"idiom\":\"android\"}", upload("plain").toString());

        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5);
        fix.setLongitude(-72.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(service.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // GeoJSON lists longitude first, so the fix at latitude 18.5 and longitude -72.25 becomes
        // coordinates [-72.25, 18.5].
        assertEquals("{\"type\":\"Point\",\"coordinates\":[-72.25,18.5]}", upload("located").get("location").toString());

        Intent page = post("default", "cache://pages/30.json");
        assertEquals(StreamedContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("cache://pages/30.json", page.getStringExtra("stormui.uri"));
        // Without a url, the notification opens BootActivity instead of the streamed page.
        assertEquals(BootActivity.class.getName(), post("default", null).getComponent().getClassName());
        // A message of type alert posts no notification.
        assertNull(post("alert", "cache://pages/30.json"));
    }

    @Test
    public void sendsAndNotifiesOnlyForAStoredSociety() {
        // With no stored society, nothing is posted and the token never reaches the server.
        assertNull(post("default", "cache://pages/30.json"));
        service.onNewToken("nobody");
        assertNull(body("nobody"));
    }

    private JsonObject upload(String token) {
        service.onNewToken(token);
        // The upload finishes only after looper work runs, so the looper is idled until the server
        // holds a body for this token.
        idleUntil(() -> body(token) != null);
        return body(token);
    }

    private JsonObject body(String token) {
        // Returns the first recorded body whose token matches; each recorded text must parse as a
        // JSON object with a token field, or this throws.
        for (String text : server.tokens()) {
            JsonObject body = JsonParser.parseString(text).getAsJsonObject();
            if (token.equals(body.get("token").getAsString())) return body;
        }
        return null;
    }

    /** The intent that the notification posted for the message opens, or null when none is posted. */
    private Intent post(String type, String url) {
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // Cleared first so only the notification for this message is inspected.
        manager.cancelAll();
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("message", "Storm warning");
        if (url != null) data.putString("url", url);
        service.onMessageReceived(new RemoteMessage(data));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The first shown notification must carry the message text, and the saved intent inside
        // its content PendingIntent is returned.
        if (shown.isEmpty()) return null;
        assertEquals("Storm warning", shadowOf(shown.get(0)).getContentText());
        return shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }
}
