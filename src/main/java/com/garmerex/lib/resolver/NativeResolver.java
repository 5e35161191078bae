package com.garmerex.lib.resolver;

import android.content.Context;
import android.net.Uri;

import com.garmerex.storm.util.lib.resolver.Resolver;
import com.tkm.crf.R;

import java.io.InputStream;

public class NativeResolver extends Resolver
{
    /**
     * Used only by resolveFile for resource lookups; resolveUri never reads it.
     */
    private Context context;

    public NativeResolver(Context context)
    {
        this.context = context;
    }

    @Override
    public Uri resolveUri(Uri uri)
    {
        if("app".equalsIgnoreCase(uri.getScheme()) && "native".equalsIgnoreCase(uri.getHost()))
        {
            final String resourceName = uri.getLastPathSegment();
            if("learn".equalsIgnoreCase(resourceName))
            {
                // These take the drawable ids from R, while resolveFile looks them up by name.
                return Uri.parse("drawable://" + R.drawable.ic_learn);
            }
            else if("prepare".equalsIgnoreCase(resourceName))
            {
                // The id is appended as decimal digits with no path, so when parsed the id becomes
                // the URI's host.
                return Uri.parse("drawable://" + R.drawable.ic_prep);
            }
            else if("emergency".equalsIgnoreCase(resourceName))
            {
                return Uri.parse("drawable://" + R.drawable.ic_emergency);
            }
            else if("test".equalsIgnoreCase(resourceName))
            {
                return Uri.parse("drawable://" + R.drawable.ic_tests);
            }
        }

        return uri;
    }

    @Override
    public InputStream resolveFile(Uri uri)
    {
        if("app".equalsIgnoreCase(uri.getScheme()) && "native".equalsIgnoreCase(uri.getHost()))
        {
            final String resourceName = uri.getLastPathSegment();
            if("learn".equalsIgnoreCase(resourceName))
            {
                // getIdentifier returns 0 when no drawable has that name, and openRawResource then
                // throws Resources.NotFoundException instead of returning null.
                int drawableId = context.getResources().getIdentifier("ic_learn", "drawable", context.getPackageName());

                // The returned stream is left open for the caller to read and close.
                return context.getResources().openRawResource(drawableId);
            }
            else if("prepare".equalsIgnoreCase(resourceName))
            {
                int drawableId = context.getResources().getIdentifier("ic_prep", "drawable", context.getPackageName());

                return context.getResources().openRawResource(drawableId);
            }
            else if("emergency".equalsIgnoreCase(resourceName))
            {
                int drawableId = context.getResources().getIdentifier("ic_emergency", "drawable", context.getPackageName());

                return context.getResources().openRawResource(drawableId);
            }
            else if("test".equalsIgnoreCase(resourceName))
            {
                int drawableId = context.getResources().getIdentifier("ic_tests", "drawable", context.getPackageName());

                return context.getResources().openRawResource(drawableId);
            }
        }

        // Any unmatched URI gives null here, whereas resolveUri hands unmatched URIs back
        // unchanged.
        return null;
    }
}
