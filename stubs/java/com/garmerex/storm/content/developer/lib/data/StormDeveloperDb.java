// Stand-in for the Storm library's developer diagnostics database: diagnostics go to the log only,
// so there is nothing to store.
package com.garmerex.storm.content.developer.lib.data;

import android.content.Context;

public class StormDeveloperDb {
    public static void initialise(Context context) {
    }
}
