// Stand-in for the Storm UI library's default view resolver.
package com.garmerex.storm.ui.lib.resolver;

import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

public class DefaultViewResolver extends ViewResolver {
    private final Class modelClass;
    private final Class<? extends ViewHolderFactory> holderFactoryClass;

    public DefaultViewResolver(Class modelClass, Class<? extends ViewHolderFactory> holderFactoryClass) {
        this.modelClass = modelClass;
        this.holderFactoryClass = holderFactoryClass;
    }

    @Override
    public Class getModelClass() {
        return modelClass;
    }

    @Override
    public Class<? extends ViewHolderFactory> getViewHolderFactoryClass() {
        return holderFactoryClass;
    }
}
