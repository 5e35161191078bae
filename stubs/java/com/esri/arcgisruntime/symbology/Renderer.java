// Stand-in for the ArcGIS Runtime SDK's Renderer.
package com.esri.arcgisruntime.symbology;

public abstract class Renderer {
}
