package com.garmerex.gdpc.haitimap;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.Job;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.MobileMapPackage;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.tasks.geodatabase.GenerateGeodatabaseParameters;
import com.esri.arcgisruntime.tasks.offlinemap.GenerateOfflineMapJob;
import com.esri.arcgisruntime.tasks.offlinemap.GenerateOfflineMapParameters;
import com.esri.arcgisruntime.tasks.offlinemap.GenerateOfflineMapResult;
import com.esri.arcgisruntime.tasks.offlinemap.OfflineMapTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import static com.garmerex.lib.Constants.OFFLINE_BASEMAP_FILENAME;

/**
 * Offline maps specific behaviour
 */
class OfflineMapManager {

    /**
     * Kick off an asynchronous task to download the offline map of the area of interest.
     *
     * @param onlineMap encapsulation of the ArcGIS map with layers that will be used to create the offline map file
     */
    public static void downloadMap(ArcGISMap onlineMap, Context context) {

        //Save local basemap based on a .tpk file, to be used instead of the online one
        saveOfflineBasemapPackageToStorage(context);

        //Handle to a ArcGIS service to create an offline map
        OfflineMapTask offlineMapTask = new OfflineMapTask(onlineMap);

        // the points define a bounding box of what data to take offline
        com.esri.arcgisruntime.geometry.Point minPoint = new com.esri.arcgisruntime.geometry.Point(-8290752.579348, 2034590.356656, SpatialReferences.getWebMercator());
        // Both corners are Web Mercator coordinates in meters, with the smaller x and y in
        // minPoint, matching the spatial reference passed to each Point.
        com.esri.arcgisruntime.geometry.Point maxPoint = new com.esri.arcgisruntime.geometry.Point(-7976977.689533, 2274396.501473, SpatialReferences.getWebMercator());
        Envelope areaOfInterest = new Envelope(minPoint, maxPoint);

        //Handle to asynchronously generate offline map parameters
        ListenableFuture<GenerateOfflineMapParameters> parametersFuture = offlineMapTask.createDefaultGenerateOfflineMapParametersAsync(areaOfInterest);
        // Runs once the default parameters are ready. If that request failed,
        // parametersFuture.get() below throws and the catch logs it.
        parametersFuture.addDoneListener(() -> {
                try {
                    //Path to offline geodatabase file
                    final String offlineMapFilePath = getOfflineMapFilePath(context);
                    File offlineMapDirectory = new File(offlineMapFilePath);

                    //Returned parameters for handling offline maps
                    GenerateOfflineMapParameters parameters = parametersFuture.get();
                    //Scale range of the offline map
                    parameters.setMaxScale(3000.0);
                    // Scales are denominators. The package therefore covers zoom levels from
                    // 1:1,000,000 out to 1:3,000 in.
                    parameters.setMinScale(1000000.0);
                    parameters.setIncludeBasemap(true);
                    // Must match where saveOfflineBasemapPackageToStorage copies the .tpk:
                    // getExternalFilesDir(null) plus OFFLINE_BASEMAP_FILENAME. A null external
                    // files dir throws here and ends in the catch below.
                    parameters.setReferenceBasemapDirectory(context.getExternalFilesDir(null).toString());
                    //Path to local basemap
                    parameters.setReferenceBasemapFilename(OFFLINE_BASEMAP_FILENAME);

                    //Parameters' configuration for more offline maps options such as geodatabases syncing
                    parameters.setDefinitionExpressionFilterEnabled(true);
                    //Value of true means that the Tasks will continue to generate a map when a layer or a table error occurs
                    parameters.setContinueOnErrors(true);
                    // Editable layers come down with schema only. Their attachments sync in the
                    // upload direction only.
                    parameters.setReturnSchemaOnlyForEditableLayers(true);
                    parameters.setAttachmentSyncDirection(GenerateGeodatabaseParameters.AttachmentSyncDirection.UPLOAD);
                    parameters.setReturnLayerAttachmentOption(GenerateOfflineMapParameters.ReturnLayerAttachmentOption.EDITABLE_LAYERS);
                    //Marks the title of the downloaded map
                    String titleGeodatabase = parameters.getItemInfo().getTitle() + " (Central)";
                    parameters.getItemInfo().setTitle(titleGeodatabase);

                    //Deletes file (directory) if already exists
                    // Clears any package from an earlier download so the job writes into an empty
                    // directory. It runs only once the parameters are ready, so a failed request
                    // keeps the earlier package. Reading and writing both use getOfflineMapFilePath,
                    // so they share this location.
                    deleteDirectory(offlineMapDirectory);

                    //Handle to asynchronously execute generating offline maps
                    final GenerateOfflineMapJob generateOfflineMapJob = offlineMapTask.generateOfflineMap(parameters, offlineMapFilePath);

                    // Registered before start() so the outcome of the job is always observed.
                    generateOfflineMapJob.addJobDoneListener(() -> {
                            //Generated map handle
                            if (generateOfflineMapJob.getStatus() == Job.Status.SUCCEEDED) {

                                //Result for handling generating offline maps
                                GenerateOfflineMapResult offlineMapResult = generateOfflineMapJob.getResult();

                                // A succeeded job can still carry per-layer or per-table errors,
                                // because continueOnErrors is set.
                                if (offlineMapResult.hasErrors()) {
                                    //Maps containing errors from offline maps' data
                                    final Map<Layer, ArcGISRuntimeException> layerErrors = offlineMapResult.getLayerErrors();
                                    final Map<FeatureTable, ArcGISRuntimeException> tableErrors = offlineMapResult.getTableErrors();

                                    //Checks if the current system's SDK is at least the one specified and then calls the corresponding code
                                    if ((layerErrors.size() > 0 || tableErrors.size() > 0) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                                        //Logs every element in tableErrors and layerErrors
                                        tableErrors.forEach((table, error) ->
                                                Log.e("3SC", "Error downloading offline table: " + error.getMessage())
                                        );
                                        layerErrors.forEach((layer, error) ->
                                                Log.e("3SC", "Error downloading offline layer: " + error.getMessage())
                                        );
                                    }
                                }
                            } else if (generateOfflineMapJob.getError() != null) {
                                // A failed job that reports no error object logs nothing.
                                Log.e("3SC", "Error downloading offline map: " + generateOfflineMapJob.getError().getMessage());
                            }
                    });

                    generateOfflineMapJob.start();
                } catch (Exception e) {
                    // Covers parameter failures, deletion and the storage lookup. The download is
                    // simply not started.
                    Log.e("3SC", "Error creating offline map bundle: ", e);
                }

        });
    }

    /*
     * Deletes directory from the storage
     */
    private static void deleteDirectory(File directory){
        // Children go first because File.delete only removes empty directories.
        if(directory.isDirectory()){
            for (File child : directory.listFiles()){
                deleteDirectory(child);
            }
        }
        // The result is ignored, so an undeletable entry stays in place.
        directory.delete();
    }

    /**
     * Attempts to display the downloaded offline map. If there is no downloaded map,
     * the given status view is shown instead.
     * @param mapView
     */
    public static void showOfflineMapIfAvailable(MapView mapView, View mapLoadStatusView) {
        // Same path that downloadMap writes to.
        final MobileMapPackage offlineMapPackage = new MobileMapPackage(getOfflineMapFilePath(mapView.getContext()));
        offlineMapPackage.loadAsync();
        offlineMapPackage.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {
                // With no maps in the package, such as before any download, the status view is
                // shown. Only the first map is ever used.
                if (offlineMapPackage.getMaps().size()>0) {
                    ArcGISMap offlineMap = offlineMapPackage.getMaps().get(0);
                    //To move and map zoom into the most convenient central point
                    //Point Northwest (far north & far west)
                    com.esri.arcgisruntime.geometry.Point minPoint = new com.esri.arcgisruntime.geometry.Point(-72.3518, 18.519, SpatialReferences.getWgs84());
                    //Point Southeast (far south & far east)
                    com.esri.arcgisruntime.geometry.Point maxPoint = new com.esri.arcgisruntime.geometry.Point(-72.318, 18.5364, SpatialReferences.getWgs84());
                    // The envelope serves only to find its center. For example, (-72.3518 +
                    // -72.318) / 2 = -72.3349 and (18.519 + 18.5364) / 2 = 18.5277.
                    Envelope mapExtent = new Envelope(minPoint, maxPoint);
                    // 39500 is the scale denominator. It lies within the 1:1,000,000 to 1:3,000
                    // range requested at download.
                    offlineMap.setInitialViewpoint(new Viewpoint(mapExtent.getCenter(), 39500));
                    mapView.setMap(offlineMap);
                }
                else {
                    // This uses the tag "3CS", while the download code logs under "3SC".
                    Log.e("3CS", "Offline, can't show map. No downloaded map available");
                    //Shows offline message to inform the user that no map available offline
                    if(mapLoadStatusView != null) {
                        mapLoadStatusView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Saves .tpk file to local storage for use as basemap offline
     */
    public static void saveOfflineBasemapPackageToStorage(Context context) {
        File localBasemapFile = new File(context.getExternalFilesDir(null), OFFLINE_BASEMAP_FILENAME);
        try {
            // An existing file is never replaced, so a changed asset is not copied again.
            if(localBasemapFile.exists())
                return;

            try (InputStream inputStreamBasemap = context.getAssets().open(OFFLINE_BASEMAP_FILENAME);
                 OutputStream outputStreamBasemap = new FileOutputStream(localBasemapFile)) {

                // Copies in 1 KB chunks.
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop.
                while ((length = inputStreamBasemap.read(buffer)) > 0) {
                    outputStreamBasemap.write(buffer, 0, length);
                }
            }
        } catch (Exception e) {
            // A partly written copy is removed, so the next call copies again. downloadMap carries
            // on without the local basemap.
            e.printStackTrace();
            localBasemapFile.delete();
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    //Helper methods
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Returns the path to where the offline geodatabases are being saved or where they're downloaded to
     */
    private static String getOfflineMapFilePath(Context context) {
        // One fixed directory, so each download replaces the previous package.
        return context.getExternalCacheDir() + File.separator + "offlineMap";
    }
}
