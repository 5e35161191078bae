// Stand-in for the Storm UI library's view resolver (JSON class name -> model and holder factory).
package com.garmerex.storm.ui.lib.resolver;

import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

public abstract class ViewResolver {
    public abstract Class getModelClass();

    public abstract Class<? extends ViewHolderFactory> getViewHolderFactoryClass();
}
