// Stand-in for the Storm UI library's file factory (opens a uri through the uri resolvers).
package com.garmerex.storm.ui.lib.factory;

import android.net.Uri;

import com.garmerex.storm.util.lib.debug.Debug;
import com.garmerex.storm.util.lib.resolver.Resolver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

public class FileFactory {
    private final Map<String, Resolver> resolvers;

    public FileFactory(Map<String, Resolver> resolvers) {
        this.resolvers = resolvers;
    }

    /** The stream of the resolver registered for the uri's scheme; file:// uris are read directly. */
    public InputStream loadFromUri(Uri uri) {
        try {
            Resolver resolver = uri == null ? null : resolvers.get(uri.getScheme());
            if (resolver != null) {
                return resolver.resolveFile(uri);
            }
            if (uri != null && "file".equals(uri.getScheme())) {
                return new FileInputStream(uri.getPath());
            }
        } catch (Exception e) {
            Debug.out(e);
        }
        return null;
    }
}
