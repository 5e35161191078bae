// Stand-in for the Storm UI library's intent factory (asks the intent providers in order).
package com.garmerex.storm.ui.lib.factory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.activity.StormActivity;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.lib.provider.IntentProvider;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;

public class IntentFactory {
    public Intent getIntentForPageUri(Context context, Uri uri) {
        return getIntentForPageDescriptor(context, getPageDescriptor(uri));
    }

    public Intent getIntentForPageDescriptor(Context context, PageDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        for (IntentProvider provider : UiSettings.getInstance().getIntentProviders()) {
            Intent intent = provider.provideIntentForPageDescriptor(context, descriptor);
            if (intent != null) {
                if (!intent.hasExtra(StormActivity.EXTRA_URI)) {
                    intent.putExtra(StormActivity.EXTRA_URI, descriptor.getSrc());
                }
                return intent;
            }
        }
        return null;
    }

    public FragmentIntent getFragmentIntentForPageUri(Uri uri) {
        return getFragmentIntentForPageDescriptor(getPageDescriptor(uri));
    }

    public FragmentIntent getFragmentIntentForPageDescriptor(PageDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        for (IntentProvider provider : UiSettings.getInstance().getIntentProviders()) {
            FragmentIntent intent = provider.provideFragmentIntentForPageDescriptor(descriptor);
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The app map's descriptor for the uri, else one made from the uri (type read from the page's "class").
     */
    public PageDescriptor getPageDescriptor(Uri uri) {
        if (uri == null) {
            return null;
        }
        UiSettings settings = UiSettings.getInstance();
        PageDescriptor descriptor = settings.getApp() == null ? null : settings.getApp().findPageDescriptor(uri);
        if (descriptor != null) {
            return descriptor;
        }
        descriptor = new PageDescriptor();
        descriptor.setSrc(uri.toString());
        InputStream stream = settings.getFileFactory().loadFromUri(uri);
        if (stream != null) {
            try {
                descriptor.setType(new JsonParser().parse(new InputStreamReader(stream, "UTF-8"))
                        .getAsJsonObject().get("class").getAsString());
                stream.close();
            } catch (Exception ignored) {
                // not a page: the descriptor keeps no type
            }
        }
        return descriptor;
    }
}
