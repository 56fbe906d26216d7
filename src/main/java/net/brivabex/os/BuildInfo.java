/*
 * Holds the build type as a mutable static, release until code assigns another, and detects
 * emulators from Build fields. Tests switch buildType and reset it afterwards, so any read sees
 * the last assignment.
 */
package net.brivabex.os;

import android.os.Build;

public class BuildInfo {

    public enum BuildType {
        testLocal, testProduction, release
    }

    public static BuildType buildType = BuildType.release;

    public static boolean isEmulator() {
        // A single matching marker is enough, for example a fingerprint starting with generic,
        // which ServerTest sets through ShadowBuild.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
