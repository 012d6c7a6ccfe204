package com.selnovel.p2p.utils;

import android.os.SystemClock;

/** True for a request that comes less than a second after the last one let through. */
public class ButtonUtils {
    private static long lastClickTime = -1000;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
