// Stand-in for Mob's ResHelper (com.mob.tools.utils): the stand-in share keeps no result cache, so there is nothing to clear.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
    public static void clearCache(Context context) throws Throwable {
    }
}
