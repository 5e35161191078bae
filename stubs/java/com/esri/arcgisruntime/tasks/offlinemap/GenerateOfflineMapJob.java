// Stand-in for the ArcGIS Runtime SDK's GenerateOfflineMapJob: saves the map as JSON in the download directory.
package com.esri.arcgisruntime.tasks.offlinemap;

import com.esri.arcgisruntime.concurrent.Job;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class GenerateOfflineMapJob extends Job {

    private final String mapJson;
    private final GenerateOfflineMapParameters parameters;
    private final String downloadDirectory;
    private GenerateOfflineMapResult result;

    GenerateOfflineMapJob(String mapJson, GenerateOfflineMapParameters parameters, String downloadDirectory) {
        this.mapJson = mapJson;
        this.parameters = parameters;
        this.downloadDirectory = downloadDirectory;
    }

    public GenerateOfflineMapResult getResult() {
        return result;
    }

    /** Writes {@code <downloadDirectory>/map.json}, which MobileMapPackage reads back. */
    @Override
    protected void run() throws Exception {
        File directory = new File(downloadDirectory);
        // An existing directory is reused and map.json is overwritten. The SDK instead fails the
        // job when the download directory is not empty.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        String json = new JSONObject(mapJson).put("title", parameters.getItemInfo().getTitle()).toString();
        Files.write(new File(directory, "map.json").toPath(), json.getBytes("UTF-8"));
        result = new GenerateOfflineMapResult();
    }
}
