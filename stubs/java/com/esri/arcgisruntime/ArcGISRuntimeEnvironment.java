// Stand-in for the ArcGIS Runtime SDK's ArcGISRuntimeEnvironment.
package com.esri.arcgisruntime;

public final class ArcGISRuntimeEnvironment {

    private ArcGISRuntimeEnvironment() {
    }

    /** Accepts any key: the stand-in has no licence check. */
    public static void setLicense(String licenseKey) {
    }
}
