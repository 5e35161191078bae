// Stand-in for the Storm UI library's page host interface.
package com.garmerex.storm.ui.activity;

public interface StormInterface {
    void loadPage(String uri);

    void onLoadFail();

    int getLayoutResource();
}
