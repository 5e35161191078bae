// Stand-in for the ArcGIS Runtime SDK's GenerateOfflineMapParameters.
package com.esri.arcgisruntime.tasks.offlinemap;

import com.esri.arcgisruntime.tasks.geodatabase.GenerateGeodatabaseParameters;

/** The stand-in always saves every layer and feature of the map, so only the item info is used. */
public class GenerateOfflineMapParameters {

    public enum ReturnLayerAttachmentOption { EDITABLE_LAYERS }

    private final OfflineMapItemInfo itemInfo = new OfflineMapItemInfo();

    public OfflineMapItemInfo getItemInfo() {
        return itemInfo;
    }

    public void setMaxScale(double maxScale) {
    }

    public void setMinScale(double minScale) {
    }

    public void setIncludeBasemap(boolean includeBasemap) {
    }

    public void setReferenceBasemapDirectory(String directory) {
    }

    public void setReferenceBasemapFilename(String filename) {
    }

    public void setDefinitionExpressionFilterEnabled(boolean enabled) {
    }

    public void setContinueOnErrors(boolean continueOnErrors) {
    }

    public void setReturnSchemaOnlyForEditableLayers(boolean schemaOnly) {
    }

    public void setAttachmentSyncDirection(GenerateGeodatabaseParameters.AttachmentSyncDirection direction) {
    }

    public void setReturnLayerAttachmentOption(ReturnLayerAttachmentOption option) {
    }
}
