// Stand-in for the Storm library's bundle helper.
package com.garmerex.storm.content.lib.helper;

import com.garmerex.storm.ContentSettings;

import java.io.File;

public class BundleHelper {
    public static boolean hasContent() {
        File folder = ContentSettings.getContentFolder();
        return folder != null && new File(folder, "manifest.json").isFile();
    }

    public static void clearCache() {
        File folder = ContentSettings.getContentFolder();
        if (folder != null) {
            delete(folder);
        }
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
