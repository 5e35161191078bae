// Stand-in for the Storm library's content update manager.
package com.garmerex.storm.content.lib.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.content.lib.helper.BundleHelper;
import com.garmerex.storm.content.lib.listener.DownloadListener;
import com.garmerex.storm.content.lib.listener.UpdateListener;
import com.garmerex.storm.content.model.Manifest;
import com.garmerex.storm.util.lib.manager.FileManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.callumtaylor.asynchttp.obj.ConnectionInfo;

/**
 * Content API: GET {base}{version}/apps/{appId}/bundle?timestamp=..&environment=.. answers the manifest JSON,
 * GET {base}{version}/apps/{appId}/files/{path} each file it lists (app.json, pages/.., languages/.., data/.., content/..).
 * Files go to a temp folder that replaces the bundle folder only once every file has arrived.
 */
public class UpdateManager {
    private final ContentSettings settings;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicInteger generation = new AtomicInteger();
    private volatile HttpURLConnection connection;

    public UpdateManager(ContentSettings settings) {
        this.settings = settings;
    }

    public void checkForBundle(long timestamp) {
        start(timestamp, true);
    }

    public void checkForUpdatesToLocalContent() {
        Manifest local = settings.getBundleBuilder().buildManifest(Uri.parse("cache://manifest.json"));
        start(local == null ? 0 : local.getTimestamp(), local == null);
    }

    public void cancelPendingRequests() {
        generation.incrementAndGet();
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    private void start(final long timestamp, final boolean always) {
        final int gen = generation.incrementAndGet();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(gen, timestamp, always);
            }
        }, "storm-update");
        thread.setDaemon(true);
        thread.start();
    }

    private void download(final int gen, long timestamp, boolean always) {
        File content = ContentSettings.getContentFolder();
        File temp = new File(content.getParentFile(), "content.download");
        String base = settings.getContentBaseUrl() + settings.getContentVersion() + "/apps/" + Uri.encode(settings.getAppId());
        try {
            byte[] manifestBytes = get(base + "/bundle?timestamp=" + timestamp + "&environment="
                    + settings.getContentEnvironment().name().toLowerCase(Locale.US));
            Manifest manifest = new Gson().fromJson(new String(manifestBytes, "UTF-8"), Manifest.class);
            if (manifest == null || !always && manifest.getTimestamp() <= timestamp) {
                return;
            }

            List<String> paths = new ArrayList<>();
            paths.add("app.json");
            addAll(paths, "pages/", manifest.getPages());
            addAll(paths, "languages/", manifest.getLanguages());
            addAll(paths, "data/", manifest.getData());
            addAll(paths, "content/", manifest.getContent());

            BundleHelper.delete(temp);
            final int total = paths.size() + 1;
            progress(gen, 0, total);
            for (int i = 0; i < paths.size(); i++) {
                byte[] data = get(base + "/files/" + Uri.encode(paths.get(i), "/"));
                if (gen != generation.get() || !FileManager.getInstance().writeFile(new File(temp, paths.get(i)).getPath(), data)) {
                    throw new IOException("Download stopped");
                }
                progress(gen, i + 1, total);
            }
            FileManager.getInstance().writeFile(new File(temp, "manifest.json").getPath(), manifestBytes);

            synchronized (UpdateManager.class) {
                if (gen != generation.get()) {
                    throw new IOException("Download cancelled");
                }
                BundleHelper.delete(content);
                if (!temp.renameTo(content)) {
                    throw new IOException("Cannot move bundle into place");
                }
            }
            progress(gen, total, total);
            deliver(gen, new Delivery() {
                @Override
                public void to(UpdateListener listener) {
                    listener.onUpdateDownloaded();
                }
            });
        } catch (final HttpError e) {
            BundleHelper.delete(temp);
            deliver(gen, new Delivery() {
                @Override
                public void to(UpdateListener listener) {
                    listener.onUpdateFailed(e.info.responseCode, e.info);
                }
            });
        } catch (final IOException e) {
            BundleHelper.delete(temp);
            final ConnectionInfo info = new ConnectionInfo();
            info.connectionUrl = base;
            deliver(gen, new Delivery() {
                @Override
                public void to(UpdateListener listener) {
                    listener.onUpdateCheckFailed(info);
                }
            });
        }
    }

    private static void addAll(List<String> paths, String folder, List<Manifest.FileDescriptor> files) {
        for (Manifest.FileDescriptor file : files) {
            if (file.getSrc() != null) {
                paths.add(folder + file.getSrc());
            }
        }
    }

    private byte[] get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        connection = c;
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            if (settings.getAuthorizationToken() != null) {
                c.setRequestProperty("Authorization", settings.getAuthorizationToken());
            }
            if (c.getResponseCode() / 100 != 2) {
                ConnectionInfo info = new ConnectionInfo();
                info.connectionUrl = url;
                info.responseCode = c.getResponseCode();
                throw new HttpError(info);
            }
            try (InputStream in = c.getInputStream()) {
                return FileManager.readAll(in);
            }
        } finally {
            c.disconnect();
            connection = null;
        }
    }

    private void progress(final int gen, final long downloaded, final long total) {
        main.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = settings.getDownloadListener();
                if (gen == generation.get() && listener != null) {
                    listener.onDownloadProgress(downloaded, total);
                }
            }
        });
    }

    private void deliver(final int gen, final Delivery delivery) {
        main.post(new Runnable() {
            @Override
            public void run() {
                UpdateListener listener = settings.getUpdateListener();
                if (gen == generation.get() && listener != null) {
                    delivery.to(listener);
                }
            }
        });
    }

    private interface Delivery {
        void to(UpdateListener listener);
    }

    private static class HttpError extends IOException {
        final ConnectionInfo info;

        HttpError(ConnectionInfo info) {
            super("HTTP " + info.responseCode);
            this.info = info;
        }
    }
}
