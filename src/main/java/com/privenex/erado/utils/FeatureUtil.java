/*
 * Feature switch for ads; hasAds always returns true.
 */
package com.privenex.erado.utils;

public class FeatureUtil {

    public static boolean hasAds() {
        return true;
    }

}
