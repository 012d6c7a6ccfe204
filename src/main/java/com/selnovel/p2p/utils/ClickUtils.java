package com.selnovel.p2p.utils;

import android.os.SystemClock;

/** True for a click that comes less than half a second after the last one let through. */
public class ClickUtils {
    private static long lastClickTime = -1000;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
