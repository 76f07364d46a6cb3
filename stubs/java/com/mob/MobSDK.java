// Stand-in for Mob's MobSDK (com.mob): the share services are not reached, so there is no app key to register.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
    }
}
