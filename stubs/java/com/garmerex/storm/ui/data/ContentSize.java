// Stand-in for the Storm UI library's content size setting.
package com.garmerex.storm.ui.data;

public enum ContentSize {
    XLARGE
}
