package cn.melvirio.aframework.utils;

import android.os.SystemClock;

public class FastClickUtil {

    private static final long INTERVAL = 500;
    private static long lastClickTime = Long.MIN_VALUE / 2;

    /** True for a click within INTERVAL ms of the last accepted one. */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        long passed = now - lastClickTime;
        if (passed >= 0 && passed < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
