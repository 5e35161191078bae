// Stand-in for the ArcGIS Runtime SDK's LoadStatus.
package com.esri.arcgisruntime.loadable;

public enum LoadStatus { NOT_LOADED, LOADING, LOADED, FAILED_TO_LOAD }
