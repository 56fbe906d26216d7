package net.brivabex.util;

import java.util.Locale;

public class TimerFormat {

    /**
     * Seconds as m:ss, so 65 gives 1:05.
     */
    public static String format(int seconds) {
        // Locale.US keeps plain digits whatever the device locale. For example, 300 gives 5:00 and
        // 0 gives 0:00.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
