package com.ws.maplibrary.utils;

import android.content.Context;

/**
 * Region and language checks that pick the map.
 */
public class RegionUtils {
    /**
     * A coarse outline of mainland China with Hainan, {lng, lat} in degrees, 66 corners, so
     * it is off by up to some tens of kilometres near the land borders. Hong Kong and Macau fall
     * inside; Taiwan, Korea, Mongolia and the Indian subcontinent fall outside.
     */
    private static final double[][] CHINA = {
            {123.3, 53.6}, {125.8, 53.2}, {127.0, 52.0}, {127.6, 50.3}, {130.8, 48.9}, {134.9, 48.5},
            {133.1, 45.0}, {131.25, 44.8}, {131.3, 42.8}, {130.7, 42.3}, {129.9, 42.9}, {129.0, 42.4},
            {128.1, 41.4}, {126.2, 40.9}, {124.3, 39.8}, {122.8, 37.4}, {122.6, 30.5}, {121.2, 28.0},
            {120.0, 25.8}, {117.5, 23.3}, {114.5, 22.0}, {111.3, 19.9}, {110.0, 18.0}, {108.5, 18.3},
            {108.0, 21.5}, {106.7, 22.0}, {106.8, 22.8}, {105.5, 23.4}, {103.9, 22.4}, {102.2, 22.5},
            {101.8, 21.1}, {101.1, 21.1}, {99.2, 22.0}, {97.5, 24.0}, {98.7, 27.5}, {97.3, 28.3},
            {95.5, 29.2}, {92.0, 27.8}, {89.0, 27.4}, {86.0, 27.9}, {81.2, 30.0}, {78.8, 31.5},
            {78.0, 35.5}, {75.4, 36.9}, {73.5, 39.5}, {75.5, 40.6}, {80.2, 42.1}, {80.25, 44.4},
            {82.4, 45.3}, {82.9, 47.2}, {85.6, 47.1}, {87.3, 49.2}, {90.5, 47.3}, {91.0, 45.5},
            {95.5, 44.2}, {96.4, 42.7}, {105.0, 41.6}, {110.5, 42.7}, {112.0, 43.7}, {116.0, 45.7},
            {119.9, 46.7}, {118.5, 47.9}, {115.6, 47.9}, {116.7, 49.9}, {120.0, 51.9}, {121.5, 53.3}};

    /**
     * Whether the point lies inside the coarse outline above (ray casting).
     */
    public static boolean isCh(Context context, double lat, double lng) {
        boolean inside = false;
        for (int i = 0, j = CHINA.length - 1; i < CHINA.length; j = i++) {
            double xi = CHINA[i][0], yi = CHINA[i][1], xj = CHINA[j][0], yj = CHINA[j][1];
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Whether the UI language is Chinese.
     */
    public static boolean isZh(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
