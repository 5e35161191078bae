// Stand-in for the Storm UI library's default intent provider (list and tabbed pages).
package com.garmerex.storm.ui.lib.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.activity.StormActivity;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.fragment.StormBottomTabsFragment;
import com.garmerex.storm.ui.fragment.StormFragment;
import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.model.page.ListPage;
import com.garmerex.storm.ui.model.page.TabbedPageCollection;

public class DefaultIntentProvider extends IntentProvider {
    @Override
    public FragmentIntent provideFragmentIntentForPageDescriptor(PageDescriptor descriptor) {
        Class<?> type = pageClass(descriptor);
        if (type == null) {
            return null;
        }
        Bundle arguments = new Bundle();
        arguments.putString(StormActivity.EXTRA_URI, descriptor.getSrc());
        if (ListPage.class.isAssignableFrom(type)) {
            return new FragmentIntent(StormFragment.class, null, arguments);
        }
        if (TabbedPageCollection.class.isAssignableFrom(type)) {
            return new FragmentIntent(StormBottomTabsFragment.class, null, arguments);
        }
        return null;
    }

    @Override
    public Intent provideIntentForPageDescriptor(Context context, PageDescriptor descriptor) {
        if (provideFragmentIntentForPageDescriptor(descriptor) == null) {
            return null;
        }
        Intent intent = new Intent(context, StormActivity.class);
        intent.putExtra(StormActivity.EXTRA_URI, descriptor.getSrc());
        return intent;
    }

    private Class<?> pageClass(PageDescriptor descriptor) {
        if (descriptor == null || descriptor.getType() == null || UiSettings.getInstance() == null) {
            return null;
        }
        ViewResolver resolver = UiSettings.getInstance().getViewResolvers().get(descriptor.getType());
        return resolver == null ? null : resolver.getModelClass();
    }
}
