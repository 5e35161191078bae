// Stand-in for the Storm UI library's link handler.
package com.garmerex.storm.ui.lib.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.property.DestinationLinkProperty;
import com.garmerex.storm.ui.model.property.ExternalLinkProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.model.property.ShareLinkProperty;
import com.garmerex.storm.ui.model.property.UriLinkProperty;
import com.garmerex.storm.util.lib.debug.Debug;

import java.util.Locale;

public class LinkHandler {
    public void handleLink(Context context, LinkProperty property) {
        UiSettings settings = UiSettings.getInstance();
        Intent intent = null;
        if (property instanceof ShareLinkProperty) {
            ShareLinkProperty share = (ShareLinkProperty) property;
            String text = settings.getTextProcessor().process(share.getBody());
            text = TextUtils.isEmpty(text) ? share.getDestination() : (text + " " + share.getDestination()).trim();
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            intent = Intent.createChooser(send, settings.getTextProcessor().process(share.getTitle()));
        } else if (property instanceof DestinationLinkProperty) {
            String destination = ((DestinationLinkProperty) property).getDestination();
            Uri uri = Uri.parse(destination);
            if (destination.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + destination.replaceFirst("^tel:(//)?", "")));
            } else if (property instanceof UriLinkProperty || property instanceof ExternalLinkProperty
                    || "http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else if (!destination.isEmpty()) {
                intent = settings.getIntentFactory().getIntentForPageUri(context, uri);
            }
        }
        if (intent != null) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Debug.out(e);
            }
        }
    }

    protected boolean isYoutubeVideo(Uri uri) {
        String host = uri == null ? null : uri.getHost();
        return host != null && (host.endsWith("youtube.com") || host.endsWith("youtu.be"));
    }

    protected boolean isVideo(Uri uri) {
        String path = uri == null ? null : uri.getPath();
        return path != null && path.toLowerCase(Locale.US).matches(".*\\.(mp4|m4v|3gp|webm|mkv)$");
    }
}
