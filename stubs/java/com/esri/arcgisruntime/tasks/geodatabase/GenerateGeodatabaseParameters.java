// Stand-in for the ArcGIS Runtime SDK's GenerateGeodatabaseParameters (only its attachment sync direction).
package com.esri.arcgisruntime.tasks.geodatabase;

public class GenerateGeodatabaseParameters {

    public enum AttachmentSyncDirection { UPLOAD }
}
