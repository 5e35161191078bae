// Stand-in for the Storm library's content settings.
package com.garmerex.storm;

import android.content.Context;
import android.net.Uri;

import com.garmerex.storm.content.lib.Environment;
import com.garmerex.storm.content.lib.listener.DownloadListener;
import com.garmerex.storm.content.lib.listener.UpdateListener;
import com.garmerex.storm.content.lib.manager.UpdateManager;
import com.garmerex.storm.content.model.Manifest;
import com.garmerex.storm.util.lib.resolver.Resolver;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ContentSettings {
    private static ContentSettings instance;
    private static Context appContext;

    private String appId;
    private String contentBaseUrl;
    private String contentVersion;
    private Environment contentEnvironment = Environment.LIVE;
    private String authorizationToken;
    private UpdateListener updateListener;
    private DownloadListener downloadListener;
    private final Map<String, Resolver> uriResolvers = new HashMap<>();
    private final BundleBuilder bundleBuilder = new BundleBuilder();
    private final UpdateManager updateManager = new UpdateManager(this);

    private ContentSettings() {
        uriResolvers.put("cache", new Resolver() {
            @Override
            public InputStream resolveFile(Uri uri) {
                File file = cacheFile(uri);
                try {
                    return file != null && file.isFile() ? new FileInputStream(file) : null;
                } catch (IOException e) {
                    return null;
                }
            }
        });
    }

    public static ContentSettings getInstance() {
        return instance;
    }

    /** The folder holding the bundle (cache://), or null before any settings were built. */
    public static File getContentFolder() {
        return appContext == null ? null : new File(appContext.getFilesDir(), "content");
    }

    private static File cacheFile(Uri uri) {
        File folder = getContentFolder();
        if (folder == null || !"cache".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String path = (uri.getAuthority() == null ? "" : uri.getAuthority()) + (uri.getPath() == null ? "" : uri.getPath());
        return new File(folder, path);
    }

    public String getAppId() {
        return appId;
    }

    public String getContentBaseUrl() {
        return contentBaseUrl;
    }

    public String getContentVersion() {
        return contentVersion;
    }

    public Environment getContentEnvironment() {
        return contentEnvironment;
    }

    public void setContentEnvironment(Environment contentEnvironment) {
        this.contentEnvironment = contentEnvironment;
    }

    public String getAuthorizationToken() {
        return authorizationToken;
    }

    public void setAuthorizationToken(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    public UpdateListener getUpdateListener() {
        return updateListener;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public Map<String, Resolver> getUriResolvers() {
        return uriResolvers;
    }

    public BundleBuilder getBundleBuilder() {
        return bundleBuilder;
    }

    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    public class BundleBuilder {
        public Manifest buildManifest(Uri uri) {
            Resolver resolver = uriResolvers.get(uri.getScheme());
            try (InputStream in = resolver == null ? null : resolver.resolveFile(uri)) {
                return in == null ? null : new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Manifest.class);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class Builder {
        private final ContentSettings settings = new ContentSettings();

        public Builder(Context context) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder appId(String appId) {
            settings.appId = appId;
            return this;
        }

        public Builder contentBaseUrl(String contentBaseUrl) {
            settings.contentBaseUrl = contentBaseUrl;
            return this;
        }

        public Builder contentVersion(String contentVersion) {
            settings.contentVersion = contentVersion;
            return this;
        }

        public Builder contentEnvironment(Environment environment) {
            settings.contentEnvironment = environment;
            return this;
        }

        public Builder updateListener(UpdateListener listener) {
            settings.updateListener = listener;
            return this;
        }

        public ContentSettings build() {
            instance = settings;
            return settings;
        }
    }
}
