// Stand-in for the ArcGIS Runtime SDK's Job.
package com.esri.arcgisruntime.concurrent;

import android.os.Handler;
import android.os.Looper;

import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.util.ArrayList;
import java.util.List;

/** Runs its work on a background thread and reports the outcome to its listeners on the main thread. */
public abstract class Job {

    /**
     * The SDK's Job.Status also has PAUSED and CANCELING; this stub never pauses or cancels, so a
     * job only moves from NOT_STARTED to STARTED, then to SUCCEEDED or FAILED.
     */
    public enum Status { NOT_STARTED, STARTED, SUCCEEDED, FAILED }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> doneListeners = new ArrayList<>();
    private Status status = Status.NOT_STARTED;
    private ArcGISRuntimeException error;

    protected abstract void run() throws Exception;

    public Status getStatus() {
        return status;
    }

    public ArcGISRuntimeException getError() {
        return error;
    }

    public void addJobDoneListener(Runnable listener) {
        if (status == Status.SUCCEEDED || status == Status.FAILED) {
            mainHandler.post(listener);
        } else {
            doneListeners.add(listener);
        }
    }

    public void start() {
        if (status != Status.NOT_STARTED) {
            return;
        }
        status = Status.STARTED;
        new Thread(() -> {
            Exception failure = null;
            try {
                run();
            } catch (Exception e) {
                failure = e;
            }
            final Exception result = failure;
            mainHandler.post(() -> {
                if (result != null) {
                    error = new ArcGISRuntimeException(String.valueOf(result.getMessage()), result);
                }
                status = result == null ? Status.SUCCEEDED : Status.FAILED;
                for (Runnable listener : doneListeners) {
                    listener.run();
                }
            });
        }).start();
    }
}
