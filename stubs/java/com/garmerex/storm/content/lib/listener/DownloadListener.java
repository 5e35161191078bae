// Stand-in for the Storm library's bundle download progress listener.
package com.garmerex.storm.content.lib.listener;

public interface DownloadListener {
    void onDownloadProgress(long downloaded, long total);
}
