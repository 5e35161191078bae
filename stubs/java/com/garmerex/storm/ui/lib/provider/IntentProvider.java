// Stand-in for the Storm UI library's intent provider.
package com.garmerex.storm.ui.lib.provider;

import android.content.Context;
import android.content.Intent;

import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;

public abstract class IntentProvider {
    public FragmentIntent provideFragmentIntentForPageDescriptor(PageDescriptor descriptor) {
        return null;
    }

    public Intent provideIntentForPageDescriptor(Context context, PageDescriptor descriptor) {
        return null;
    }
}
