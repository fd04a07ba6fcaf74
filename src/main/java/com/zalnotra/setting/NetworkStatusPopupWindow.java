package com.zalnotra.setting;

/** Figures of the network-status panel. */
public class NetworkStatusPopupWindow {
    /** n divided by d. */
    public static double chuFa(long d, int n) {
        return d == 0 ? 0 : n / (double) d;
    }
}
