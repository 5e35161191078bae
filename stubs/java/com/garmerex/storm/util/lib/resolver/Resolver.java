// Stand-in for the Storm library's uri resolver.
package com.garmerex.storm.util.lib.resolver;

import android.net.Uri;

import java.io.InputStream;

public abstract class Resolver {
    public Uri resolveUri(Uri uri) {
        return uri;
    }

    public abstract InputStream resolveFile(Uri uri);
}
