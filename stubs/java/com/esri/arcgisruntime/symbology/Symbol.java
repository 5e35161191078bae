// Stand-in for the ArcGIS Runtime SDK's Symbol.
package com.esri.arcgisruntime.symbology;

public abstract class Symbol {
}
