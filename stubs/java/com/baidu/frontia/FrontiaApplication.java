// Stand-in for Baidu Frontia's FrontiaApplication (com.baidu.frontia): no Baidu service is reached, so there is nothing to set up.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {
    public static void initFrontiaApplication(Context context) {
    }
}
