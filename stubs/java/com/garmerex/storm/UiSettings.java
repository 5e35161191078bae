// Stand-in for the Storm UI library's UI settings (singleton built once by the application).
package com.garmerex.storm;

import android.content.Context;
import android.net.Uri;

import com.garmerex.storm.ui.data.ContentSize;
import com.garmerex.storm.ui.lib.factory.FileFactory;
import com.garmerex.storm.ui.lib.factory.IntentFactory;
import com.garmerex.storm.ui.lib.handler.LinkHandler;
import com.garmerex.storm.ui.lib.hook.EventHook;
import com.garmerex.storm.ui.lib.parser.ViewBuilder;
import com.garmerex.storm.ui.lib.processor.TextProcessor;
import com.garmerex.storm.ui.lib.provider.IntentProvider;
import com.garmerex.storm.ui.lib.resolver.DefaultViewResolver;
import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.model.App;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.model.descriptor.TabbedPageDescriptor;
import com.garmerex.storm.ui.model.list.StandardListItem;
import com.garmerex.storm.ui.model.page.ListPage;
import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.ui.model.page.TabbedPageCollection;
import com.garmerex.storm.ui.model.property.DestinationLinkProperty;
import com.garmerex.storm.ui.model.property.ExternalLinkProperty;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.ShareLinkProperty;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.storm.ui.model.property.UriLinkProperty;
import com.garmerex.storm.ui.view.holder.list.ListItemViewHolder;
import com.garmerex.storm.util.lib.processor.Processor;
import com.garmerex.storm.util.lib.resolver.Resolver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UiSettings {
    private static UiSettings instance;

    private final Context context;
    private final Map<String, Resolver> uriResolvers = new LinkedHashMap<>();
    private final Map<String, ViewResolver> viewResolvers = new HashMap<>();
    private final Map<Type, Object> typeAdapters = new LinkedHashMap<>();
    private final List<IntentProvider> intentProviders = new ArrayList<>();
    private final List<EventHook> eventHooks = new ArrayList<>();
    private Processor<TextProperty, String> textProcessor = new TextProcessor();
    private LinkHandler linkHandler = new LinkHandler();
    private App app;
    private ViewBuilder viewBuilder;
    private IntentFactory intentFactory;
    private FileFactory fileFactory;

    private UiSettings(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Object[][] defaults = {
                {"Page", Page.class}, {"ListPage", ListPage.class}, {"TabbedPageCollection", TabbedPageCollection.class},
                {"PageDescriptor", PageDescriptor.class}, {"TabbedPageDescriptor", TabbedPageDescriptor.class},
                {"Text", TextProperty.class}, {"Image", ImageProperty.class},
                {"DestinationLink", DestinationLinkProperty.class}, {"UriLink", UriLinkProperty.class},
                {"ExternalLink", ExternalLinkProperty.class}, {"ShareLink", ShareLinkProperty.class}};
        for (Object[] entry : defaults) {
            viewResolvers.put((String) entry[0], new DefaultViewResolver((Class) entry[1], null));
        }
        viewResolvers.put("StandardListItem", new DefaultViewResolver(StandardListItem.class, ListItemViewHolder.Factory.class));
    }

    public static UiSettings getInstance() {
        return instance;
    }

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public ViewBuilder getViewBuilder() {
        return viewBuilder;
    }

    public Processor<TextProperty, String> getTextProcessor() {
        return textProcessor;
    }

    public IntentFactory getIntentFactory() {
        return intentFactory;
    }

    public FileFactory getFileFactory() {
        return fileFactory;
    }

    public List<EventHook> getEventHooks() {
        return eventHooks;
    }

    public List<IntentProvider> getIntentProviders() {
        return intentProviders;
    }

    public LinkHandler getLinkHandler() {
        return linkHandler;
    }

    public Map<String, ViewResolver> getViewResolvers() {
        return viewResolvers;
    }

    /** Languages come from LanguageSettings here, so the default language uri is accepted and ignored. */
    public void setDefaultLanguageUri(String defaultLanguageUri) {
    }

    public static class Builder {
        private final UiSettings settings;
        private ImageLoaderConfiguration.Builder imageLoaderConfiguration;

        public Builder(Context context) {
            settings = new UiSettings(context);
        }

        public Builder registerUriResolver(String scheme, Resolver resolver) {
            settings.uriResolvers.put(scheme, resolver);
            return this;
        }

        public Builder textProcessor(Processor<TextProperty, String> processor) {
            settings.textProcessor = processor;
            return this;
        }

        public Builder setIntentProvider(IntentProvider... providers) {
            settings.intentProviders.clear();
            settings.intentProviders.addAll(Arrays.asList(providers));
            return this;
        }

        /** Views keep their layout sizes, so the content size is accepted and ignored. */
        public Builder contentSize(ContentSize size) {
            return this;
        }

        public Builder registerType(Type type, Object adapter) {
            settings.typeAdapters.put(type, adapter);
            return this;
        }

        public Builder registerViewResolver(Map<String, ViewResolver> resolvers) {
            settings.viewResolvers.putAll(resolvers);
            return this;
        }

        public Builder registerEventHook(EventHook hook) {
            settings.eventHooks.add(hook);
            return this;
        }

        /** Videos open outside the app, so the key is accepted and ignored. */
        public Builder youtubeApiKey(String key) {
            return this;
        }

        public Builder imageLoaderConfiguration(ImageLoaderConfiguration.Builder configuration) {
            imageLoaderConfiguration = configuration;
            return this;
        }

        public Builder linkHandler(LinkHandler handler) {
            settings.linkHandler = handler;
            return this;
        }

        public UiSettings build() {
            settings.fileFactory = new FileFactory(settings.uriResolvers);
            settings.viewBuilder = new ViewBuilder(settings.typeAdapters, settings.viewResolvers);
            settings.intentFactory = new IntentFactory();
            instance = settings;
            if (imageLoaderConfiguration != null && !ImageLoader.getInstance().isInited()) {
                imageLoaderConfiguration.imageDownloader(new StormImageDownloader(settings.context));
                ImageLoader.getInstance().init(imageLoaderConfiguration.build());
            }
            return settings;
        }
    }

    /**
     * Gives Universal Image Loader the streams of the registered uri schemes (cache://, app://);
     * drawable://, file:// and http(s):// stay with the base downloader.
     */
    private static class StormImageDownloader extends BaseImageDownloader {
        StormImageDownloader(Context context) {
            super(context);
        }

        @Override
        public InputStream getStream(String imageUri, Object extra) throws IOException {
            UiSettings settings = getInstance();
            Uri uri = Uri.parse(imageUri);
            if (settings != null && settings.uriResolvers.containsKey(uri.getScheme())) {
                InputStream stream = settings.fileFactory.loadFromUri(uri);
                if (stream == null) {
                    throw new IOException("No file for " + imageUri);
                }
                return stream;
            }
            return super.getStream(imageUri, extra);
        }
    }
}
