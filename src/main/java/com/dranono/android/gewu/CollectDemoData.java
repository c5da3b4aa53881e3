/*
 * Demo data: seven fixed collection-number strings and a random pick among five drawables.
 */
package com.dranono.android.gewu;

import java.util.Random;

/**
 * Strings and drawables for the demo.
 */
public class CollectDemoData {

    private static final Random RANDOM = new Random();
    public static final String[] sCheeseStrings = {
            "采集号: XZF00001", "采集号: XZF00002", "采集号: XZF00003", "采集号: XZF00004", "采集号: XZF00005",
            "采集号: XZF00006", "采集号: XZF00007" ,  };
    public static int getRandomCheeseDrawable() {
        // nextInt(5) yields 0 to 4, each with its own case, and default shares case 0's return, so
        // every path returns a drawable.
        switch (RANDOM.nextInt(5)) {
            default:
            case 0:
                return R.drawable.img_1;
            case 1:
                return R.drawable.img_2;
            case 2:
                return R.drawable.img_3;
            case 3:
                return R.drawable.img_4;
            case 4:
                return R.drawable.img_5;
        }
    }
}
