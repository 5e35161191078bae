// Stand-in for the Storm UI library's event hook base.
package com.garmerex.storm.ui.lib.hook;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.garmerex.storm.ui.model.page.Page;

public class EventHook {
    public void onPageOpened(Context context, Fragment fragment, Page page) {
    }
}
