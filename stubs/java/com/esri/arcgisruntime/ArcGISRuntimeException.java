// Stand-in for the ArcGIS Runtime SDK's ArcGISRuntimeException.
package com.esri.arcgisruntime;

public class ArcGISRuntimeException extends RuntimeException {

    public ArcGISRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
