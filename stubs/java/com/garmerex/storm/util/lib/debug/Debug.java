// Stand-in for the Storm library's debug logger.
package com.garmerex.storm.util.lib.debug;

import android.util.Log;

public class Debug {
    public static void out(Object o) {
        Log.d("Storm", String.valueOf(o));
    }
}
