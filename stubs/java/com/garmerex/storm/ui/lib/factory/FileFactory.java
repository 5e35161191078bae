// Stand-in for the Storm UI library's file factory (opens a uri through the uri resolvers).
package com.garmerex.storm.ui.lib.factory;

import android.content.Context;
import android.net.Uri;

import com.garmerex.storm.util.lib.debug.Debug;
import com.garmerex.storm.util.lib.resolver.Resolver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

public class FileFactory {
    private final Context context;
    private final Map<String, Resolver> resolvers;

    public FileFactory(Context context, Map<String, Resolver> resolvers) {
        this.context = context;
        this.resolvers = resolvers;
    }

    public InputStream loadFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        Uri resolved = uri;
        try {
            Resolver resolver = resolvers.get(uri.getScheme());
            if (resolver != null) {
                resolved = resolver.resolveUri(uri);
                InputStream stream = resolver.resolveFile(resolved);
                if (stream == null && !resolved.equals(uri)) {
                    stream = resolver.resolveFile(uri);
                }
                if (stream != null) {
                    return stream;
                }
            }
            if ("file".equals(resolved.getScheme())) {
                return new FileInputStream(resolved.getPath());
            }
            if ("drawable".equals(resolved.getScheme())) {
                return context.getResources().openRawResource(Integer.parseInt(resolved.getHost()));
            }
        } catch (Exception e) {
            Debug.out(e);
        }
        return null;
    }
}
