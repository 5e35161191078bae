// Stand-in for the ArcGIS Runtime SDK's MobileMapPackage: reads back the map that GenerateOfflineMapJob saved.
package com.esri.arcgisruntime.mapping;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MobileMapPackage {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> doneListeners = new ArrayList<>();
    private final List<ArcGISMap> maps = new ArrayList<>();
    private final String path;
    private boolean loading;
    private boolean done;

    public MobileMapPackage(String path) {
        this.path = path;
    }

    /** Reads {@code <path>/map.json} on a background thread; a missing or broken file leaves no maps. */
    public void loadAsync() {
        if (loading) {
            return;
        }
        loading = true;
        new Thread(() -> {
            ArcGISMap map = null;
            try {
                byte[] data = Files.readAllBytes(new File(path, "map.json").toPath());
                map = new ArcGISMap(new JSONObject(new String(data, "UTF-8")));
            } catch (Exception e) {
                // A failed read is only logged. The SDK's package would report a FAILED load
                // status and a load error, but this stub has neither, so callers see only an empty
                // map list.
                Log.w("MobileMapPackage", "No map package at " + path + ": " + e);
            }
            final ArcGISMap loaded = map;
            mainHandler.post(() -> {
                if (loaded != null) {
                    maps.add(loaded);
                }
                done = true;
                for (Runnable listener : doneListeners) {
                    listener.run();
                }
            });
        }).start();
    }

    public void addDoneLoadingListener(Runnable listener) {
        if (done) {
            mainHandler.post(listener);
        } else {
            doneListeners.add(listener);
        }
    }

    public List<ArcGISMap> getMaps() {
        return maps;
    }
}
