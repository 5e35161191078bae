// Stand-in for the Storm UI library's fragment intent (fragment class, title, arguments).
package com.garmerex.storm.ui.data;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class FragmentIntent {
    private final Class<? extends Fragment> fragment;
    private final String title;
    private Bundle arguments;

    public FragmentIntent(Class<? extends Fragment> fragment) {
        this(fragment, null, null);
    }

    public FragmentIntent(Class<? extends Fragment> fragment, Bundle arguments) {
        this(fragment, null, arguments);
    }

    public FragmentIntent(Class<? extends Fragment> fragment, String title, Bundle arguments) {
        this.fragment = fragment;
        this.title = title;
        this.arguments = arguments;
    }

    public Class<? extends Fragment> getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
