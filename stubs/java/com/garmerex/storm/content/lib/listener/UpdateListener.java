// Stand-in for the Storm library's content update listener.
package com.garmerex.storm.content.lib.listener;

import net.callumtaylor.asynchttp.obj.ConnectionInfo;

public abstract class UpdateListener {
    public void onUpdateDownloaded() {
    }

    public void onUpdateCheckFailed(ConnectionInfo connectionInfo) {
    }

    public void onUpdateFailed(int errorCode, ConnectionInfo connectionInfo) {
    }
}
