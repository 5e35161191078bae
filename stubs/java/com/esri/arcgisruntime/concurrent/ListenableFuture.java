// Stand-in for the ArcGIS Runtime SDK's ListenableFuture.
package com.esri.arcgisruntime.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;

public interface ListenableFuture<V> {

    /** Runs the listener on the main thread once the result is there. */
    void addDoneListener(Runnable listener);

    V get() throws InterruptedException, ExecutionException;

    /** A future that already holds its value (the stand-in computes its results at once). */
    static <V> ListenableFuture<V> completed(final V value) {
        return new ListenableFuture<V>() {
            @Override
            public void addDoneListener(Runnable listener) {
                new Handler(Looper.getMainLooper()).post(listener);
            }

            @Override
            public V get() {
                return value;
            }
        };
    }
}
