package com.garmerex.lib.resolver;

import android.content.Context;
import android.net.Uri;

import com.garmerex.storm.util.lib.resolver.Resolver;

import java.io.InputStream;

public class NativeResolver extends Resolver
{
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
                // These drawable ids are fixed numbers, not looked up by name as in resolveFile.
                return Uri.parse("drawable://2131165424");
            }
            else if("prepare".equalsIgnoreCase(resourceName))
            {
                return Uri.parse("drawable://2131165434");
            }
            else if("emergency".equalsIgnoreCase(resourceName))
            {
                return Uri.parse("drawable://2131165417");
            }
            else if("test".equalsIgnoreCase(resourceName))
            {
                return Uri.parse("drawable://2131165437");
            }
        }

        return uri;
    }

    @Override
    public InputStream resolveFile(Uri uri)
    {
        // Ids are looked up by resource name at run time. getIdentifier returns 0 for an absent
        // name, and openRawResource then throws Resources.NotFoundException.
        if("app".equalsIgnoreCase(uri.getScheme()) && "native".equalsIgnoreCase(uri.getHost()))
        {
            final String resourceName = uri.getLastPathSegment();
            if("learn".equalsIgnoreCase(resourceName))
            {
                int drawableId = context.getResources().getIdentifier("ic_learn", "drawable", context.getPackageName());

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

        // Any URI not handled above gives null.
        return null;
    }
}
